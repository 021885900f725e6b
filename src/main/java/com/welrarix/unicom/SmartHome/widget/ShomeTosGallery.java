/*
 * Lays adapter items out in one vertical column centred on the selected position, shifted by the
 * current drag. setAdapter builds every child once; touch accumulates the drag in mOffset and
 * relayouts, and release snaps to the nearest item through setSelection, which resets the offset
 * and notifies only on a real change. With the cyclic flag, positions and distances wrap around
 * the item count.
 */
package com.welrarix.unicom.SmartHome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * 竖向滚动选择：适配器的每一项都是一个子视图，子视图的序号就是它的位置并记在tag里。
 * 选中项居中，上下拖动后停在最近的一项。
 */
public class ShomeTosGallery extends ShomeTosAdapterView<SpinnerAdapter> {
	/** 是否循环滚动（最后一项之后接第一项） */
	protected boolean mScrollCycle;
	private float mUnselectedAlpha = 1f;
	private float mOffset;
	private float mLastY;

	public ShomeTosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(SpinnerAdapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			// Child index equals position, which getSelectedView and updateAlpha rely on.
			child.setTag(i);
			addView(child);
		}
		// Selects the first item without notifying the listener.
		mSelectedPosition = adapter.getCount() > 0 ? 0 : -1;
		mOffset = 0;
		updateAlpha();
	}

	/**
	 * 选中一项（立即到位），选中项改变时通知监听器
	 */
	public void setSelection(int position, boolean animate) {
		boolean changed = position != mSelectedPosition;
		mSelectedPosition = position;
		mOffset = 0;
		updateAlpha();
		requestLayout();
		if (changed) {
			fireOnSelected();
		}
	}

	@Override
	public View getSelectedView() {
		return mSelectedPosition < 0 ? null : getChildAt(mSelectedPosition);
	}

	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
		updateAlpha();
	}

	private void updateAlpha() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(i == mSelectedPosition ? 1f : mUnselectedAlpha);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Height is three first-item heights: the centre row plus one above and one below.
		int itemHeight = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * 3, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int n = getChildCount();
		int center = (b - t) / 2;
		for (int i = 0; i < n; i++) {
			View child = getChildAt(i);
			int itemHeight = child.getMeasuredHeight();
			int distance = i - mSelectedPosition;
			if (mScrollCycle) {
				// Takes the shorter way round: with 10 items and position 0 selected, item 9 gets
				// distance -1 and sits one row above, while item 5 stays five rows below.
				distance = ((distance % n) + n) % n;
				if (distance > n / 2) {
					distance -= n;
				}
			}
			int top = center - itemHeight / 2 + distance * itemHeight + (int) mOffset;
			child.layout(0, top, r - l, top + itemHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int n = getChildCount();
		if (n == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// 外层可滚动时不抢走拖动
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int itemHeight = getChildAt(0).getHeight();
			int position = mSelectedPosition
					+ (itemHeight == 0 ? 0 : Math.round(-mOffset / itemHeight));
			if (mScrollCycle) {
				position = ((position % n) + n) % n;
			} else {
				// Without wrap the position is clamped to the first or last item.
				position = Math.max(0, Math.min(n - 1, position));
			}
			setSelection(position, true);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
