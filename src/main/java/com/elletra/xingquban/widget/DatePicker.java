/*
 * Builds a year–month–day picker from three WheelViews and keeps the chosen date in a Calendar and
 * in a yyyy-MM-dd-shaped string. Each wheel listener moves the Calendar, reports the new date to
 * the OnChangeListener, re-positions the wheels from the Calendar and rewrites its own slice of
 * the string. onMeasure re-positions all three wheels from that string on every pass.
 * setOnChangeListener must be called before any wheel moves, because the listener is used without
 * a null check.
 */
package com.elletra.xingquban.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elletra.xingquban.util.UnitConverterUtil;

import java.util.Calendar;

public class DatePicker extends LinearLayout {
	private WheelView years;
	private WheelView months;
	private WheelView days;
	/**
	 * Holds the selected date; the getters read it and the wheel positions are derived from it.
	 */
	private Calendar calendar = Calendar.getInstance();
	private OnChangeListener onChangeListener;
	private TextView timeTv;
	private String time="";

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DatePicker(Context context,TextView timeTv) {
		super(context);
		init(context);
		this.timeTv=timeTv;
	}
	
	

	private OnWheelChangedListener onYearsChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView years, int oldValue, int newValue) {
			// newValue is a wheel index, so adding 1900 gives the year. Index 125 with a current
			// year of 2024 adds one year to reach 2025.
			calendar.add(Calendar.YEAR, newValue + 1900 - getYear());
			onChangeListener.onChange(getYear(), getMonth(), getDay(),
					getDayOfWeek());
			// The wheels are re-synced because add keeps the day within the month. For example,
			// February 29 with the year set to 2031 becomes February 28.
			setMonth(getMonth());
			setDay(getDay());
			// Only the first four characters are replaced, keeping the -MM-dd tail.
			time = getYear()+time.substring(4,time.length());
		}
	};

	private OnWheelChangedListener onMonthsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView months, int oldValue, int newValue) {
				// Index 0 is January, and Calendar.MONTH is also 0-based. add keeps the day within the
				// month: day 31 with the month set to April becomes April 30.
				calendar.add(Calendar.MONTH, newValue - calendar.get(Calendar.MONTH));
				onChangeListener.onChange(getYear(), getMonth(), getDay(),
						getDayOfWeek());
				setMonth(getMonth());
				setDay(getDay());
				// The day range follows the month, for example 28 for February in a common year.
				days.setAdapter(new NumericWheelAdapter(1, calendar
						.getActualMaximum(Calendar.DATE), "%02d"));
			// Characters 5–6 become the zero-padded month, for example 3 gives 03, and the yyyy-
			// head and the -dd tail are kept.
			time = time.substring(0,5) + ((getMonth()<10)?"0"+getMonth():getMonth()) + time.substring(7,time.length());
		}
	};

	private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView days, int oldValue, int newValue) {
			// Index 0 is day 1, so the index is shifted by one. Here set, unlike add on the other
			// wheels, writes the day directly.
			calendar.set(Calendar.DATE, newValue + 1);
			onChangeListener.onChange(getYear(), getMonth(), getDay(),
					getDayOfWeek());
			// The adapter is rebuilt with the same month's length each time the day changes.
			days.setAdapter(new NumericWheelAdapter(1, calendar
					.getActualMaximum(Calendar.DATE), "%02d"));
			// Characters 8–9 become the zero-padded day, keeping the yyyy-MM- head and anything
			// after position 10.
			time = time.substring(0,8) + ((getDay()<10)?"0"+getDay():getDay()) + time.substring(10,time.length());
		}
	};

	/**
	 * Adds the views in the order year wheel, 年 label, month wheel, 月 label, day wheel, 日 label,
	 * so they sit left to right in this LinearLayout. Only the month and day wheels wrap around;
	 * the year wheel stops at 1900 and 2100.
	 */
	public void init(Context context) {
		years = new WheelView(context);
		LinearLayout.LayoutParams lparams_years = new LinearLayout.LayoutParams(
				UnitConverterUtil.dip2px(context, 70),
				UnitConverterUtil.dip2px(context, 120));
		lparams_years.setMargins(0, 0, 16, 0);
		years.setLayoutParams(lparams_years);
		years.setAdapter(new NumericWheelAdapter(1900, 2100));
		years.setVisibleItems(5);
		years.addChangingListener(onYearsChangedListener);
		addView(years);
		TextView yearLabel = new TextView(context);
		LinearLayout.LayoutParams yearLabelLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		yearLabelLayout.setMargins(0, 0,16, 0);
		yearLabelLayout.gravity = Gravity.CENTER_VERTICAL;
		yearLabel.setLayoutParams(yearLabelLayout);
		yearLabel.setText("年");
		yearLabel.setTextSize(15);
		addView(yearLabel);

		months = new WheelView(context);
		LinearLayout.LayoutParams lparams_month = new LinearLayout.LayoutParams(
				UnitConverterUtil.dip2px(context, 40),
				UnitConverterUtil.dip2px(context, 120));
		lparams_month.setMargins(0,0,18,0);
		months.setLayoutParams(lparams_month);
		months.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		months.setVisibleItems(5);
		months.setCyclic(true);
		months.addChangingListener(onMonthsChangedListener);
		addView(months);
		TextView monthLabel = new TextView(context);
		LinearLayout.LayoutParams monthLabelLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		monthLabelLayout.setMargins(0, 0, 16,0);
		monthLabelLayout.gravity = Gravity.CENTER_VERTICAL;
		monthLabel.setLayoutParams(monthLabelLayout);
		monthLabel.setText("月");
		monthLabel.setTextSize(15);
		addView(monthLabel);

		days = new WheelView(context);
		days.setLayoutParams(new LinearLayout.LayoutParams(
				UnitConverterUtil.dip2px(context, 40), UnitConverterUtil.dip2px(context, 120)));
		// The first day range uses the month the Calendar held at construction, and setTime later
		// replaces it.
		int maxday_of_month = calendar.getActualMaximum(Calendar.DATE);
		days.setAdapter(new NumericWheelAdapter(1, maxday_of_month, "%02d"));
		days.setVisibleItems(5);
		days.setCyclic(true);
		days.addChangingListener(onDaysChangedListener);
		addView(days);
		TextView dayLabel = new TextView(context);
		LinearLayout.LayoutParams dayLabelLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dayLabelLayout.setMargins(0, 0, 16, 0);
		dayLabelLayout.gravity = Gravity.CENTER_VERTICAL;
		dayLabel.setLayoutParams(dayLabelLayout);
		dayLabel.setText("日");
		dayLabel.setTextSize(15);
		addView(dayLabel);
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public void setYear(int year) {
		// The wheel index is the offset from 1900, matching the year adapter's lower bound, so
		// 2024 maps to index 124.
		years.setCurrentItem(year - 1900);
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public void setMonth(int month) {
		// The month and day wheels start at 1, so their indices are one less than the value.
		months.setCurrentItem(month - 1);
	}

	public int getMonth() {
		// Calendar months are 0-based, so 1 is added to give 1–12.
		return calendar.get(Calendar.MONTH) + 1;
	}

	public void setDay(int day) {
		days.setCurrentItem(day - 1);
	}

	public int getDay() {
		return calendar.get(Calendar.DATE);
	}

	public int getDayOfWeek() {
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Maps a Calendar DAY_OF_WEEK constant to its Chinese weekday character, with Sunday as 日. Any
	 * other value returns null.
	 */
	public static String getDayOfWeekCN(int day_of_week) {
		String result = null;
		switch (day_of_week) {
		case Calendar.SUNDAY:
			result = "日";
			break;
		case Calendar.MONDAY:
			result = "一";
			break;
		case Calendar.TUESDAY:
			result = "二";
			break;
		case Calendar.WEDNESDAY:
			result = "三";
			break;
		case Calendar.THURSDAY:
			result = "四";
			break;
		case Calendar.FRIDAY:
			result = "五";
			break;
		case Calendar.SATURDAY:
			result = "六";
			break;

		default:
			break;
		}
		return result;
	}

	public interface OnChangeListener {
		void onChange(int year, int month, int day, int dayOfWeek);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs on every measure pass. time must be at least 10 characters, with the year at 0–3,
		// the month at 5–6 and the day at 8–9 (yyyy-MM-dd layout). An empty time throws
		// StringIndexOutOfBoundsException, so setTime must be called before layout.
		setYear(Integer.parseInt(time.substring(0, 4)));
		setMonth(Integer.parseInt(time.substring(5, 7)));
		setDay(Integer.parseInt(time.substring(8, 10)));
	}

	/**
	 * Stores the yyyy-MM-dd-shaped string that onMeasure parses and the wheel listeners rewrite, and
	 * sets the calendar and the day range to that date.
	 */
	public void setTime(String time) {
		this.time = time;
		// The month field is 0-based, so 1 is subtracted: 2024-03-15 sets March, and the day range
		// then becomes 1–31.
		calendar.set(Integer.parseInt(time.substring(0, 4)), Integer.parseInt(time.substring(5, 7)) - 1,
				Integer.parseInt(time.substring(8, 10)));
		days.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DATE), "%02d"));
	}
}
