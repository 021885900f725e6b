/*
 * Stand-in for the org.askerov.dynamicgrid library, which no registry serves here: a small
 * working replacement with only the members this project calls, written from its callers.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a DynamicGridView. It keeps its own copy of the items, so a drag reorders the copy and
 * leaves the caller's list as it was. Subclasses supply getView.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<Object> mItems = new ArrayList<Object>();
	private int mColumnCount;

	public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
		mContext = context;
		mColumnCount = columnCount;
		mItems.addAll(items);
	}

	public Context getContext() {
		return mContext;
	}

	/** The grid shows this many columns once the adapter is set on it. */
	public int getColumnCount() {
		return mColumnCount;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void remove(Object item) {
		mItems.remove(item);
		notifyDataSetChanged();
	}

	/** Moves the item at from to to; the items in between shift by one. */
	void reorderItems(int from, int to) {
		mItems.add(to, mItems.remove(from));
		notifyDataSetChanged();
	}
}
