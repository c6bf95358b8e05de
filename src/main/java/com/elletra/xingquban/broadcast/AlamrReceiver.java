/*
 * Reacts to a course alarm broadcast. If the intent carries a nonzero id, it sets that course's
 * isSet column to N through BabyCourseDao. It then posts an auto-cancelling notification that
 * vibrates, plays the raw alamr sound and shows the courseName extra as its text.
 */
package com.elletra.xingquban.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.elletra.xingquban.db.BabyCourseDao;
import com.elletra.xinquban.R;

public class AlamrReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing id extra falls back to 0, which the check below treats as having no course row
		// to update.
		int id = intent.getIntExtra("id",0);
		String courseName = intent.getStringExtra("courseName");
		BabyCourseDao mBabyCourseDao = new BabyCourseDao(context);
		if (id != 0) {
			//修改课程表是否设定状态---已经过了设定时
			ContentValues cv = new ContentValues();
			cv.put("isSet", "N");
			mBabyCourseDao.updateBabyCourseStatus(id, cv);
		}
		//通知 
		NotificationManager mNotificationManager =
				(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		//通知创建器
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		//通知的标题与内容
		mBuilder.setContentTitle("宝贝课程提醒");
		mBuilder.setContentText(courseName);
		mBuilder.setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(false)
		.setDefaults(Notification.DEFAULT_VIBRATE)
		.setSmallIcon(R.drawable.icon)
		.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alamr));
		Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
		// Math.random()*5 lies in [0,5), so the cast yields 0 to 4; posting with an id that is
		// already showing replaces that notification.
		int notificationId = (int)(Math.random()*5);
		mNotificationManager.notify(notificationId, mBuilder.build());
	}
}
