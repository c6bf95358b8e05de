package com.elletra.xingquban.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有界面的基类：子类先 setContentView 再调用 super.onCreate，
 * 这里依次执行 initView() 和 initData()
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 初始化数据
	 */
	public abstract void initData();
}
