/*
 * Binds a list of Course records to rows that show a time, a combined label and a checkbox, inside
 * a CourseActivity host. Toggling the checkbox writes the new flag three ways: to the in-memory
 * Course, to the database through BabyCourseDao, and to the "courseInfo" preferences under a key
 * built from the row position. A long press opens a confirm dialog whose confirm button deletes
 * the course in the database and then calls the activity's initData. Rows are recycled through a
 * ViewHolder kept as each row's tag.
 */
package com.elletra.xingquban.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elletra.xingquban.CourseActivity;
import com.elletra.xingquban.db.BabyCourseDao;
import com.elletra.xingquban.entity.Course;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.util.List;

public class BabyCourseAdapter extends BaseAdapter {

	private Context context;
	private List<Course> courseList;
	private CourseActivity activity;
	private BabyCourseDao mBabyCourseDao;

	public BabyCourseAdapter(Context context, List<Course> courseList) {
		this.context = context;
		// The cast throws ClassCastException if the adapter is built with any context other than a
		// CourseActivity.
		this.activity = (CourseActivity) context;
		this.courseList = courseList;
		mBabyCourseDao = new BabyCourseDao(context);
	}

	@Override
	public int getCount() {
		return courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the courses' database ids, not list positions.
		return courseList.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_baby_course, null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_layout);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_label = (TextView) convertView
					.findViewById(R.id.tv_label);
			holder.tv_checked = (CheckBox) convertView
					.findViewById(R.id.tv_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Course course = courseList.get(position);

		if (course != null) {
			// When the time is empty the name view is not written, so a recycled row keeps its
			// earlier text there.
			if (!StringUtils.isEmpty(course.getTime())) {
				holder.name.setText(course.getTime());
			}
			// Non-empty parts are joined with single spaces, e.g. name "Piano", course time
			// "9:00", remind time "8:30" gives "Piano 9:00 8:30"; with an empty name the label
			// starts with a space.
			String label = "";

			if (!StringUtils.isEmpty(course.getCourseName())) {
				label = label + course.getCourseName();
			}

			if (!StringUtils.isEmpty(course.getCourseTime())) {
				label = label + " " + course.getCourseTime();
			}

			if (!StringUtils.isEmpty(course.getRemindTime())) {
				label = label + " " + course.getRemindTime();
			}
			holder.tv_label.setText(label);

			// A recycled row still carries the listener of its previous course
			holder.tv_checked.setOnCheckedChangeListener(null);
			// The flag is stored as an int; only 1 counts as checked, any other value shows
			// unchecked.
			if (course.getChecked() == 1) {
				holder.tv_checked.setChecked(true);
			} else {
				holder.tv_checked.setChecked(false);
			}
			holder.tv_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int checked = 1;
					if (!isChecked) {
						checked = 0;
					}
					// The course is looked up again by the position captured when the row was
					// bound, so the write goes to whatever sits at that index in the list now.
					Course course = courseList.get(position);
					course.setChecked(checked);
					ContentValues values = new ContentValues();
					values.put("checked", checked);
					mBabyCourseDao.updateBabyCourseStatus(course.getId(), values);
					//同时更新SharedPreferences
					SharedPreferences mySharedPreferences = context.getSharedPreferences("courseInfo", Context.MODE_PRIVATE); 
				    SharedPreferences.Editor editor = mySharedPreferences.edit();
				    // Preference keys are 1-based: the row at position 0 writes "checked1". commit
				    // writes synchronously before returning.
				    editor.putInt("checked" + (position+1), checked);
				    editor.commit();
				}
			});  
			
			holder.layout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("删除课表");
					builder.setMessage("确认删除此课表？");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int whichButton) {
									Course course = courseList.get(position);
									// The DAO takes the id as a string, so the numeric id is
									// concatenated with an empty string.
									mBabyCourseDao.deleteBabyCourse(course.getId() + "");
									// The activity reloads after the delete so the removed course
									// disappears from the list.
									activity.initData();
								}
							});
					builder.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int whichButton) {
								}
							});
					builder.show();

					// Returning false reports the long press as not consumed.
					return false;
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static final class ViewHolder {
		RelativeLayout layout;
		TextView name;
		TextView tv_label;
		CheckBox tv_checked;
	}

}
