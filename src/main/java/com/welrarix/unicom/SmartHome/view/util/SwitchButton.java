/*
 * Draws a two-state toggle as a rounded track with a white knob, and flips that state when
 * clicked. A click goes through performClick, which inverts mChecked by way of setChecked (so the
 * view repaints), reports the new value to the listener, and then runs the platform click
 * handling. onDraw reads only mChecked and the current size. The size defaults to 52 by 28 dp
 * unless the parent's measure spec decides otherwise.
 */
package com.welrarix.unicom.SmartHome.view.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关。setChecked只改显示，不通知监听器；用户点击才通知。
 */
public class SwitchButton extends View {
	private boolean mChecked;
	private OnSwitchChangedListener mListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public void setOnChangeListener(OnSwitchChangedListener listener) {
		mListener = listener;
	}

	/**
	 * The state is flipped before the listener runs, so isChecked is already the new value.
	 * super.performClick then handles the usual click work, such as any OnClickListener.
	 */
	@Override
	public boolean performClick() {
		setChecked(!mChecked);
		if (mListener != null) {
			mListener.onSwitchChange(this, mChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		// 开：绿色底，圆钮在右；关：灰色底，圆钮在左
		paint.setColor(mChecked ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob is 3 px smaller than half the height, which leaves a ring of track around it.
		// For example, a height of 84 gives a radius of 39.
		float r = h / 2 - 3;
		// The knob's centre sits half a height in from the right or left edge, so it lines up with
		// the rounded end of the track.
		canvas.drawCircle(mChecked ? w - h / 2 : h / 2, h / 2, r, paint);
	}

	/**
	 * 开关状态改变的监听器
	 */
	public interface OnSwitchChangedListener {
		void onSwitchChange(SwitchButton switchView, boolean isChecked);
	}
}
