/*
 * Tests place and room editing in InformationActivity and RoomActivity under Robolectric, with
 * each test logging in its own phone number through StandIn. Most steps follow the same cycle:
 * click a title or row view, fill and confirm the latest dialog with confirm(), then poll with
 * shows() until the adapter's row names match, because the server's replies arrive asynchronously.
 * place(), into() and answer() call SHomeApi directly and pass its reply through a one-slot array.
 * A second activity built from scratch then shows what the server kept.
 */
package com.welrarix.unicom.SmartHome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.StandIn;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.boco.json.PlaceStatusInfo;

/** Places (InformationActivity) and rooms (RoomActivity) as a person edits them. */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

	/** The names the list shows now, in order (the pull header is row 0). */
	static String names(ListView list, int nameId) {
		// Row 0 is the pull header, so the loop starts at 1. The null check in the loop condition
		// returns "" while no adapter is set, which lets shows(list, id, "") match both an empty
		// list and a list not yet loaded. Example: header plus two places gives a count of 3 and
		// the result "老家,新家".
		StringBuilder names = new StringBuilder();
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView makes the adapter inflate and bind a fresh row, so the
			// text is what the adapter holds now rather than a stale view on screen.
			View row = list.getAdapter().getView(i, null, list);
			names.append(names.length() > 0 ? "," : "").append(((TextView) row.findViewById(nameId)).getText());
		}
		return names.toString();
	}

	/** Waits until the list shows these names. */
	static void shows(final ListView list, final int nameId, final String expected) throws Exception {
		// The names are rebuilt from the adapter on every poll, so the wait ends as soon as a
		// reply has refreshed the list.
		StandIn.until(() -> expected.equals(names(list, nameId)));
	}

	/** Clicks a view of row i (1 = first item) as the list lays it out. */
	static void clickInRow(ListView list, int i, int viewId) {
		// Runs the listener the adapter attached to that row's view, then drains the main looper
		// so any dialog the click posts is showing before confirm() looks for it.
		list.getAdapter().getView(i, null, list).findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the dialog on screen (if it has an input) and confirms it. */
	static void confirm(String name) {
		// Takes the most recently shown dialog, so it must be called after the click that opens
		// the intended dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A null name is for dialogs without an input, such as the delete confirmation.
		if (name != null) {
			((EditText) dialog.findViewById(R.id.shome_dialog_input_name)).setText(name);
		}
		dialog.findViewById(R.id.shome_dialog_control_send).performClick();
	}

	/**
	 * Reads the text the rename dialog was prefilled with, which the tests compare against the
	 * row's current name.
	 */
	static String dialogName() {
		return ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_input_name)).getText().toString();
	}

	@Test
	public void placesAreAddedRenamedAndDeleted() throws Exception {
		// A distinct phone per test keeps each test's places separate on the server.
		StandIn.login("13800070001");
		InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView list = (ListView) info.findViewById(R.id.shome_information_list);
		info.findViewById(R.id.shome_title_right).performClick();
		confirm("老家");
		// Waiting for the first place before adding the second keeps the two requests apart, so
		// the expected list order is the order of adding.
		shows(list, R.id.shome_room_item_title, "老家");
		info.findViewById(R.id.shome_title_right).performClick();
		confirm("新家");
		shows(list, R.id.shome_room_item_title, "老家,新家");

		// Row 1 is the first place, because row 0 is the header.
		clickInRow(list, 1, R.id.shome_room_item_title);
		assertEquals("老家", dialogName());
		confirm("父母家");
		shows(list, R.id.shome_room_item_title, "父母家,新家");
		// Row 2 is "新家", so only "父母家" should remain.
		clickInRow(list, 2, R.id.shome_room_item_del);
		confirm(null);
		shows(list, R.id.shome_room_item_title, "父母家");

		// what the server keeps shows in a new list
		ListView again = (ListView) Robolectric.buildActivity(InformationActivity.class).setup().get()
				.findViewById(R.id.shome_information_list);
		shows(again, R.id.shome_room_item_title, "父母家");
	}

	/** A reload that finds no place left empties the list; a place added then is the one listed. */
	@Test
	public void reloadWithoutPlacesEmptiesTheList() throws Exception {
		StandIn.login("13800070021");
		String placeId = place("老家");
		InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView list = (ListView) info.findViewById(R.id.shome_information_list);
		shows(list, R.id.shome_room_item_title, "老家");
		// The place is deleted through the API, bypassing the screen, so only the pull refresh can
		// tell the list that the place is gone.
		Object[] reply = new Object[1];
		SHomeApi.deletePlace(info, into(reply), placeId);
		answer(reply);
		MainActivityTest.pull(list);
		shows(list, R.id.shome_room_item_title, "");
		info.findViewById(R.id.shome_title_right).performClick();
		confirm("新家");
		shows(list, R.id.shome_room_item_title, "新家");
	}

	/** What a request through the app's API answered (its reply, or the error code). */
	static Object answer(final Object[] reply) throws Exception {
		// The wait ends on any non-null value, so a reply whose data is null never ends it.
		StandIn.until(() -> reply[0] != null);
		return reply[0];
	}

	/**
	 * Success and error both write the same slot, so answer() cannot tell them apart. Callers that
	 * cast the result assume success.
	 */
	static ApiRequestListener into(final Object[] reply) {
		return new ApiRequestListener() {
			public void onSuccess(int method, Object data) {
				reply[0] = data;
			}

			public void onError(int method, Object data) {
				reply[0] = data;
			}
		};
	}

	/** A new place of the logged-in user, made through the app's API; its id. */
	static String place(String name) throws Exception {
		PlaceInfo place = new PlaceInfo();
		place.setName(name);
		Object[] reply = new Object[1];
		SHomeApi.createPlace(Robolectric.setupActivity(Activity.class), into(reply), place);
		// The first entry of the create reply is the new place. The cast fails if the API answered
		// with an error instead.
		return ((PlaceStatusInfo) answer(reply)).getData().get(0).getId();
	}

	/**
	 * Builds the extras RoomActivity reads. A null type and location give the plain editable list,
	 * while "detail" plus a room name opens it as a picker, as roomPickerReturnsTheChosenRoom
	 * shows.
	 */
	static Intent rooms(String placeId, String type, String location) {
		return new Intent().putExtra("id", placeId).putExtra("name", "我的家").putExtra("type", type).putExtra("location", location);
	}

	@Test
	public void roomsAreAddedRenamedAndDeleted() throws Exception {
		StandIn.login("13800070002");
		String placeId = place("我的家");
		RoomActivity room = Robolectric.buildActivity(RoomActivity.class, rooms(placeId, null, null)).setup().get();
		ListView list = (ListView) room.findViewById(R.id.shome_gateway_listview);
		for (String name : new String[] { "客厅", "卧室" }) {
			room.findViewById(R.id.shome_title_right).performClick();
			confirm(name);
			// The check uses endsWith because each pass only needs its own room to appear last
			// before the next add.
			StandIn.until(() -> names(list, R.id.shome_room_item_title).endsWith(name));
		}
		clickInRow(list, 1, R.id.shome_room_item_title);
		assertEquals("客厅", dialogName());
		confirm("大客厅");
		shows(list, R.id.shome_room_item_title, "大客厅,卧室");
		// a room added after a rename is the one deleted from its row
		room.findViewById(R.id.shome_title_right).performClick();
		confirm("厨房");
		shows(list, R.id.shome_room_item_title, "大客厅,卧室,厨房");
		// Row 3 is "厨房", the room added last.
		clickInRow(list, 3, R.id.shome_room_item_del);
		confirm(null);
		shows(list, R.id.shome_room_item_title, "大客厅,卧室");

		ListView again = (ListView) Robolectric.buildActivity(RoomActivity.class, rooms(placeId, null, null)).setup().get()
				.findViewById(R.id.shome_gateway_listview);
		shows(again, R.id.shome_room_item_title, "大客厅,卧室");

		// the last room deleted leaves no row; a pull on the other list without network ends
		for (int row = 2; row > 0; row--) {
			// The lambda needs a final copy of the loop counter. getCount includes the header, so
			// deleting row 2 leaves a count of 2 and deleting row 1 leaves 1, the header alone.
			final int rows = row;
			clickInRow(list, row, R.id.shome_room_item_del);
			confirm(null);
			StandIn.until(() -> list.getCount() == rows);
		}
		// With the network off, the pull on the second list must still finish: the wait ends once
		// the list no longer counts as pulled.
		GatewayActivityTest.noNetwork();
		GatewayActivityTest.pull(again);
		StandIn.until(() -> !GatewayActivityTest.pulled(again));
	}

	@Test
	public void roomPickerReturnsTheChosenRoom() throws Exception {
		StandIn.login("13800070003");
		String placeId = place("我的家");
		RoomActivity room = Robolectric.buildActivity(RoomActivity.class, rooms(placeId, null, null)).setup().get();
		ListView list = (ListView) room.findViewById(R.id.shome_gateway_listview);
		for (String name : new String[] { "客厅", "卧室" }) {
			room.findViewById(R.id.shome_title_right).performClick();
			confirm(name);
		}
		shows(list, R.id.shome_room_item_title, "客厅,卧室");

		// Type "detail" with location "卧室" opens the picker with that room preselected.
		RoomActivity picker = Robolectric.buildActivity(RoomActivity.class, rooms(placeId, "detail", "卧室")).setup().get();
		list = (ListView) picker.findViewById(R.id.shome_gateway_listview);
		shows(list, R.id.shome_room_item_title, "客厅,卧室");
		assertEquals("确认", ((TextView) picker.findViewById(R.id.shome_title_right_text)).getText().toString());
		// Row 2 is "卧室". Its radio button is found by id 1 within the row.
		assertTrue(((RadioButton) list.getAdapter().getView(2, null, list).findViewById(1)).isChecked());
		// Clicking the view with id 0 in row 1 selects "客厅", and the title button then returns it.
		clickInRow(list, 1, 0);
		picker.findViewById(R.id.shome_title_right).performClick();
		assertEquals(101, shadowOf(picker).getResultCode());
		assertEquals("客厅", shadowOf(picker).getResultIntent().getStringExtra("roomName"));
		assertTrue(picker.isFinishing());
	}
}
