/*
 * Stand-in for the org.askerov.dynamicgrid library, which no registry serves here: a small
 * working replacement with only the members this project calls, written from its callers.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose items can be dragged to a new place while it is in edit mode. A drag starts on the
 * item under the finger when edit mode is started during a touch (e.g. from a long click), or when
 * the finger moves off an item once edit mode is on. Each time the dragged item passes over another
 * cell the adapter's items are reordered and the listener hears the step; the dragged item is drawn
 * half transparent. Lifting the finger drops it; edit mode stays on until stopEditMode.
 */
public class DynamicGridView extends GridView {

	public interface OnDragListener {
		void onDragStarted(int position);

		void onDragPositionsChanged(int oldPosition, int newPosition);
	}

	private OnDragListener mDragListener;
	private boolean mEditMode = false;
	private boolean mTouching = false;
	/** Item under the finger at the last touch down. */
	private int mDownPosition = INVALID_POSITION;
	/** Current place of the dragged item, INVALID_POSITION when nothing is dragged. */
	private int mDragPosition = INVALID_POSITION;
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;

	public DynamicGridView(Context context) {
		super(context);
		init(context);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnDragListener(OnDragListener listener) {
		mDragListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof BaseDynamicGridAdapter) {
			setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
		}
	}

	/** Turns edit mode on; during a touch the item under the finger is picked up. */
	public void startEditMode() {
		startEditMode(mDownPosition);
	}

	/** Turns edit mode on; during a touch the item at position is picked up. */
	public void startEditMode(int position) {
		mEditMode = true;
		if (mTouching) {
			beginDrag(position);
		}
	}

	public void stopEditMode() {
		mEditMode = false;
		mDragPosition = INVALID_POSITION;
		invalidateViews();
	}

	public boolean isEditMode() {
		return mEditMode;
	}

	private void beginDrag(int position) {
		if (position == INVALID_POSITION || mDragPosition != INVALID_POSITION) {
			return;
		}
		mDragPosition = position;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (mDragListener != null) {
			mDragListener.onDragStarted(position);
		}
		invalidateViews();
	}

	private void moveDragTo(int position) {
		int oldPosition = mDragPosition;
		mDragPosition = position;
		((BaseDynamicGridAdapter) getAdapter()).reorderItems(oldPosition, position);
		if (mDragListener != null) {
			mDragListener.onDragPositionsChanged(oldPosition, position);
		}
	}

	/** Sends the grid's own handling a cancel, so no click, long click or scroll follows. */
	private void cancelOwnTouch(MotionEvent event) {
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			mDownX = event.getX();
			mDownY = event.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragPosition == INVALID_POSITION && mEditMode
					&& Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
				beginDrag(mDownPosition);
			}
			if (mDragPosition != INVALID_POSITION) {
				cancelOwnTouch(event);
				int position = pointToPosition((int) event.getX(), (int) event.getY());
				if (position != INVALID_POSITION && position != mDragPosition
						&& getAdapter() instanceof BaseDynamicGridAdapter) {
					moveDragTo(position);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			if (mDragPosition != INVALID_POSITION) {
				mDragPosition = INVALID_POSITION;
				cancelOwnTouch(event);
				invalidateViews();
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(getFirstVisiblePosition() + i == mDragPosition ? 0.5f : 1f);
		}
	}
}
