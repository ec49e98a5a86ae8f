/*
 * Stand-in for the antistatic.spinnerwheel library, which no registry serves: a small vertical
 * wheel that shows the item before, the current item and the item after. Dragging up or down
 * turns it one item per row height, and a tap on the row above or below steps to it. A cyclic
 * wheel wraps around its ends.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

public class WheelVerticalView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 3;

	private WheelViewAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private float lastY;
	private boolean dragged;

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = 0;
		}
		removeAllViews();
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			View row = adapter.getItem(0, null, this);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			addView(row, params);
		}
		updateRows();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		updateRows();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Out of range, a cyclic wheel wraps and any other wheel keeps its item. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		currentItem = index;
		updateRows();
	}

	private int itemAt(int offset) {
		int count = adapter.getItemsCount();
		int index = currentItem + offset;
		if (cyclic && count > 0) {
			index = ((index % count) + count) % count;
		}
		return index;
	}

	private void updateRows() {
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			int offset = i - VISIBLE_ITEMS / 2;
			View row = adapter.getItem(itemAt(offset), getChildAt(i), this);
			row.setAlpha(offset == 0 ? 1f : 0.4f);
		}
	}

	private void step(int by) {
		setCurrentItem(currentItem + by);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		int rowHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			while (Math.abs(dy) >= rowHeight) {
				// Dragging down brings the earlier items into the middle.
				step(dy > 0 ? -1 : 1);
				dy += dy > 0 ? -rowHeight : rowHeight;
				lastY = event.getY() - dy;
				dragged = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				int row = Math.min(VISIBLE_ITEMS - 1, (int) (event.getY() / rowHeight));
				step(row - VISIBLE_ITEMS / 2);
			}
			return true;
		default:
			return true;
		}
	}
}
