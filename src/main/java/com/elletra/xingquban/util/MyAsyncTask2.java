/*
 * Runs preTask, then doinBack, then postTask, all on the calling thread. postTask runs only if the
 * shared static myAsyncTaskTag equals "done" afterwards.
 */
package com.elletra.xingquban.util;

public abstract class MyAsyncTask2 {
	/**
	 * Shared by every instance, so doinBack must set it to done for postTask to run.
	 */
	public static String myAsyncTaskTag = "";

	// 线程前台执行
	// 前台执行的方法
	public void exeuted() {

		preTask();
		doinBack();
		if ("done".equals(myAsyncTaskTag)) {
			postTask();
		}
	}

	public abstract void doinBack();// 耗时操作放在这里

	public abstract void preTask();// 耗时操作之前

	public abstract void postTask();// 耗时操作之后
}
