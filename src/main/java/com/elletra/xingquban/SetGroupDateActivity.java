/*
 * Lets the user pick a date, starting from today, and returns it to the caller as a "yyyy-MM-dd"
 * string. The picker's change listener rebuilds the date field, and doSave puts it in the result
 * intent under "date" with RESULT_CANCELED, then finishes.
 */
package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.widget.DatePicker;
import com.elletra.xinquban.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SetGroupDateActivity extends BaseActivity{
	private DatePicker mDatePicker;
	/**
	 * Only the change listener updates it, so doSave returns the initial value if the picker never
	 * reports a change.
	 */
	private String date = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set_group_date);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		mDatePicker = (DatePicker) findViewById(R.id.dp_date);
		// The picker starts at today's date, formatted as a "yyyy-MM-dd" string.
		mDatePicker.setTime(new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date()));
		mDatePicker.setOnChangeListener(dp_onchanghelistener);
	}

	@Override
	public void initData() {
	}

	/**
	 * Called from the layout; the chosen date goes back to the caller through the result intent.
	 */
	public void doSave(View view) {
		Intent intent = new Intent();
		intent.putExtra("date", date);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {

		// Month 3 and day 7, for example, become "-03-07" after the year, while 11 and 12 stay as
		// "-11-12".
		@Override
		public void onChange(int year, int month, int day, int day_of_week) {
			// 格式化为 yyyy-MM-dd，月和日不足两位时补零
			date = new StringBuilder().append(year).append("-")
					.append(month < 10 ? "0" + month : month).append("-")
					.append(day < 10 ? "0" + day : day).toString();
		}
	};
}
