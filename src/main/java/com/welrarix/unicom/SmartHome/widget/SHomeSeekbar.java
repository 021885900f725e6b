/*
 * SeekBar that draws its progress as a percentage centred on the thumb and, while pressed, also
 * shows that percentage in a PopupWindow floating above the thumb. The constructor builds the
 * paint, the TextView shown in the popup, the percent formatter and the popup with its background
 * drawable. onDraw shows and repositions the popup on every redraw while the bar is pressed, so it
 * follows the thumb, and onTouchEvent dismisses it on ACTION_UP.
 */
package com.welrarix.unicom.SmartHome.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;

import java.text.NumberFormat;

/**
 * 拖动时在滑块上方弹出进度百分比的seekbar
 */
public class SHomeSeekbar extends SeekBar {
	private final Paint paint;
	private TextView percentDisplay;
	private final NumberFormat format;
	private PopupWindow pW;
	private Drawable pwPicture;

	public SHomeSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		float density = getResources().getDisplayMetrics().density;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(64);
		// Scales 15 by screen density to get pixels: at density 2 the text is 30 pixels.
		paint.setTextSize(15 * density);
		paint.setColor(Color.BLACK);
		paint.setShadowLayer(2, 1.5f, 1.5f, Color.TRANSPARENT);

		percentDisplay = new TextView(context);
		percentDisplay.setFocusable(false);
		percentDisplay.setTextColor(Color.WHITE);
		// TextView.setTextSize with one argument uses sp units, so no density scaling is needed
		// here.
		percentDisplay.setTextSize(15);
		percentDisplay.setGravity(Gravity.CENTER);
		percentDisplay.setPadding(0, 0, 0, 8);

		format = NumberFormat.getPercentInstance();
		pwPicture = getResources().getDrawable(R.drawable.shome_sld_dmrprct);

		pW = new PopupWindow(context);
		pW.setBackgroundDrawable(pwPicture);
		// The popup's size is never set here; onDraw supplies it through update.
		pW.setContentView(percentDisplay);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 遥控点下的时候
		case MotionEvent.ACTION_MOVE:// 遥控点移动的时候
			break;
		case MotionEvent.ACTION_UP:
			if (pW != null && pW.isShowing()) {
				pW.dismiss();
			}
			break;
		}
		// Always passes the event on so the SeekBar still tracks dragging and changes progress.
		return super.onTouchEvent(event);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect thumbRect = getThumb().getBounds();
		Rect progressRect = getProgressDrawable().getBounds();

		// Stretches the thumb vertically to the progress drawable's top and bottom while keeping
		// its horizontal position.
		getThumb().setBounds(thumbRect.left, progressRect.top,
				thumbRect.right, progressRect.bottom);

		// Progress is divided by 100 before formatting: progress 37 becomes 0.37, shown as 37% in
		// many locales.
		String str = format.format(getProgress() / 100F);
		int paddingleft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int thumbOffset = getThumbOffset();

		canvas.save();
		// Thumb bounds are relative to the padded track area, so this translation lets drawText
		// below use them directly.
		canvas.translate(paddingleft - thumbOffset, paddingTop);

		if (isPressed()) {
			final int[] location = new int[2];
			getLocationInWindow(location);
			// Window x of the thumb: the view's window x plus the thumb's left edge, shifted by
			// padding minus thumb offset as in the translation above.
			final int xLocation = location[0] + thumbRect.left + paddingleft
					- thumbOffset;
			// Places the popup one thumb height above the top of the view.
			final int yLocation = location[1] - thumbRect.height();
			
			// Shows the popup only once per press; later redraws just move it through update.
			if (!pW.isShowing()) {
				pW.showAtLocation(this, Gravity.NO_GRAVITY, xLocation,
						yLocation);
				canvas.restore();
			}
			percentDisplay.setText(str);
			// Moves the popup 50 pixels higher than yLocation and sizes it to the thumb's width
			// and the background image's natural height.
			pW.update(xLocation, yLocation - 50, thumbRect.width(),
					pwPicture.getIntrinsicHeight());
		}

		float ascent = paint.ascent();
		float textHeight = paint.descent() - ascent;

		int thumbWidth = thumbRect.width();
		int thumbHeight = thumbRect.height();

		// The percent text is centred in the thumb. Ascent is negative, so subtracting it moves
		// the baseline down, and textHeight is the full text height.
		canvas.drawText(str,
				thumbRect.left
						+ (thumbWidth - paint.measureText(str) )/ 2.0F,
				thumbRect.top - ascent
						+ (thumbHeight - textHeight) / 2.0F, paint);
	}
}
