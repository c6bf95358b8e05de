/*
 * Draws 27 index labels stacked evenly down the view and maps a vertical touch position to one of
 * them. While a finger is down, each change of letter updates the optional preview TextView and
 * calls the listener once. Repeated events within the same letter are ignored through the choose
 * field. Lifting or cancelling hides the preview and resets choose, so touching the same letter
 * again reports it anew.
 */
package com.elletra.xingquban.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：触摸某个字母时通知监听器，并在提示框中显示该字母
 */
public class SideBar extends View {
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * -1 means that no letter is currently selected.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#858585"));
		paint.setTextAlign(Paint.Align.CENTER);
		// 12sp is converted with scaledDensity, so the labels follow the user's font-size setting.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits at the bottom of each slot: a height of 540 gives slots of 20,
			// with the first baseline at 20.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch y as a fraction of the height picks the slot: y of 100 on a height of 540
		// gives index 5, F. The clamp keeps drags above or below the bar on A or #.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
		} else if (index != choose) {
			choose = index;
			if (textDialog != null) {
				textDialog.setText(LETTERS[index]);
				textDialog.setVisibility(View.VISIBLE);
			}
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// Always consumes the event, so the following MOVE and UP events arrive here.
		return true;
	}
}
