/*
 * Hosts GridFragment alone in a plain FragmentActivity and checks its cell labels against
 * R.array.shome_name, entering edit mode with a long press, leaving it through onMainAction, and
 * opening a screen from a cell.
 */
package com.welrarix.unicom.SmartHome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;

@RunWith(RobolectricTestRunner.class)
public class GridFragmentTest {

	/** Hosted in a plain FragmentActivity: a label a cell, a long press edits, onMainAction stops it, a cell opens the door screen. */
	@Test
	public void gridShowsLabelsEditsAndOpens() {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		GridFragment fragment = GridFragment.newInstance(0);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit now so the fragment's view exists before it is looked up.
		host.getSupportFragmentManager().executePendingTransactions();
		// Grid children exist only once the host has been laid out, so this comes before any
		// counting.
		MainActivityTest.layout(host);
		DynamicGridView grid = (DynamicGridView) fragment.getView().findViewById(R.id.dynamic_grid);
		String[] names = host.getResources().getStringArray(R.array.shome_name);
		assertEquals(6, grid.getChildCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.shome_main_grid_item_name)).getText().toString());
		}

		// Outside edit mode onMainAction has nothing to stop and returns false.
		assertFalse(fragment.onMainAction());
		View cell = grid.getChildAt(1);
		// Five pixels into cell 1, so both press and release land inside it.
		MainActivityTest.touch(grid, MotionEvent.ACTION_DOWN, cell.getLeft() + 5, cell.getTop() + 5);
		// A second of clock passes between press and release, longer than the platform's
		// long-press timeout, so the press counts as a long one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MainActivityTest.touch(grid, MotionEvent.ACTION_UP, cell.getLeft() + 5, cell.getTop() + 5);
		assertTrue(grid.isEditMode());
		// In edit mode it stops editing and returns true.
		assertTrue(fragment.onMainAction());
		assertFalse(grid.isEditMode());

		// The same cell, clicked once editing has stopped, opens a screen rather than editing.
		grid.performItemClick(cell, 1, 1);
		assertEquals(DoorSensorDetailShow.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
