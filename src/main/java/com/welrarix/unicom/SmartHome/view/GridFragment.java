/*
 * Shows the names from the shome_name string array in a draggable DynamicGridView, using the
 * column count from resources. A long press enters edit mode at that item, and drags are only
 * logged. A tap opens DoorSensorDetailShow for any item. onMainAction lets the host leave edit
 * mode and reports whether it did, and the index given to newInstance survives recreation through
 * the saved-state bundle.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.adapter.MainAdapter;
import com.welrarix.unicom.SmartHome.view.util.OnMainListener;

import org.askerov.dynamicgrid.DynamicGridView;

import java.util.Arrays;

public final class GridFragment extends Fragment implements
		OnMainListener {
	/**
	 * Bundle key under which mIndex is saved and restored.
	 */
	private static final String KEY_CONTENT = "GridFragment:Content";
	private static final String TAG = GridFragment.class.getName();
	private DynamicGridView gridView;
	protected Resources mResources;
	public static final String[][] sHomeFaceSence = new String[][] { 
        {"温度传感器11", "温度传感器12", "温度传感器13",
			"温度传感器14", "温度传感器15", },
		{"门窗传感器21", "门窗传感器22", "门窗传感器23",
			"门窗传感器24", "门窗传感器25", },
		{"漏水传感器31", "漏水传感器32", "漏水传感器33",
			"漏水传感器34", "漏水传感器35", },
		{"其他传感器41", "其他传感器42", "其他传感器43",
			"其他传感器44", "其他传感器45"} ,
	};


	private int mIndex = 0;

	/**
	 * The index is set on the field, not in arguments, so after the system recreates the fragment
	 * it comes back only through onSaveInstanceState and onCreate.
	 */
	public static GridFragment newInstance(int index) {
		GridFragment f = new GridFragment();
		f.mIndex = index;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored value overrides the default of 0; with no saved state the field keeps what
		// newInstance set.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mIndex = savedInstanceState.getInt(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mResources = getResources();
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.shome_ui_grid_activity, container, false);
		gridView = (DynamicGridView) ll.findViewById(R.id.dynamic_grid);

		// The adapter gets the full string array as a list, plus the column count read from an
		// integer resource.
		gridView.setAdapter(new MainAdapter(getActivity(), Arrays.asList(mResources.getStringArray(R.array.shome_name)),
				mResources.getInteger(R.integer.shome_column_count)));

		initGridView();

		return ll;
	}

	public void initGridView() {
		gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
			@Override
			public void onDragStarted(int position) {
				Log.d(TAG, "drag started at position " + position);
			}

			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				Log.d(TAG, String.format("drag item position changed from %d to %d", oldPosition, newPosition));
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Edit mode starts at the pressed item, and returning true consumes the long press
				// so no click follows it.
				gridView.startEditMode(position);
				return true;
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is not used; every item opens the same detail screen.
				Intent intent = new Intent(getActivity(), DoorSensorDetailShow.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, mIndex);
	}

	@Override
	public boolean onMainAction() {
		boolean handled= false;
		Toast.makeText(getActivity(), "now!", 10);
		if (gridView.isEditMode()) {
			gridView.stopEditMode();
			handled= true;
		}
		return handled;
	}
}
