/*
 * Posts a system notification telling the user they were removed from a named group, unless that
 * group name still appears in App.myGroupList.
 */
package com.elletra.xingquban.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.elletra.xingquban.base.App;
import com.elletra.xingquban.entity.Group;
import com.elletra.xinquban.R;

public class NoticeUtil {
	/**
     * 被踢出群组后Notice提示
     * 
     */
    public static void showKickGroupNotice(String groupName) {
		Context context = App.getInstance().getApplicationContext();
		// 群组仍在我的群组列表里时不提示（打开的群组被踢出时，列表已先清空）
		if(App.myGroupList.size()>0) {
			boolean isMyGroup = false;
			for(Group group:App.myGroupList){
				// Matching is by name, not id, so any listed group with the same name suppresses
				// the notice.
				if(groupName.equals(group.getGroup_name())){
					isMyGroup = true;
					break;
				}
			}
			if(isMyGroup){ //是我的群组，不提示
				return;
			}
		}
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
	    mBuilder.setContentTitle("被踢出群组提醒");
        mBuilder.setContentText("您已被踢出群组["+groupName+"]");
        mBuilder.setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE).setDefaults(Notification.DEFAULT_SOUND);
		mBuilder.setSmallIcon(R.drawable.icon);
		Notification inviteNotification = mBuilder.build();
		inviteNotification.flags |= Notification.FLAG_NO_CLEAR;
		// Picks an id from 0 to 4 at random, so a new notice can replace an earlier one that has
		// the same id.
		int notification_id = (int) (Math.random() * 5);
		mNotificationManager.notify(notification_id, mBuilder.build());
	}
}
