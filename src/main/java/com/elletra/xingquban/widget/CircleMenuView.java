/*
 * Implements a draggable round menu button shown in a NavPopupWindow. Touches move the popup so
 * the grabbed point stays under the finger. A press that moves less than 3 px on both axes stores
 * its position in currentX and currentY and calls the listener given to setOnClickListener.
 * openMenu fills a target view with four labelled buttons and a centre button, and closeMenu
 * shrinks the window back to 50 dp and removes them. setmNavPopupWindow must be called before the
 * first touch, and the context must be an Activity.
 */
package com.elletra.xingquban.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elletra.xingquban.FindGroupActivity;
import com.elletra.xingquban.FindInstitutionActivity;
import com.elletra.xingquban.MainActivity;
import com.elletra.xingquban.MyActivity;
import com.elletra.xingquban.RecentActivity;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.util.UnitConverterUtil;
import com.elletra.xinquban.R;

public class CircleMenuView extends RelativeLayout implements
		View.OnClickListener {
	private Context context;
	/**
	 * Read during construction from the App's shared window parameters. closeMenu edits this
	 * object and passes it to App.windowManager.
	 */
	private WindowManager.LayoutParams windowManagerParams = ((App) getContext()
			.getApplicationContext()).getWindowParams();
	private float x;
	private float y;
	/**
	 * Press offset inside the view, taken on ACTION_DOWN, so a drag moves the popup by the
	 * finger's travel instead of snapping its corner to the finger.
	 */
	private float mTouchX;
	private float mTouchY;
	/**
	 * Adjusted raw position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	private float mStartX;
	private float mStartY;
	/**
	 * Called only from onTouchEvent on a tap, never by the View's own click handling, because
	 * setOnClickListener stores it here without passing it on.
	 */
	private OnClickListener mClickListener;
	private float currentX;
	private float currentY;
	private NavPopupWindow mNavPopupWindow;
	private View parentView;
	private TextView leftBtn;
	private TextView rightBtn;
	private TextView topBtn;
	private TextView bottomBtn;
	private TextView centerBtn;
	public CircleMenuView(Context context) {
		super(context);
		setBackgroundResource(R.drawable.cicle_menu_normal);
		this.context = context;
	}

	public CircleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CircleMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		Rect frame = new Rect();  
		getWindowVisibleDisplayFrame(frame);
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int halfScreenHeight = dm.heightPixels / 2;
		// originY, an offset, is frame.top − 48 +
		// heightPixels/2 − getHeight()/2. For example, with top 72, heightPixels 1920 and view
		// height 100, it is 72 − 48 + 960 − 50 = 934. Raw touch y minus this becomes the popup's y
		// coordinate.
		int originY = frame.top - 48 + halfScreenHeight - this.getHeight() / 2;
		x = event.getRawX();
		y = event.getRawY() - originY;
		// x and y are recomputed from raw screen coordinates on every event before the switch, so
		// updateViewPosition always sees the latest finger position.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			mTouchY = event.getY();
			mStartX = x;
			mStartY = y;
			Log.i("tag", "startX" + mTouchX + "====startY" + mTouchY);
			break;
		case MotionEvent.ACTION_MOVE:
			// While the popup is full height, moves and releases neither drag it nor count as
			// taps.
			if (mNavPopupWindow.getHeight() != WindowManager.LayoutParams.FILL_PARENT) {
				updateViewPosition();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mNavPopupWindow.getHeight() != WindowManager.LayoutParams.FILL_PARENT) {
				updateViewPosition();
				mTouchX = mTouchY = 0;
				// A release counts as a click when x and y are each within 3 px of the press point,
				// in either direction.
				if(Math.abs(x-mStartX)<3&&Math.abs(y-mStartY)<3){
				if (mClickListener != null) {
					// The tap point is stored before the listener runs, so the listener can read
					// it through getCurrentX and getCurrentY.
					currentX = event.getRawX();
					currentY = event.getRawY() - originY;
						mClickListener.onClick(this);
				}}
			}
			break;
		}
		// Every event is consumed, so parents never receive this view's touches.
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Does not call the superclass, so a plain tap is reported only through the 3 px test in
		// onTouchEvent.
		mClickListener = l;
	}

	private void updateViewPosition() {
		// The popup's new origin is the finger position minus the press offset. For a raw x of 500
		// pressed 30 px from the left edge, xv is 470. The size is reset to wrap content on each
		// update.
		int xv = (int) (x - mTouchX);
		int yv = (int) (y - mTouchY);
		mNavPopupWindow.update(xv, yv, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The buttons are added to cmv, not to this view.
	 */
	public void openMenu(CircleMenuView cmv) {
		// Each button uses RelativeLayout rules to sit against one edge of cmv, centred on the
		// other axis, with a 10 dp inset. All of them share this view as their click listener, so
		// onClick tells them apart by identity.
		LayoutParams leftLayout = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		leftLayout.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		leftLayout.setMargins(UnitConverterUtil.dip2px(context, 10), 0,0, 0);
		leftBtn = new TextView(context);
		leftBtn.setText("发现");
		leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		leftBtn.setTextColor(Color.parseColor("#28b8a7"));
		leftBtn.setOnClickListener(this);
		cmv.addView(leftBtn, leftLayout);

		LayoutParams rightLayout = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		rightLayout.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		rightLayout.setMargins(0, 0, UnitConverterUtil.dip2px(context, 10), 0);
		rightBtn = new TextView(context);
		rightBtn.setText("我的");
		rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		rightBtn.setTextColor(Color.parseColor("#28b8a7"));
		rightBtn.setOnClickListener(this);
		cmv.addView(rightBtn, rightLayout);

		LayoutParams topLayout = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		topLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		topLayout.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		topLayout.setMargins(0, UnitConverterUtil.dip2px(context, 10), 0, 0);
		topBtn = new TextView(context);
		topBtn.setText("找机构");
		topBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		topBtn.setTextColor(Color.parseColor("#28b8a7"));
		topBtn.setOnClickListener(this);
		cmv.addView(topBtn, topLayout);

		LayoutParams bottomLayout = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bottomLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		bottomLayout.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		bottomLayout.setMargins(0, 0, 0, UnitConverterUtil.dip2px(context, 10));
		bottomBtn = new TextView(context);
		bottomBtn.setText("找群组");
		bottomBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		bottomBtn.setTextColor(Color.parseColor("#28b8a7"));
		bottomBtn.setOnClickListener(this);
		cmv.addView(bottomBtn, bottomLayout);
		
		LayoutParams centerLayout = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		centerLayout.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		centerBtn = new TextView(context);
		centerBtn.setBackgroundResource(R.drawable.home);
		centerBtn.setOnClickListener(this);
		cmv.addView(centerBtn, centerLayout);
	}

	public void closeMenu() {
		// Restores the collapsed look: the normal background, a 50 dp by 50 dp window and no child
		// buttons.
		setBackgroundResource(R.drawable.cicle_menu_normal);
		windowManagerParams.width = UnitConverterUtil.dip2px(context,
				50);
		windowManagerParams.height = UnitConverterUtil.dip2px(context,
				50);
		App.windowManager.updateViewLayout(this, windowManagerParams);
		removeAllViews();
	}

	@Override
	public void onClick(View v) {
		// A tap on one of the five menu buttons starts its activity. Any view passed in here, even
		// one that starts nothing, still finishes the host Activity and dismisses the popup.
		Intent intent = new Intent();
		if (v == leftBtn) {
			intent.setClass(context, RecentActivity.class);
			context.startActivity(intent);
		} else if (v == rightBtn) {
			intent.setClass(context, MyActivity.class);
			context.startActivity(intent);
		} else if (v == topBtn) {
			intent.setClass(context, FindInstitutionActivity.class);
			context.startActivity(intent);
		} else if (v == bottomBtn) {
			intent.setClass(context, FindGroupActivity.class);
			context.startActivity(intent);
		}else if (v == centerBtn) {
			intent.setClass(context, MainActivity.class);
			context.startActivity(intent);
		}
		((Activity) context).finish();
		mNavPopupWindow.dismiss();
	}

	public NavPopupWindow getmNavPopupWindow() {
		return mNavPopupWindow;
	}

	public void setmNavPopupWindow(NavPopupWindow mNavPopupWindow) {
		this.mNavPopupWindow = mNavPopupWindow;
	}

	public float getCurrentX() {
		return currentX;
	}

	public void setCurrentX(float currentX) {
		this.currentX = currentX;
	}

	public float getCurrentY() {
		return currentY;
	}

	public void setCurrentY(float currentY) {
		this.currentY = currentY;
	}

	public View getParentView() {
		return parentView;
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

}
