/*
 * Pages through a fixed list of prebuilt GridViews. Each page adds its grid to the container and
 * removes it when destroyed, and the grid itself serves as the page key.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * ViewPager适配器：每个GridView是一页
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private List<GridView> mLists;

	public MyViewPagerAdapter(Context context, List<GridView> lists) {
		this.mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mLists.get(position));
		return mLists.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key is the view itself, so an identity comparison is enough.
		return view == object;
	}
}
