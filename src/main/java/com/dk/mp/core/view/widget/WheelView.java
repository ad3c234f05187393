/*
 * Draws a five-row number wheel from a NumericWheelAdapter and selects an item by dragging.
 * onTouchEvent records where the press began. On release it turns the vertical distance into whole
 * rows through setCurrentItem, which wraps or clamps the index, and listeners hear both the start
 * and the finish. onDraw paints the current item in black with the view's label in the centre, and
 * two grey neighbours above and below. A row is twice the text size tall, and the measured height
 * fits exactly five rows.
 */
package com.dk.mp.core.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current item between its neighbours. A vertical drag moves by one item per row
 * height; a cyclic wheel wraps around at both ends.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private NumericWheelAdapter adapter;
	private String label = "";
	private boolean cyclic;
	private int currentItem;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Text size is in scaled pixels, so it follows the font scale, and the row height is
		// derived from it.
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		// Does not invalidate, so the change shows at the next redraw or setCurrentItem.
		this.cyclic = cyclic;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		// An adapter must be set first. When cyclic, the double modulo keeps negative values in
		// range: with count 12, index -1 gives ((-1 % 12) + 12) % 12 = 11. Otherwise the index is
		// clamped, so -1 gives 0 and 15 gives 11.
		currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	private float itemHeight() {
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height ignores heightMeasureSpec; it is always five rows.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				(int) (itemHeight() * VISIBLE_ITEMS));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// An upward drag (downY greater than the release y) moves to later items. At 18 sp and
			// density 1 a row is 36 px, so a 50 px upward drag rounds 1.39 up to... rounds 1.39 to
			// 1 item. Only the release changes the item; moves in between are not tracked.
			setCurrentItem(currentItem + Math.round((downY - event.getY()) / itemHeight()));
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
		// Every event is consumed, so the view keeps receiving the gesture through ACTION_UP.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		// With five visible items, i runs from -2 to 2.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			String text = adapter.getItem(index) + (i == 0 ? label : "");
			// Lowering the baseline by a third of the text size sets the glyphs roughly centred on
			// each row's middle.
			canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight() + paint.getTextSize() / 3, paint);
		}
	}
}
