/*
 * Collects a new group activity's name, address, attendee limit, date and time, and posts them to
 * the server for the group passed in by intent. The date and time pickers are dialog fragments
 * that write formatted text straight into this activity's two text views. doCreateActivities later
 * reads that text back, so the pickers' output format is exactly what getParams splits. A server
 * status of 200 opens the group's activity list, 301 hands a rebuilt request to
 * TokenTools.autoLogin, and any other status shows the server's info message.
 */
package com.elletra.xingquban;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.Group;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.OperatingStateDialog;
import com.elletra.xinquban.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupActivitiesActivity extends BaseActivity {

	private TextView dateTextView;
	private TextView timeTextView;
	private EditText activityName;
	private EditText activityAddress;
	private EditText activityPersonCount;
	private Group mGroup;
	private boolean isJoined;
	private OperatingStateDialog mOperatingStateDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call has to stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_create_group_activities);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		dateTextView = (TextView) findViewById(R.id.tv_date);
		timeTextView = (TextView) findViewById(R.id.tv_time);
		activityName = (EditText) findViewById(R.id.et_activity_name);
		activityAddress = (EditText) findViewById(R.id.et_activity_address);
		activityPersonCount = (EditText) findViewById(R.id.et_activity_person_count);
	}
	
	@Override
	public void initData() {
		// mGroup supplies groupId for the request and is forwarded to GroupActivitiesActivity on
		// success; isJoined defaults to false when the extra is absent and is only passed along.
		mGroup = (Group) getIntent().getSerializableExtra("group");
		isJoined = getIntent().getBooleanExtra("isJoined", false);
	}
	
	/**
	 * Takes a View so it can serve as a click handler; the chosen date reaches dateTextView
	 * through DatePickerFragment.onDateSet, not through a return value.
	 */
	public void toSetDate(View v){
		DatePickerFragment datePicker = new DatePickerFragment();
		datePicker.show(getFragmentManager(), "datePicker");
	}
	
	public void toSetTime(View v){
		TimePickerFragment timePicker = new TimePickerFragment();
		timePicker.show(getFragmentManager(), "timePicker");
	}
	
	
	/**
	 * Static nested so the framework can recreate the fragment on its own; it must be hosted by a
	 * CreateGroupActivitiesActivity, because onDateSet casts getActivity() to that type to reach
	 * dateTextView.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// 使用当前日期作为对话框中日期选择器的默认日期
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new DatePickerDialog instance and return it
			DatePickerDialog dpd = new DatePickerDialog(getActivity(), this,year, month, day);
			dpd.setTitle("设置活动日期");
			return dpd;
		}

		/**
		 * DatePicker months are zero-based, so month + 1 is shown, and month and day under 10 get
		 * a leading zero: month 2 and day 5 give Y-03-05, the year-month-day shape that getParams
		 * later splits at the dashes.
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			((CreateGroupActivitiesActivity) getActivity()).dateTextView.setText(year + "-" + (month + 1 >= 10 ? month + 1 : "0" + (month + 1)) + "-" + (day >= 10 ? day : "0" + day));
		}
	}

	/**
	 * Same host requirement as DatePickerFragment; the dialog follows the device's 12- or 24-hour
	 * setting for display only.
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener{

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// 使用当前时间作为对话框中时间选择器的默认时间
			final Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			// Create a new TimePickerDialog instance and return it
			TimePickerDialog tpd = new TimePickerDialog(getActivity(),this, hour, minute,DateFormat.is24HourFormat(getActivity()));

			tpd.setTitle("设置活动时间");
			return tpd;
		}

		/**
		 * hourOfDay runs 0 to 23 whatever the dialog showed, and both parts are zero-padded, so 9
		 * and 5 become 09:05.
		 */
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			((CreateGroupActivitiesActivity) getActivity()).timeTextView.setText((hourOfDay >= 10 ? hourOfDay : "0" + hourOfDay) + ":" + (minute >= 10 ? minute : "0" + minute));
		}
	}

	public void doCreateActivities(View v){
		final String name = activityName.getEditableText().toString().trim();
		final String address = activityAddress.getEditableText().toString().trim();
		final String personCount = activityPersonCount.getEditableText().toString().trim();
		final String date = dateTextView.getText().toString();
		final String time = timeTextView.getText().toString();
		// Every field must be non-empty after trimming; if any one is empty, a dialog is shown and
		// no request is built or sent.
		if(StringUtils.isEmpty(name) || StringUtils.isEmpty(address) || StringUtils.isEmpty(personCount) || StringUtils.isEmpty(date) || StringUtils.isEmpty(time)){
			mOperatingStateDialog = new OperatingStateDialog(this, R.style.dialog, "2130837822");
			mOperatingStateDialog.show();
			return;
		}

		// A new queue is made per submit, and the same queue goes into getRequest so that a 301
		// retry can be queued on it.
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(getRequest(mQueue,name,address,personCount,date,time));
		mQueue.start();
	}
	
	/**
	 * Only builds the request; the values are captured as finals so the 301 branch can rebuild an
	 * identical request from them.
	 */
	private Request getRequest(final RequestQueue mQueue,final String name,final String address,final String personCount,final String date,final String time){
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.groupapp.example/api.php/GroupActivity/do.html",  
				new Response.Listener<String>() {  
			@Override  
			public void onResponse(String response) {
				try {
					JSONObject jb = new JSONObject(response);
					int status = jb.getInt("status");
					if(status==200){
						mOperatingStateDialog = new OperatingStateDialog(CreateGroupActivitiesActivity.this, R.style.dialog, "2130837505");
						mOperatingStateDialog.showSingle();
						Intent intent = new Intent(CreateGroupActivitiesActivity.this,GroupActivitiesActivity.class);
						intent.putExtra("group", mGroup);
						intent.putExtra("isJoined", isJoined);
						startActivity(intent);
					}else if(status==301){
						// Passes TokenTools.autoLogin the queue and a fresh copy of this request
						// built from the same values.
						TokenTools.autoLogin(mQueue, getRequest(mQueue, name, address, personCount, date, time));
					}else{
						Toast.makeText(CreateGroupActivitiesActivity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}  
		}, new Response.ErrorListener() {  
			@Override  
			public void onErrorResponse(VolleyError error) { 
				Toast.makeText(CreateGroupActivitiesActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}  
		}) {  
			// Volley calls getParams when it builds the POST body, so the current user's uid and
			// token are read at send time.
			@Override  
			protected Map<String, String> getParams() throws AuthFailureError {  
				Map<String, String> map = new HashMap<String, String>();
				map.put("groupId", mGroup.getGroup_id());
				map.put("groupActName" , name);
				map.put("groupActAddress", address);
				map.put("groupActLimit", personCount);
				// Splits the picker text at each dash, so Y-03-05 gives groupActYear Y and
				// groupActDate 03-05; this relies on the date text having two dashes, as onDateSet
				// and the later steps assume.
				String[] dateArr = date.split("-");
				String year = dateArr[0];
				String monthDay = dateArr[1] + "-" + dateArr[2];
				map.put("groupActYear", year);
				map.put("groupActDate", monthDay);
				map.put("groupActTime", time);
				map.put("uid" , App.getInstance().getCurrentUser().getUser_id()+"");
				map.put("token" , App.getInstance().getCurrentUser().getToken());
				return map;  
			}  
		};
		return stringRequest;
	}
	
	/**
	 * Handles results that carry a date (request code 1) or a time (request code 2); a result with
	 * no data is ignored, and an empty time falls back to 00:00.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			String date;
			switch (requestCode) {
			case 1:
				date = data.getStringExtra("date");
				dateTextView.setText(date);
				break;
			case 2:
				String time = data.getStringExtra("time");
				if(StringUtils.isEmpty(time)){
					timeTextView.setText("00:00");
				}else{
					timeTextView.setText(time);
				}
				break;
			default:
				break;
			}
		}
	}
}
