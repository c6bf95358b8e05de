/*
 * Shows the courses stored on the device in a list, with an add button that opens
 * AddCourseActivity and a header area that closes the screen. initData reads the list from
 * BabyCourseDao, and onRestart reads it again, so returning from another activity shows fresh
 * data. Each creation also starts AlarmClockService.
 */
package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elletra.xingquban.adapter.BabyCourseAdapter;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.db.BabyCourseDao;
import com.elletra.xingquban.entity.Course;
import com.elletra.xingquban.service.AlarmClockService;
import com.elletra.xinquban.R;

import java.util.List;

public class CourseActivity extends BaseActivity {

	private TextView addCourse;
	private RelativeLayout rlback;
	private ListView cousrseListView;
	private List<Course> courseList;
	private BabyCourseAdapter mBabyCourseAdapter;
	private static BabyCourseDao mBabyCourseDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_course);
		// The private no-argument findViewById only binds this screen's three views. The calls
		// inside it resolve to the platform's id-taking method.
		findViewById();
		setClickListener();
		// The DAO is created before the base onCreate and stored in a static field shared by all
		// instances. initData reads it from there.
		mBabyCourseDao = new BabyCourseDao(this);
		super.onCreate(savedInstanceState);
		startService(new Intent(this, AlarmClockService.class));
	}

	private void findViewById() {
		addCourse = (TextView) findViewById(R.id.tv_addCourse);
		rlback = (RelativeLayout) findViewById(R.id.rl_course);
		cousrseListView = (ListView) findViewById(R.id.lv_cousrse);
	}

	private void setClickListener() {
		addCourse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CourseActivity.this, AddCourseActivity.class);
				startActivity(intent);
			}
		});
		
		rlback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
        courseList = mBabyCourseDao.getCourseList();
        mBabyCourseAdapter = new BabyCourseAdapter(this, courseList);
        cousrseListView.setAdapter(mBabyCourseAdapter);
	}

	// 从添加课程返回时重新加载列表
	@Override
	protected void onRestart() {
		super.onRestart();
		initData();
	}
}
