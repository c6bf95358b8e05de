/*
 * Runs a timer that fires every second, reads every course from BabyCourseDao, and keeps each
 * course's scheduled reminder in step with its checked flag. A checked course can get a reminder
 * if its reminder weekday matches, its time today is still ahead and isSet is "N". That reminder
 * is scheduled through SheduleTask, aimed at AlamrReceiver, and the course is marked "Y". An
 * unchecked course marked "Y" has its reminder cancelled and is marked "N". The isSet column is
 * what stops the same reminder from being scheduled again on each tick.
 */
package com.elletra.xingquban.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;

import com.elletra.xingquban.broadcast.AlamrReceiver;
import com.elletra.xingquban.db.BabyCourseDao;
import com.elletra.xingquban.entity.Course;
import com.elletra.xingquban.util.SheduleTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmClockService extends Service{

	private BabyCourseDao mBabyCourseDao;
	private Timer timer;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate(){
		timer=new Timer();
		// The first tick comes after one second, then one comes every second on the timer's own
		// thread.
		timer.schedule(new CourseReminderTask(), 1000, 1000);
		mBabyCourseDao = new BabyCourseDao(AlarmClockService.this);
	}

	@Override
	public void onDestroy(){
		// Stops the timer thread so that no further ticks touch the database once the service
		// ends.
		timer.cancel();
		super.onDestroy();
	}
	
	public class CourseReminderTask extends TimerTask {

		@Override
		public void run() {
			try {
				List<Course> courseList = mBabyCourseDao.getCourseList();
				for(Course mCourse:courseList) {
					//设置状态
					String isSet = mCourse.getIsSet();
					if(mCourse.getChecked()==1) {//选中
						//星期数字
						Calendar cal = Calendar.getInstance();
						// Moves today forward by the course's remind value in days. It then maps
						// Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7. For example,
						// remindValue 1 on a Saturday gives Sunday: DAY_OF_WEEK is 1, minus 1 is
						// 0, which becomes 7.
						cal.add( Calendar.DATE, mCourse.getRemindValue());
						int remindWeek = cal.get(Calendar.DAY_OF_WEEK)-1;
						if(remindWeek == 0) {
							remindWeek = 7;
						}
						if(remindWeek==mCourse.getWeekValue()) {
							String time = mCourse.getTime();
							Date now = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							String today = sdf.format(now);
							// Joins today's date with the course's HH:mm time, so time 18:30 gives
							// today at 18:30:00.
							String date = today+" "+time+":00";//yyyy-MM-dd HH:mm:ss
							SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date mkDate = sdf2.parse(date);
							long time2 = mkDate.getTime();
							// Schedules only once per course: isSet must still be N and the moment
							// must lie in the future.
							if("N".equals(isSet) && mkDate.after(now)){
								Intent intent = new Intent(AlarmClockService.this, AlamrReceiver.class);
								intent.putExtra("id", mCourse.getId());
								intent.putExtra("courseName", mCourse.getCourseName());
								SheduleTask shedule = new SheduleTask(AlarmClockService.this);
								Calendar cal2 = Calendar.getInstance();
								cal2.setTime(mkDate);
								// The month is passed as Calendar's zero-based value, so January
								// is 0.
								shedule.startSheduleSpecificData(intent, mCourse.getId(),cal2.get(Calendar.MONTH) , cal2.get(Calendar.DATE), cal2.get(Calendar.HOUR_OF_DAY), cal2.get(Calendar.MINUTE));
								ContentValues values = new ContentValues();
								values.put("isSet", "Y");
								mBabyCourseDao.updateBabyCourseStatus(mCourse.getId(), values);
							}
						}
					}else {//取消选中
						if("Y".equals(isSet)){
							Intent intent = new Intent(AlarmClockService.this, AlamrReceiver.class);
							ContentValues values = new ContentValues();
							SheduleTask shedule = new SheduleTask(AlarmClockService.this);
							shedule.cancelShedule(intent, mCourse.getId());
							values.put("isSet", "N");
							mBabyCourseDao.updateBabyCourseStatus(mCourse.getId(), values);
						}
					
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
