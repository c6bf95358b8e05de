/*
 * Collects static helpers for connectivity and storage checks, chat message previews, the top
 * running activity, and an 11-digit mobile number pattern. It also runs code on, or reads strings
 * through, the application's main handler and context. The digest turns an EMMessage into a
 * one-line preview chosen by message type. The UI-thread and string helpers depend on App having
 * already set its main handler and application context.
 */
package com.elletra.xingquban.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.elletra.xingquban.base.App;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	private static final String TAG = "CommonUtils";
	
	/**
     * 检测是否已经连接上网
     */
    public static boolean isNetWorkConnected(Context context) {
        // A null context or no active network both give false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    
    /**
     * 检测sdcard是否可用
     */
    public static boolean isExitsSdcard() {
        // True only when external storage is mounted with read and write access.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }
    
    public static String getMessageDigest(EMMessage message, Context context){
    	String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
		    // Received locations name the sender through the %1$s slot and return at once. Sent
		    // ones use a fixed label.
		    if (message.direct == EMMessage.Direct.RECEIVE) {
		        digest = "[%1$s的位置]";
		        digest = String.format(digest, message.getFrom());
		        return digest;
		    } else {
		        digest = "[我的位置]";
		    }
		    break;
		case IMAGE: // 图片消息
		    digest = "[图片]";
		    break;
		case VOICE:// 语音消息
		    digest = "[声音]";
		    break;
		case VIDEO: // 视频消息
		    digest = "[小视频]";
		    break;
		case TXT: // 文本消息
		    // Text flagged as a voice call gets a prefix before its text. The flag reads as false
		    // when absent.
		    if(!message.getBooleanAttribute(Constant.MESSAGE_ATTR_IS_VOICE_CALL, false)){
		        TextMessageBody txtBody = (TextMessageBody) message.getBody();
		        digest = txtBody.getMessage();
		    }else{
		        TextMessageBody txtBody = (TextMessageBody) message.getBody();
		        digest = "[语音通话]" + txtBody.getMessage();
		    }
		    break;
		case FILE: //普通文件消息
		    digest = "[文件]";
		    break;
		// Unknown types are logged and give an empty digest.
		default:
		    EMLog.e(TAG, "error, unknow type");
		    return "";
		}
		
		return digest;
	}
    
    
    /**
     * Package-private variant that reads from the given context rather than App's application
     * context.
     */
    static String getString(Context context, int resId){
		return context.getResources().getString(resId);
	}
    
    public static String getTopActivity(Context context){        
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);        
        // Asks for only one running task, the foreground one. It returns that task's top activity
        // class name, or an empty string when none is reported.
        List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty())
            return (runningTaskInfos.get(0).topActivity).getClassName();        
        else
            return "";
    }
    
    public static boolean PhoneNum(String phonenum){
		// Needs exactly 11 digits: a three-digit prefix from the listed sets, then eight digits.
		// For example, 13812345678 matches and 12345678901 does not.
		String MOBLIE = "^(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}$";
		Pattern p = Pattern.compile(MOBLIE);
		Matcher m = p.matcher(phonenum);
		return m.matches();
	}
    
    /**
     * 在主线程中执行代码
     * 
     * @param runnable
     */
    public static void runOnUIThread(Runnable runnable) {
        // Posts rather than running directly, so the runnable runs later on the main looper even
        // when called from the main thread.
        Handler handler = App.getMainHandler();

        handler.post(runnable);
    }
    
    public static String getString(int resId) {
        return App.applicationContext.getResources().getString(resId);
    }
}
