/*
 * Runs preTask on the calling thread and doinBack on a new thread. It then runs postTask through a
 * Handler bound to the thread that constructed the task, which needs a Looper (the main thread has
 * one).
 */
package com.elletra.xingquban.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MyAsyncTask {
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			postTask();
		}
	};
	//前台执行的方法
	public void exeuted(){
		preTask();
		new Thread(){
			@Override
			public void run() {
				// Gives the worker thread its own Looper, so code in doinBack can create handlers
				// there.
				Looper.prepare();
				doinBack();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	//耗时操作放在这里
	public abstract void doinBack();
	//耗时操作之前
	public abstract void preTask();
	//耗时操作之后
	public abstract void postTask();
	
	
}
