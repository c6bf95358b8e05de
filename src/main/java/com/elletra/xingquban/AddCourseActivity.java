/*
 * Lets the user enter a course with a weekday, a start time and a reminder lead, then stores it
 * through BabyCourseDao and starts AlarmClockService. onCreate must look up the views before tp()
 * and setClickListen() use them. The time picker listener keeps a zero-padded time string. The two
 * list dialogs from onCreateDialog store a 1-based weekday and reminder index and write the chosen
 * label into the matching field. toSave checks the three text fields and copies all of these
 * values into a Course.
 */
package com.elletra.xingquban;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elletra.xingquban.db.BabyCourseDao;
import com.elletra.xingquban.entity.Course;
import com.elletra.xingquban.service.AlarmClockService;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.widget.OperatingStateDialog;
import com.elletra.xinquban.R;

/**
 * 添加宝宝课程Activity
 * 
 *
 */
public class AddCourseActivity extends Activity {
	
	private EditText courseName;
	private RelativeLayout rlback;
	private TimePicker timePicker;
	private EditText shangke;
	private EditText tiqian;
	private OperatingStateDialog mOperatingStateDialog;
	
	/**
	 * Matches the picker's default from tp(); it is replaced only when the user moves the picker.
	 */
	private String time="12:00";
	/**
	 * 1-based index into R.array.weekarray; stays 0 until a weekday is confirmed.
	 */
	private int weekValue; //上课星期
	/**
	 * 1-based index into R.array.tiqian, starting at the first entry.
	 */
	private int remindValue = 1; //提前提醒时间标识号
	private BabyCourseDao mBabyCourseDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去处title头
		setContentView(R.layout.activity_add_course);
		findViewById();
		setClickListen();
		tp();
		// The DAO is created after the listeners, but it is only used in toSave, which needs user
		// input first.
		mBabyCourseDao = new BabyCourseDao(this);
	}
	
	private void findViewById() {
		rlback = (RelativeLayout) findViewById(R.id.rl_addCourse);
		timePicker = (TimePicker) findViewById(R.id.tp_timepicker);
		courseName = (EditText) findViewById(R.id.et_courseName);
		shangke = (EditText) findViewById(R.id.tv_shangke);
		tiqian = (EditText) findViewById(R.id.tv_tiqian);
	}

	/**
	 * tp:TimePicker调整为24小时显示，并且设置默认时间为12:00
	 */
	public void tp() {

		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(12);
		timePicker.setCurrentMinute(0);
		
		// The listener is attached after the 12:00 defaults are set, so those calls cannot change
		// time.
		timePicker.setOnTimeChangedListener(tpListener);
	}

	/**
	 * 监听中用于选择时间时的响应
	 */
	private TimePicker.OnTimeChangedListener tpListener = new TimePicker.OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			String hour ;
			String newMinute;
			// Both parts are padded to two digits: hour 9 and minute 5 give "09:05", and hour 14
			// and minute 30 give "14:30".
			if(hourOfDay<10){
				hour = "0"+hourOfDay;
			}else{
				hour = new String(hourOfDay+"");
			}
			if(minute<10){
				newMinute = "0"+minute;
			}else{
				newMinute = new String(minute+"");
			}
			time = hour+":"+newMinute;
		}
	};

	/**
	 * toSetTime: 选择上课时间
	 * 
	 * @param v
	 */
	public void toSetTime(View v) {
		showDialog(1);
	}

	/**
	 * toRemindTime:选择提前提醒时间
	 * 
	 * @param v
	 */
	public void toRemindTime(View v) {
		showDialog(2);
	}

	/**
	 * setlistener:点击时的监听
	 */
	private void setClickListen() {
		rlback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddCourseActivity.this.finish();
			}
		});
	}

	/**
	 * 弹出AlertDialog的dialog
	 * @param id
	 */
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// Both cases build and show an AlertDialog themselves; the method still returns this null.
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder_shangke = new AlertDialog.Builder(this);
			   builder_shangke.setTitle("请选择一个上课时间");
			   // The listener records the index of the item tapped last; it starts at 0, matching
			   // the preselected first item.
			   final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			   builder_shangke.setSingleChoiceItems(R.array.weekarray, 0, choiceListener);
			   DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 TextView tvName=(TextView)findViewById(R.id.tv_shangke);
						 int choiceWhich = choiceListener.getWhich();
						 // Index 2 (the third entry) stores weekValue 3 and puts that entry's text
						 // into tv_shangke, the same field that toSave reads.
						 weekValue=choiceWhich+1;
						 String name=getResources().getStringArray(R.array.weekarray)[choiceWhich];
						 tvName.setText(name);
					}
				};
			   builder_shangke.setPositiveButton("确定", btnListener);
			   builder_shangke.show();
			   break;
		case 2:
			AlertDialog.Builder builder_tiqian = new AlertDialog.Builder(this);			
			builder_tiqian.setTitle("请选择一个提醒时间");
			final ChoiceOnClickListener choiceListener2 = new ChoiceOnClickListener();
			builder_tiqian.setSingleChoiceItems(R.array.tiqian, 0, choiceListener2);
		    DialogInterface.OnClickListener btnListener2 = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TextView tvName=(TextView)findViewById(R.id.tv_tiqian);
						 int choiceWhich = choiceListener2.getWhich();
						 // Same 1-based mapping as the weekday: index 0 gives remindValue 1, and
						 // the label goes into tv_tiqian.
						 remindValue=choiceWhich+1;
						 String name=getResources().getStringArray(R.array.tiqian)[choiceWhich];
						 tvName.setText(name);
					}
			};
			builder_tiqian.setPositiveButton("确定", btnListener2);
			builder_tiqian.show();
			break;
		}
		return dialog;	
	}
	
	/**
	 * Function:保存课程
	 * @param v
	 */
	public void toSave(View v) {
		String courseNameValue = courseName.getEditableText().toString().trim();
		String courseTime = shangke.getEditableText().toString().trim();
		String remindTime = tiqian.getEditableText().toString().trim();
		
		// The course name, weekday label and reminder label must all be non-empty after trimming;
		// otherwise only the state dialog is shown.
		if (StringUtils.isEmpty(courseNameValue)||
				StringUtils.isEmpty(courseTime)||
				StringUtils.isEmpty(remindTime)) {
			
			mOperatingStateDialog = new OperatingStateDialog(AddCourseActivity.this, 
							R.style.dialog, "2130837822");
			mOperatingStateDialog.show();
		} else {		
			Course course = new Course();
			course.setCourseName(courseNameValue);
			course.setCourseTime(courseTime);
			course.setTime(time);
			course.setRemindTime(remindTime);
			course.setWeekValue(weekValue);
			course.setRemindValue(remindValue);
			// New courses are saved with checked set to 1 and isSet set to "N".
			course.setChecked(1);
			course.setIsSet("N");
			
			mBabyCourseDao.saveBabyCourse(course);
			// The service is started right after the row is saved, so it runs with the new course
			// already stored.
			startService(new Intent(this, AlarmClockService.class));
			
			finish();
		}
	}

	/**
	 * 自定义用于AlertDialog选择时控制选择时的监听器 ———— 内部类
	 */
	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {
		/**
		 * Matches the checked item passed to setSingleChoiceItems (0), so confirming without a tap
		 * selects the first entry.
		 */
		private  int which = 0;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}
}
