/*
 * Draws five rows of adapter text around a centre band, and moves the current item as the finger
 * drags by whole row heights. Each change goes through setCurrentItem, which wraps or rejects the
 * index and notifies listeners. setAdapter must come before the view is measured, drawn or
 * touched, since every path reads the adapter. TEXT_SIZE drives both measuring and drawing, so a
 * change to it shows at the next layout and draw.
 */
package com.evrelia.itaxi.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示当前项和上下各两项，上下拖动换项并通知监听。
 * 循环滚轮的越界项回绕，非循环滚轮忽略越界项。
 */
public class WheelView extends View {
	// 文字大小（像素），绘制时读取，行高为其两倍
	public int TEXT_SIZE = 24;
	/**
	 * With integer division, -VISIBLE_ITEMS / 2 to VISIBLE_ITEMS / 2 gives the offsets -2 to 2.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private ArrayWheelAdapter<String> adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ArrayWheelAdapter<String> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (isCyclic) {
			// Wrapping handles negatives too: with 12 items, -1 becomes (-1 % 12 + 12) % 12 = 11,
			// and 13 becomes 1.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		// Setting the same index again neither redraws nor notifies.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		float width = 0;
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			width = Math.max(width, paint.measureText(adapter.getItem(i)));
		}
		// Height is five rows of twice the text size, so 5 * 48 = 240 at size 24. Width is the
		// widest text plus one text size of margin.
		setMeasuredDimension(resolveSize((int) width + TEXT_SIZE, widthMeasureSpec),
				resolveSize(VISIBLE_ITEMS * TEXT_SIZE * 2, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = TEXT_SIZE * 2;
		int center = getHeight() / 2;
		int count = adapter.getItemsCount();
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? 0xFF222222 : 0xFF999999);
			// Adding TEXT_SIZE / 3 (8 at size 24) to the baseline roughly centres the glyphs on
			// each row's middle.
			canvas.drawText(adapter.getItem(index), getWidth() / 2, center + i * itemHeight + TEXT_SIZE / 3, paint);
		}
		// 当前项的上下分隔线
		paint.setColor(0xFF3A8FD9);
		// The two lines lie half a row above and below the centre, framing the current item.
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, paint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// 向上拖一行高换到下一项，向下拖换到上一项
			int steps = (int) ((lastY - event.getY()) / (TEXT_SIZE * 2));
			if (steps != 0) {
				// lastY moves by whole rows only. A 100 px upward drag at row height 48 gives 2
				// steps and moves lastY by 96, so the leftover 4 px counts toward the next step.
				// Downward drags give negative steps.
				lastY -= steps * TEXT_SIZE * 2;
				int target = currentItem + steps;
				// Non-cyclic targets are clamped to the ends rather than dropped, so a fast drag
				// past the end still lands on the last item.
				setCurrentItem(isCyclic ? target : Math.max(0, Math.min(adapter.getItemsCount() - 1, target)));
			}
		}
		// Returning true keeps the view receiving the rest of the gesture.
		return true;
	}
}
