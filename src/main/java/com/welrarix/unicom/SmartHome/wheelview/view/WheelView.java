/*
 * Draws adapter strings in a vertical column around a centre slot and turns drags and flings into
 * changes of currentItem. Gestures feed pixel deltas into scroll. scroll adds them to
 * scrollOffset, turns each whole item height into a step of currentItem, and keeps the remainder
 * as a drawing offset. computeScroll replays Scroller positions through the same path. justify
 * snaps the remainder once motion ends. setCurrentItem is the only place that notifies changing
 * listeners. Text sizes and spacings are given in sp or dp and converted to pixels in the
 * constructor.
 */
package com.welrarix.unicom.SmartHome.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.welrarix.unicom.SmartHome.wheelview.adapter.WheelAdapter;
import com.welrarix.unicom.SmartHome.wheelview.util.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel view: shows visibleItems items of the adapter, the current one in the middle with the
 * label beside it. Dragging or flinging moves the current item; a cyclic wheel wraps around.
 */
public class WheelView extends View {
	/** 选中项文字颜色 */
	private static final int VALUE_TEXT_COLOR = Color.BLACK;
	/** 其余项文字颜色 */
	private static final int ITEMS_TEXT_COLOR = Color.GRAY;

	private WheelAdapter adapter;
	private int currentItem;
	/**
	 * The measured height is this count times the item height.
	 */
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;

	/** 选项文字大小(px) */
	private int TEXT_SIZE;
	/** 标签文字大小(px) */
	private int DATE_TEXT_SIZE;
	/** 每项在文字高度之外的高度(px) */
	private int ADDITIONAL_ITEM_HEIGHT;
	/** 标签与选项文字右边的距离(px) */
	private int tx;
	/** 标签基线位于中线下方ty/2处(px) */
	private int ty;

	/** 滚动偏移，正数表示内容向下移 */
	private int scrollOffset;
	/**
	 * The last Scroller y handled, so computeScroll passes on only the change since then.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		DATE_TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
		ADDITIONAL_ITEM_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		tx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		ty = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching stops a running fling so the finger catches the wheel. It also keeps
				// the parent from intercepting the rest of the gesture.
				scroller.forceFinished(true);
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the current y, so negating it gives a positive
				// delta when the finger moves down, which matches the sign of scrollOffset.
				scroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The fling starts at y 0, so lastScrollY is reset to 0 to match. The wide bounds
				// leave friction to end it.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				// Redrawing makes the framework call computeScroll, which drives the fling.
				invalidate();
				return true;
			}
		});
	}

	/**
	 * The current item is kept, clamped to the new item count.
	 */
	public void setAdapter(WheelAdapter adapter) {
		// The width depends on the adapter's longest item, hence requestLayout. Any leftover
		// scroll offset is dropped.
		this.adapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			// Shrinking from 31 to 30 items moves index 30 to 29, and an empty adapter gives 0.
			// This change is not reported to listeners.
			currentItem = Math.max(count - 1, 0);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setTEXT_SIZE(int textSize) {
		TEXT_SIZE = textSize;
		requestLayout();
	}

	public void setDATE_TEXT_SIZE(int dateTextSize) {
		DATE_TEXT_SIZE = dateTextSize;
		invalidate();
	}

	public void setADDITIONAL_ITEM_HEIGHT(int additionalItemHeight) {
		ADDITIONAL_ITEM_HEIGHT = additionalItemHeight;
		requestLayout();
	}

	public void setTx(int tx) {
		this.tx = tx;
		invalidate();
	}

	public void setTy(int ty) {
		this.ty = ty;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * A cyclic wheel wraps an index out of range; otherwise such an index is ignored. Listeners
	 * hear of a change.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps both directions: with 12 items, -1 becomes (-1 + 12) % 12 = 11 and 13 becomes
			// (1 + 12) % 12 = 1.
			index = (index % count + count) % count;
		}
		// Listeners hear only real changes and get the old and new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT;
	}

	/**
	 * Moves the content by delta pixels; each whole item height passed changes the current item.
	 */
	private void scroll(int delta) {
		scrollOffset += delta;
		// Example with item height 60 and currentItem 5: an offset of 130 gives 2 steps, so the
		// target is 3 and 10 px remain. Division truncates toward zero, so -130 gives -2 and a
		// target of 7. Content moving down shows earlier items, which is why the steps are
		// subtracted.
		int steps = scrollOffset / getItemHeight();
		if (steps != 0) {
			int target = currentItem - steps;
			int count = getItemsCount();
			// At either end of a non-cyclic wheel the index is clamped, the partial offset is
			// discarded and any fling is stopped, so the wheel cannot drift past the end.
			if (!cyclic && (target < 0 || target >= count)) {
				// 到头了：停在第一项或最后一项
				target = Math.max(0, Math.min(count - 1, target));
				scrollOffset = 0;
				scroller.forceFinished(true);
			} else {
				scrollOffset -= steps * getItemHeight();
			}
			setCurrentItem(target);
		}
		invalidate();
	}

	/**
	 * Snaps to the nearest item when the wheel stops.
	 */
	private void justify() {
		// Example with item height 60: an offset of 40 is past half (30), so scroll(20) brings it
		// to 60 and moves one item. An offset of -40 moves one item the other way. Offsets within
		// plus or minus 30 are simply dropped.
		int half = getItemHeight() / 2;
		if (scrollOffset > half) {
			scroll(getItemHeight() - scrollOffset);
		} else if (scrollOffset < -half) {
			scroll(-getItemHeight() - scrollOffset);
		}
		scrollOffset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when disabled or empty, so they do not pass through to views
		// behind.
		if (!isEnabled() || adapter == null) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		// On lift-off, onFling has already started the scroller if the finger was thrown. In that
		// case snapping waits for computeScroll to see the fling end.
		if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				justify();
			} else {
				invalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		// Width is the width of "0" times the adapter's longest item length, or 2 characters with
		// no adapter. A label adds tx plus its own width, measured at the label size.
		int width = (int) paint.measureText("0") * (adapter == null ? 2 : adapter.getMaximumLength());
		if (label != null) {
			paint.setTextSize(DATE_TEXT_SIZE);
			width += tx + (int) paint.measureText(label);
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		// With 5 visible items, i runs from -3 to 3, giving seven rows. The extra row on each side
		// fills the gap while scrollOffset shifts the rows.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Only the centre row at rest is drawn in the selected colour; while moving, every row
			// is grey.
			paint.setColor(i == 0 && scrollOffset == 0 ? VALUE_TEXT_COLOR : ITEMS_TEXT_COLOR);
			float y = centerY + i * itemHeight + scrollOffset;
			// Moving the baseline down by a third of the text size roughly centres the glyphs on
			// y.
			canvas.drawText(text, centerX, y + TEXT_SIZE / 3f, paint);
		}
		// 选中区域的上下分隔线
		paint.setColor(ITEMS_TEXT_COLOR);
		// The two lines lie half an item height above and below the centre and frame the selected
		// slot.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		if (label != null) {
			String current = adapter.getItem(currentItem);
			// This is measured while the paint still has the item text size and centred alignment,
			// so half the width reaches the text's right edge. It must come before the switch to
			// the label size.
			float textRight = centerX + (current == null ? 0 : paint.measureText(current) / 2);
			paint.setTextSize(DATE_TEXT_SIZE);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(VALUE_TEXT_COLOR);
			// The label starts tx to the right of the current item's text, with its baseline ty/2
			// below the centre.
			canvas.drawText(label, textRight + tx, centerY + ty / 2f, paint);
		}
	}
}
