/*
 * Serves as the home screen: it registers itself with App, checks for a logged-in user, opens a
 * section screen for each entry button, and creates a floating navigation popup once the window
 * first gains focus.
 */
package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.ceyice.TestActivity;
import com.elletra.xingquban.siliding.CooperateActivity;
import com.elletra.xingquban.widget.NavPopupWindow;
import com.elletra.xinquban.R;

/**
 * 主界面（启动界面）：各版块入口和悬浮球
 */
public class MainActivity extends BaseActivity {

	private LinearLayout main;
	private NavPopupWindow mNavPopupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		main = (LinearLayout) findViewById(R.id.ll_main);
	}

	@Override
	public void initData() {
		// This activity is registered with the App singleton before getLoginUser is called.
		App.getInstance().setContextActivity(this);
		// 未登录时 getLoginUser 关闭本界面并打开登录界面
		App.getInstance().getLoginUser();
	}

	/**
	 * 打开版块
	 */
	public void openSection(View v) {
		// The clicked view's id chooses the screen to open; seven button ids are handled.
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.btn_found:
			target = RecentActivity.class;
			break;
		case R.id.btn_find_institution:
			target = FindInstitutionActivity.class;
			break;
		case R.id.btn_find_group:
			target = FindGroupActivity.class;
			break;
		case R.id.btn_my:
			target = MyActivity.class;
			break;
		case R.id.btn_test:
			target = TestActivity.class;
			break;
		case R.id.btn_cooperate:
			target = CooperateActivity.class;
			break;
		case R.id.btn_course:
			target = CourseActivity.class;
			break;
		}
		startActivity(new Intent(this, target));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The popup is created once, on the first focus gain while the activity is not finishing,
		// by which point the main layout it receives is attached; the null check stops later focus
		// changes from creating another.
		if (hasFocus && !isFinishing()) {
			if (mNavPopupWindow == null) {
				mNavPopupWindow = new NavPopupWindow(this, main, 0, 0);
			}
		}
	}
}
