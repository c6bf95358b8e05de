/*
 * Binds Course items to rows that show a title, content text and a separator view that is hidden
 * for the course flagged as first. Rows are recycled through a ViewHolder stored as the row's tag.
 * The constructor casts the context to Activity, so another context type throws
 * ClassCastException.
 */
package com.elletra.xingquban.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elletra.xingquban.entity.Course;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.util.List;

public class CourseAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	private List<Course> courseList;

	public CourseAdapter(Context context, List<Course> courseList) {
		this.context = context;
		this.activity = (Activity) context;
		this.courseList = courseList;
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
		// Row ids come from the courses themselves, not from their positions.
		return courseList.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_course, null);
			holder.firstSp = convertView.findViewById(R.id.v_first_sp);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Course course = courseList.get(position);

		if (course != null) {
			if (!StringUtils.isEmpty(course.getTitle())) {
				holder.name.setText(course.getTitle());
			} else {
				// An empty title is replaced by a fixed placeholder text, so the name view is
				// always written.
				holder.name.setText("未设置课程名称");
			}

			// Empty content leaves the content view unwritten, so a recycled row keeps its
			// previous text.
			if (!StringUtils.isEmpty(course.getContent())) {
				holder.content.setText(course.getContent());
			}
		}

		// Both branches set the separator's visibility, so a recycled row that belonged to the
		// first course gets its separator back.
		if (course.isFirst()) {
			holder.firstSp.setVisibility(View.GONE);
		} else {
			holder.firstSp.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	static final class ViewHolder {
		View firstSp;
		TextView name;
		TextView content;
	}

}
