package com.welrarix.unicom.SmartHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 下拉刷新、底部加载更多的listview。下拉刷新同SHomeMyHeaderListView；底部的"更多"行被点击时加载更多，
 * setDoMoreWhenBottom(true)时滚动到底部也自动加载。
 */
public class SHomeDynamicListView extends SHomeMyHeaderListView implements AbsListView.OnScrollListener {

	public interface DynamicListViewListener {
		/**
		 * @param isRefresh true for a pull-down refresh, false for loading more
		 * @return true when the work is already done; false when doneRefresh or doneMore will be
		 *         called later
		 */
		boolean onRefreshOrMore(SHomeDynamicListView dynamicListView, boolean isRefresh);
	}

	private TextView mFooter;
	private boolean mDoMoreWhenBottom = false;
	private boolean mLoadingMore = false;
	private DynamicListViewListener mMoreListener;

	public SHomeDynamicListView(Context context) {
		super(context);
		init(context);
	}

	public SHomeDynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setTextColor(Color.GRAY);
		mFooter.setText("更多");
		mFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (48 * getResources().getDisplayMetrics().density)));
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doMore();
			}
		});
		setOnScrollListener(this);
	}

	public void setDoMoreWhenBottom(boolean doMoreWhenBottom) {
		mDoMoreWhenBottom = doMoreWhenBottom;
	}

	public void setOnRefreshListener(final DynamicListViewListener listener) {
		setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (listener.onRefreshOrMore(SHomeDynamicListView.this, true)) {
					doneRefresh();
				}
			}
		});
	}

	/** Shows the "more" row at the bottom of the list. */
	public void setOnMoreListener(DynamicListViewListener listener) {
		if (mMoreListener == null) {
			addFooterView(mFooter, null, false);
		}
		mMoreListener = listener;
	}

	public void doneRefresh() {
		onRefreshComplete();
	}

	public void doneMore() {
		mLoadingMore = false;
		mFooter.setText("更多");
	}

	private void doMore() {
		if (mLoadingMore || mMoreListener == null) {
			return;
		}
		mLoadingMore = true;
		mFooter.setText("正在加载...");
		if (mMoreListener.onRefreshOrMore(this, false)) {
			doneMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The footer is the last row; once it is in sight the next page is asked for.
		if (mDoMoreWhenBottom && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			doMore();
		}
	}
}
