package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * 替代友盟统计 SDK（com.umeng.analytics.MobclickAgent）：不上报，只记日志
 */
public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
		Log.d("MobclickAgent", "event: " + eventId);
	}
}
