/*
 * Sets and cancels one-shot wake-up alarms that broadcast a given Intent. The requestCode together
 * with an equal Intent identifies the alarm, so a cancel must use the same pair that set it.
 */
package com.elletra.xingquban.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * 定时任务：用 AlarmManager 在指定时间广播给定的 Intent
 */
public class SheduleTask {

	private Context context;
	private AlarmManager alarmManager;

	public SheduleTask(Context context) {
		this.context = context;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 在今年的某月某日某时某分发出广播（month 从 0 起，同 Calendar）
	 */
	public void startSheduleSpecificData(Intent intent, int requestCode, int month, int day, int hour, int minute) {
		// The calendar starts from the current time, so the year is this year. A moment already
		// past fires right away.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// FLAG_UPDATE_CURRENT reuses a matching pending intent and updates its extras. Setting
		// again with the same pair therefore reschedules that alarm instead of adding a second
		// one.
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
	}

	/**
	 * 取消定时广播
	 */
	public void cancelShedule(Intent intent, int requestCode) {
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pi);
	}
}
