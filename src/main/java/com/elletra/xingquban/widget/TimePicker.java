/*
 * Lays out two cyclic wheels in a row, hours 0-23 and minutes 0-59, each followed by a text label.
 * The time string drives what the wheels show: every measure pass parses the hour and minute from
 * it and moves the wheels there. When a wheel moves, its listener stores the value in calendar,
 * reports both values to onChangeListener, and writes the new value back into time. Later measures
 * therefore keep the chosen position. The getters read calendar, which only these listeners set.
 */
package com.elletra.xingquban.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elletra.xingquban.util.UnitConverterUtil;

import java.util.Calendar;

public class TimePicker extends LinearLayout {

	private WheelView hours;
	private WheelView mins;
	private OnChangeListener onChangeListener;
	/**
	 * Only HOUR_OF_DAY and MINUTE are used; getHourOfDay and getMinute read them from here, not
	 * from the wheels.
	 */
	private Calendar calendar = Calendar.getInstance();
	private boolean isHourOfDay = true;
	/**
	 * Must be set through setTime before the first measure. It must match "yyyy-MM-dd HH:mm", with
	 * the hour at chars 11-12 and the minute at 14-15. The empty default makes substring throw.
	 */
	private String time = "";
	public TimePicker(Context context) {
		super(context);
		init(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context){
		hours = new WheelView(context);
		LayoutParams lparams_hours = new LayoutParams(UnitConverterUtil.dip2px(context,40),
				UnitConverterUtil.dip2px(context,120));
		// These margins are raw pixels, unlike the dip-converted wheel sizes.
		lparams_hours.setMargins(0, 0, 25, 0);
		lparams_hours.gravity = Gravity.CENTER;
		hours.setLayoutParams(lparams_hours);
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		hours.setVisibleItems(5);
		hours.setCyclic(true);
		hours.addChangingListener(onHoursChangedListener);
		
		addView(hours);
		TextView hourLabel = new TextView(context);
		LayoutParams hourLabelLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hourLabelLayout.setMargins(0, 0, 16, 0);
		hourLabelLayout.gravity = Gravity.CENTER;
		hourLabel.setLayoutParams(hourLabelLayout);
		hourLabel.setText("时");
		hourLabel.setTextColor(Color.parseColor("#333333"));
		hourLabel.setTextSize(15);
		addView(hourLabel);
		
		mins = new WheelView(context);
		LayoutParams lparams_mins = new LayoutParams(UnitConverterUtil.dip2px(context,40) ,
				UnitConverterUtil.dip2px(context,120) );
		lparams_mins.setMargins(0, 0, 25, 0);
		lparams_mins.gravity = Gravity.CENTER;
		mins.setLayoutParams(lparams_mins);
		// "%02d" shows minutes two digits wide, so 5 appears as 05; hours use the adapter's
		// default format.
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setVisibleItems(5);
		mins.setCyclic(true);
		mins.addChangingListener(onMinsChangedListener);
		addView(mins);
		TextView minsLabel = new TextView(context);
		LayoutParams minsLabelLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		minsLabelLayout.setMargins(0, 0, 16, 0);
		minsLabelLayout.gravity = Gravity.CENTER;
		minsLabel.setLayoutParams(minsLabelLayout);
		minsLabel.setText("分");
		minsLabel.setTextColor(Color.parseColor("#333333"));
		minsLabel.setTextSize(15);
		addView(minsLabel);
	}
	
	public void setOnChangeListener(OnChangeListener onChangeListener){
		this.onChangeListener = onChangeListener;
	}
	
	/**
	 * Moves the wheel only; calendar changes only through the wheel change listener.
	 */
	public void setHourOfDay(int hour){
		hours.setCurrentItem(hour);
	}
	
	public int getHourOfDay(){
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
	
	public void setMinute(int minute){
		mins.setCurrentItem(minute);
	}
	
	public int getMinute(){
		return calendar.get(Calendar.MINUTE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//按time字符串中的时、分设置滚轮
		setHourOfDay(Integer.parseInt(time.substring(11, 13)));
		setMinute(Integer.parseInt(time.substring(14, 16)));
	}
	
 public void setTime(String time){this.time=time;}
	public interface OnChangeListener{
		public void onChange(int hourOfDay,int min);
	}

	/**
	 * 小时变化 监听
	 */
	private OnWheelChangedListener onHoursChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			calendar.set(Calendar.HOUR_OF_DAY, newValue);
			// onChangeListener must be set before a wheel moves.
			onChangeListener.onChange(getHourOfDay(),getMinute());
			// 修改时间
			time = time.substring(0, 11)
					+ (getHourOfDay()<10?("0"+getHourOfDay()):getHourOfDay())
					+ time.substring(13,time.length());
		}
	};
	/**
	 * 分钟变化 监听
	 */
	private OnWheelChangedListener onMinsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			calendar.set(Calendar.MINUTE, newValue);
			onChangeListener.onChange(getHourOfDay(),getMinute());
			// 修改时间
			time = time.substring(0, 14)
					+ (getMinute()<10?("0"+getMinute()):getMinute())
					+ time.substring(16,time.length());
		}		
	};
}
