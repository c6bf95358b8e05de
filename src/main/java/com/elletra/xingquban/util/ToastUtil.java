/*
 * Reuses one static Toast for every message, so a new message replaces the current text instead of
 * stacking toasts. showToast posts to the main thread through CommonUtils. showToast2 acts
 * directly and must be called on the main thread.
 */
package com.elletra.xingquban.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static Toast mToast;
	 public static void showToast(final Context mContext, final String msg) {
        CommonUtils.runOnUIThread(new Runnable() {
            public void run() {
                if(mToast == null){
                	// The Toast is created once with the first caller's context and kept for all
                	// later calls.
                	mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
                }
            	
            	mToast.setText(msg);
            	mToast.show();
            }
        });
    }
	 
	public static void showToast2(final Context mContext, final String msg) {
		 if(mToast == null){
         	mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
         }
     	
     	mToast.setText(msg);
     	mToast.show();
     }
}
