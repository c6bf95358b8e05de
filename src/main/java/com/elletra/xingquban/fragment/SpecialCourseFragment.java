/*
 * Shows an organisation's featured courses in a list widget that goes inside a scroll view, with
 * the course list passed through the fragment arguments. initData reads the list back, reveals the
 * list view when it has entries and attaches CourseAdapter either way.
 */
package com.elletra.xingquban.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elletra.xingquban.adapter.CourseAdapter;
import com.elletra.xingquban.entity.Course;
import com.elletra.xingquban.widget.ListViewForScrollView;
import com.elletra.xinquban.R;

import java.io.Serializable;
import java.util.List;

public class SpecialCourseFragment extends Fragment {
	private ListViewForScrollView specialCourse;
	private CourseAdapter mCourseAdapter;
	private List<Course> courseList;
	private TextView orgFeaturedTextView;
	private String org_featured;
	
	public SpecialCourseFragment(){
	}

	// 课程放在 arguments 里，系统重建页面时也能取回
	public SpecialCourseFragment(List<Course> list){
		Bundle args = new Bundle();
		// The cast requires the passed list to be Serializable, since it is read back from the
		// arguments in initData.
		args.putSerializable("courseList", (Serializable) list);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_special_course, null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View v) {
		specialCourse = (ListViewForScrollView) v.findViewById(R.id.lv_special_course);
		orgFeaturedTextView = (TextView) v.findViewById(R.id.tv_org_featured);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		courseList = (List<Course>) getArguments().getSerializable("courseList");
		// An empty list leaves the list view at its layout visibility, yet the adapter is still
		// attached below.
		if(courseList.size() > 0){
			specialCourse.setVisibility(View.VISIBLE);
		}
		mCourseAdapter = new CourseAdapter(getActivity(), courseList);
		specialCourse.setAdapter(mCourseAdapter);
	}
}
