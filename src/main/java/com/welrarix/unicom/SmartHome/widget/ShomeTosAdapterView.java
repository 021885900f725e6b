/*
 * Base for views holding an adapter and one selected position, where -1 means none; subclasses
 * supply getSelectedView and call fireOnSelected after changing the selection.
 */
package com.welrarix.unicom.SmartHome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 带选中项的适配器视图基类：记住选中位置，选中改变时通知监听器。
 */
public abstract class ShomeTosAdapterView<T extends Adapter> extends ViewGroup {
	protected T mAdapter;
	protected int mSelectedPosition = -1;
	private OnItemSelectedListener mOnItemSelectedListener;

	public ShomeTosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	public abstract View getSelectedView();

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	/**
	 * 通知监听器当前选中项（没有选中项时通知onNothingSelected）
	 */
	protected void fireOnSelected() {
		// Without a listener nothing is looked up.
		if (mOnItemSelectedListener == null) {
			return;
		}
		// A non-null selected view counts as a selection whose item id comes from the adapter, so
		// mAdapter must be set by then; a null view reports nothing selected.
		View view = getSelectedView();
		if (view != null) {
			mOnItemSelectedListener.onItemSelected(this, view, mSelectedPosition,
					mAdapter.getItemId(mSelectedPosition));
		} else {
			mOnItemSelectedListener.onNothingSelected(this);
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(ShomeTosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(ShomeTosAdapterView<?> parent);
	}
}
