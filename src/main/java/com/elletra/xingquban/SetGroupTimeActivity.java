/*
 * Lets the user pick a time of day and returns it to the caller as an "H:mm" string, such as
 * "9:05", in the "time" extra.
 */
package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.widget.TimePicker;
import com.elletra.xinquban.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SetGroupTimeActivity extends BaseActivity {
	private TimePicker mTimePicker;
	
	private String time="";
	
	TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {
		public void onChange(int hour, int minute) {
			// Pads minutes to two digits but not hours, matching the "H:mm" default, so hour 9 and
			// minute 5 give "9:05".
			time = hour+":"+(minute<10 ? "0"+minute : minute);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set_group_time);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		mTimePicker = (TimePicker) findViewById(R.id.tp_timepicker);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间       
		mTimePicker.setTime(formatter.format(curDate));
		// Starts from the current time, so saving without touching the picker still returns a
		// value.
		time = new SimpleDateFormat("H:mm").format(curDate);
		mTimePicker.setOnChangeListener(tp_onchanghelistener);
	}

	@Override
	public void initData() {

	}
	
	public void doSave(View view){
		Intent intent = new Intent();
		intent.putExtra("time", time);
		// The chosen time travels in the "time" extra of the result intent before the screen
		// closes.
		setResult(RESULT_CANCELED,intent);
		finish();
	}

}
