/*
 * Keeps the selected range as two fractions from 0 to 1 of the constructor's min-to-max span, with
 * the low fraction never above the high one. Touch picks a thumb on ACTION_DOWN, moves it on each
 * MOVE and UP, redraws, and reports both ends to the listener in the constructor's number type.
 */
package com.welrarix.unicom.SmartHome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 两个滑块的范围选择条，取值在构造时给出的最小值和最大值之间；拖动时把选中的最小值和最大值通知监听器。
 */
public class SHomeRangeSeekBar<T extends Number> extends View {
	/**
	 * Only its runtime class is used, to pick the boxed type that denormalize returns.
	 */
	private final T absoluteMinValue;
	private final double min;
	private final double max;
	/** 选中范围，0到1之间的比例 */
	private double normalizedMin = 0d;
	private double normalizedMax = 1d;
	/**
	 * Chosen on ACTION_DOWN and kept for the following MOVE and UP events of the same gesture.
	 */
	private boolean draggingMin;
	private final float thumbRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeSeekBarChangeListener<T> listener;

	public SHomeRangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.min = absoluteMinValue.doubleValue();
		this.max = absoluteMaxValue.doubleValue();
		this.thumbRadius = 12 * getResources().getDisplayMetrics().density;
	}

	public void setSelectedMinValue(T value) {
		// Clamped to the current max, so with max at 0.5 a value that normalizes to 0.8 lands at
		// 0.5; no listener call is made here.
		normalizedMin = Math.min(normalize(value), normalizedMax);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMax = Math.max(normalize(value), normalizedMin);
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	private double normalize(T value) {
		// A zero span would divide by zero, so every value maps to 0.
		if (max == min) {
			return 0d;
		}
		return Math.max(0d, Math.min(1d, (value.doubleValue() - min) / (max - min)));
	}

	/**
	 * 比例换回与构造参数同类型的数值（整数类型四舍五入）
	 */
	@SuppressWarnings("unchecked")
	private T denormalize(double normalized) {
		// E.g. min 0, max 200 and fraction 0.333 give 66.6, returned as Integer 67; Number types
		// other than Integer, Long and Float come back as Double.
		double v = min + normalized * (max - min);
		if (absoluteMinValue instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		return (T) Double.valueOf(v);
	}

	private float toScreen(double normalized) {
		// With width 300 and radius 24, fraction 0.5 maps to 24 + 0.5 * 252 = 150, so the thumb
		// circles at 0 and 1 stay inside the view.
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (200 * getResources().getDisplayMetrics().density)
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize((int) (thumbRadius * 3), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		paint.setStrokeWidth(thumbRadius / 3);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(toScreen(0), cy, toScreen(1), cy, paint);
		paint.setColor(Color.rgb(51, 181, 229));
		canvas.drawLine(toScreen(normalizedMin), cy, toScreen(normalizedMax), cy, paint);
		canvas.drawCircle(toScreen(normalizedMin), cy, thumbRadius, paint);
		canvas.drawCircle(toScreen(normalizedMax), cy, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		double normalized = Math.max(0d, Math.min(1d,
				(event.getX() - thumbRadius) / (getWidth() - 2 * thumbRadius)));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下点离哪个滑块近就拖动哪个
			draggingMin = Math.abs(normalized - normalizedMin) < Math.abs(normalized - normalizedMax)
					|| (normalizedMin == normalizedMax && normalized < normalizedMin);
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (draggingMin) {
				normalizedMin = Math.min(normalized, normalizedMax);
			} else {
				normalizedMax = Math.max(normalized, normalizedMin);
			}
			invalidate();
			if (listener != null) {
				listener.onRangeSeekBarValuesChanged(this, denormalize(normalizedMin),
						denormalize(normalizedMax));
			}
			break;
		default:
			break;
		}
		// Returning true for every action, DOWN included, is what keeps the rest of the gesture
		// coming to this view.
		return true;
	}

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(SHomeRangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
