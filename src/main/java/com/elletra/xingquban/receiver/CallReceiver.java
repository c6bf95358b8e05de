/*
 * Logs a debug line saying an incoming call arrived and does nothing else with the broadcast.
 */
package com.elletra.xingquban.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;

/**
 * 呼叫接收者
 */
public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EMLog.d("CallReceiver", "app received a incoming call");
    }

}
