/*
 * Draws adapter labels around currentItem and turns vertical drags into item changes. A drag adds
 * to scrollOffset; each full itemHeight moved shifts currentItem by one through setCurrentItem,
 * which wraps the index when cyclic and otherwise ignores it if it is out of range, and notifies
 * every listener when the item changes. On release, a leftover offset past half an item moves one
 * more step, and then the offset resets so the selected label sits centred between the two lines.
 */
package com.elletra.xingquban.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.elletra.xingquban.adapter.WheelAdapter;
import com.elletra.xingquban.util.UnitConverterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件（DatePicker/TimePicker 用）：上下拖动选择一项，选中项在中间
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * The measured height is itemHeight times this, so 5 items at 24dp give 120dp.
	 */
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private int itemHeight;
	private float lastY;
	private float scrollOffset;// 拖动中未满一项的偏移
	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		itemHeight = UnitConverterUtil.dip2px(context, 24);
		itemPaint.setTextSize(UnitConverterUtil.dip2px(context, 16));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#DDDDDD"));
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Pulls the current item into a shorter adapter without notifying listeners; an empty
		// adapter leaves it at -1.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * 选中某项，值变化时通知 OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// The double modulo handles negative values: -1 with 12 items becomes 11, and 13
			// becomes 1.
			index = ((index % count) + count) % count;
		}
		// Listeners get the old and new index only when the index actually changes.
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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = UnitConverterUtil.dip2px(getContext(), 40);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		// Draws one extra row above and below the visible ones so partly scrolled rows show at the
		// edges: 5 visible rows give i from -3 to 3.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Row i is placed i item heights from the centre and shifted by the current drag
			// offset.
			float y = centerY + i * itemHeight + scrollOffset;
			itemPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent plus descent centres the text vertically on y.
			canvas.drawText(text, getWidth() / 2f, y - (itemPaint.ascent() + itemPaint.descent()) / 2, itemPaint);
		}
		// These two lines bound the centre slot that marks the selection.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 每拖过一项高度换一项：向下拖选前一项
			int steps = (int) (scrollOffset / itemHeight);
			if (steps != 0) {
				// Keeps the remainder: an offset of 55 with an itemHeight of 24 gives 2 steps and
				// leaves 7.
				scrollOffset -= steps * itemHeight;
				setCurrentItem(currentItem - steps);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A leftover beyond half an item counts as one more step in the drag direction.
			if (Math.abs(scrollOffset) > itemHeight / 2f) {
				setCurrentItem(currentItem - (scrollOffset > 0 ? 1 : -1));
			}
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
