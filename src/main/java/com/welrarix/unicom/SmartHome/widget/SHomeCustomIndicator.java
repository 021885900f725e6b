/*
 * Draws one dot per page of a ViewPager and follows the selected page by acting as the pager's
 * page-change listener. Each pager event is handed on to an optional outer listener. The page
 * count is read from the pager's adapter on every draw, so nothing shows until setViewPager is
 * called, and adapter changes appear on the next redraw. setCurrentItem moves both the dot and the
 * pager.
 */
package com.welrarix.unicom.SmartHome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面指示器：每页一个圆点，当前页的圆点用填充色画实心，其余画空心圆
 */
public class SHomeCustomIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	/**
	 * Receives each pager event after this view has handled it.
	 */
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;

	public SHomeCustomIndicator(Context context) {
		this(context, null);
	}

	public SHomeCustomIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The radius is 4 dp; the outline stroke is 1 dp.
		mRadius = 4 * density;
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.WHITE);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setStrokeWidth(density);
		mPaintStroke.setColor(Color.GRAY);
	}

	/**
	 * Takes over the pager's page listener; the pager's page events reach the listener set with
	 * setOnPageChangeListener through this view.
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setCurrentItem(int item) {
		mCurrentPage = item;
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		invalidate();
	}

	public void setFillColor(int fillColor) {
		mPaintFill.setColor(fillColor);
		invalidate();
	}

	private int getPageCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the dot diameter plus two stroke widths plus padding. At density 2 that is 16
		// + 4 = 20 px. The width is whatever the parent offers.
		int height = (int) (2 * mRadius + 2 * mPaintStroke.getStrokeWidth())
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// 圆点居中排开，间距为三个半径
		float step = 3 * mRadius;
		// Example with radius 8 and 3 pages: the step is 24, the row spans 48 between centres, and
		// startX = (width - 48) / 2 puts the middle dot at width / 2.
		float startX = (getWidth() - step * (count - 1)) / 2f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float x = startX + i * step;
			// The current dot is filled first, and every dot then gets the outline, so the filled
			// dot is ringed as well.
			if (i == mCurrentPage) {
				canvas.drawCircle(x, y, mRadius, mPaintFill);
			}
			canvas.drawCircle(x, y, mRadius, mPaintStroke);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The dot state and redraw are updated before the outer listener runs.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
