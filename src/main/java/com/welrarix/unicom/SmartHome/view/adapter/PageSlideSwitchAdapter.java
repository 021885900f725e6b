/*
 * Shows one page of a string list: the constructor copies at most PAGE_SIZE items, starting at
 * PAGE_SIZE times the page number. getView then renders each copied item as a padded text row.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;

import java.util.ArrayList;
import java.util.List;

public class PageSlideSwitchAdapter extends BaseAdapter {
	private List<String> mLists;
	private Context mContext;
	final static public int PAGE_SIZE = 1;

	public PageSlideSwitchAdapter(Context pContext, List<String> pStrs,
			int page) {
		this.mContext = pContext;
		mLists = new ArrayList<String>();

		// With PAGE_SIZE 1, page 2 of a three-item list copies only item 2, while page 3 starts
		// past the end and leaves the adapter empty.
		for (int i = PAGE_SIZE * page, j = 0; i < pStrs.size()
				&& j < PAGE_SIZE; i++, j++) {
			mLists.add(pStrs.get(i));
		}
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ImgTextWrapper {
		TextView textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImgTextWrapper itw = null;
		if (convertView == null) {
			itw = new ImgTextWrapper();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shome_actionbar_custom_text, null);
			convertView.setTag(itw);
			// The 8-pixel padding is applied only when a row is first inflated, and recycled rows
			// keep it.
			convertView.setPadding(8, 8, 8, 8);
		} else {
			itw = (ImgTextWrapper) convertView.getTag();
		}

		// The text view is looked up again on every bind rather than kept from the first
		// inflation.
		itw.textView = (TextView) convertView.findViewById(R.id.shome_dictate_text_item);
		itw.textView.setText(mLists.get(position));

		return convertView;
	}

}
