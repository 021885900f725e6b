/*
 * Draws a temperature gauge from a SHomeBiaoPanData reading. angle maps -10..50 degrees Celsius
 * onto a 240-degree arc starting at 150 degrees, and the three coloured arcs, the needle and the
 * texts are all placed from it. Without data, only the arcs are drawn.
 */
package com.welrarix.unicom.SmartHome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welrarix.unicom.SmartHome.pro.SHomeBiaoPanData;

/**
 * 温度仪表盘：-10到50度的刻度弧，寒冷(蓝)、舒适(绿)、炎热(红)三段，指针指向读数，中间显示读数和舒适程度。
 */
public class SHomeBiaoPanView extends View {
	private static final int MIN = -10;
	private static final int MAX = 50;
	private static final float START = 150;
	private static final float SWEEP = 240;
	private SHomeBiaoPanData data;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public SHomeBiaoPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBiaopanData(SHomeBiaoPanData data) {
		this.data = data;
		invalidate();
	}

	private float angle(float value) {
		value = Math.max(MIN, Math.min(MAX, value));
		// Canvas angles run clockwise from 3 o'clock. A reading of 20 gives 150 + 240 * 30 / 60 =
		// 270, which points straight up. The range ends at 150 for -10 and 390 for 50.
		return START + SWEEP * (value - MIN) / (MAX - MIN);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Defaults to a 200 dp square.
		int size = (int) (200 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Using 85% of the half-size leaves room for the stroke, which is r/8 wide. A 400 px
		// square gives r = 170 and a stroke of 21.25.
		float r = Math.min(cx, cy) * 0.85f;
		float stroke = r / 8;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		// 与TemperatureSensorDetailShow的分段一致：<18寒冷，18~29舒适，>=30炎热
		paint.setColor(Color.rgb(33, 150, 243));
		// Each sweep is a difference of angles: 150 to 262 gives 112 degrees for blue, then 48 for
		// green up to 310, then 80 for red up to 390.
		canvas.drawArc(oval, angle(MIN), angle(18) - angle(MIN), false, paint);
		paint.setColor(Color.rgb(76, 175, 80));
		canvas.drawArc(oval, angle(18), angle(30) - angle(18), false, paint);
		paint.setColor(Color.rgb(244, 67, 54));
		canvas.drawArc(oval, angle(30), angle(MAX) - angle(30), false, paint);
		if (data == null) {
			return;
		}
		// The needle uses the clamped angle and ends r - stroke from the centre, inside the
		// coloured band. The text below shows the reading unclamped.
		double a = Math.toRadians(angle(data.getZhiliang()));
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(stroke / 3);
		canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * (r - stroke),
				cy + (float) Math.sin(a) * (r - stroke), paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(r / 3);
		canvas.drawText(data.getZhiliang() + "℃", cx, cy + r / 2, paint);
		// The second line is drawn only when a description is present.
		if (data.getChengdu() != null) {
			paint.setTextSize(r / 5);
			canvas.drawText(data.getChengdu(), cx, cy + r * 0.8f, paint);
		}
	}
}
