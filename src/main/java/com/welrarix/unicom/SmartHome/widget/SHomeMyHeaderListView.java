/*
 * Keeps a TextView header whose height follows a downward pull, driven by a state machine in
 * onTouchEvent. The header is 0 high in DONE. In PULL_TO_REFRESH and RELEASE_TO_REFRESH its height
 * is half the finger's travel. In REFRESHING it is held at 50 dp until onRefreshComplete. Every
 * event is still passed to ListView, so normal scrolling keeps working.
 */
package com.welrarix.unicom.SmartHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的listview：列表在顶部时下拉出现头部，拉过一定距离后松开即刷新。
 * The header is the list's first row, so item positions start at 1.
 */
public class SHomeMyHeaderListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header grows by half the finger's way. */
	private static final int RATIO = 2;

	private TextView mHeader;
	private int mHeaderHeight;
	private int mState = DONE;
	private boolean mTracking = false;
	private float mStartY;
	private OnRefreshListener mRefreshListener;

	public SHomeMyHeaderListView(Context context) {
		super(context);
		init(context);
	}

	public SHomeMyHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 50 dp serves both as the pull needed to release-refresh and as the header's height while
		// refreshing.
		mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setTextColor(Color.GRAY);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// The header starts 0 high, so it is invisible, and is added as not selectable.
		addHeaderView(mHeader, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/** Hides the header once the refresh has ended. */
	public void onRefreshComplete() {
		setState(DONE, 0);
	}

	/**
	 * DONE keeps the old text because the header collapses to 0. Setting the layout params again
	 * makes the list lay the header out at its new height.
	 */
	private void setState(int state, int headerHeight) {
		mState = state;
		if (state == PULL_TO_REFRESH) {
			mHeader.setText("下拉刷新");
		} else if (state == RELEASE_TO_REFRESH) {
			mHeader.setText("松开刷新");
		} else if (state == REFRESHING) {
			mHeader.setText("正在刷新...");
		}
		ViewGroup.LayoutParams params = mHeader.getLayoutParams();
		params.height = headerHeight;
		mHeader.setLayoutParams(params);
	}

	private boolean isAtTop() {
		// An empty list counts as at top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Pull tracking starts only when the list is at the top. A drag that reaches the top
			// partway through starts tracking there, with mStartY reset so the pull is measured
			// from that point.
			mTracking = isAtTop();
			mStartY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mTracking && isAtTop()) {
				mTracking = true;
				mStartY = event.getY();
			}
			if (mTracking && mState != REFRESHING) {
				// At density 2 the threshold is 100 px. A 140 px drag gives a pull of 70 and
				// PULL_TO_REFRESH; 200 px gives 100 and RELEASE_TO_REFRESH. Pushing back above the
				// start collapses the header.
				int pull = (int) ((event.getY() - mStartY) / RATIO);
				if (pull <= 0) {
					setState(DONE, 0);
				} else {
					setState(pull >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH, pull);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			// Only a real lift in the release state with a listener set starts a refresh. A
			// cancel, a short pull or a missing listener collapses the header, while a refresh in
			// progress is left alone.
			if (event.getActionMasked() == MotionEvent.ACTION_UP
					&& mState == RELEASE_TO_REFRESH && mRefreshListener != null) {
				setState(REFRESHING, mHeaderHeight);
				// The header is already held open before onRefresh runs, and it stays open until
				// onRefreshComplete is called.
				mRefreshListener.onRefresh();
			} else if (mState != REFRESHING) {
				setState(DONE, 0);
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
