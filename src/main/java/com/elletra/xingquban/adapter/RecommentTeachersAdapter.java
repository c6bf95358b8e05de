/*
 * Lists recommended teachers, one row per item, with the teacher name and the number of people who
 * recommended them. Rows are inflated once and reused. Both texts are set on every call, so
 * recycled rows show the current item.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elletra.xingquban.entity.RecommentTeacher;
import com.elletra.xinquban.R;

import java.util.List;

/**
 * 推荐老师列表：老师姓名和推荐人数
 */
public class RecommentTeachersAdapter extends BaseAdapter {
	private Context context;
	private List<RecommentTeacher> teacherList;

	public RecommentTeachersAdapter(Context context, List<RecommentTeacher> teacherList) {
		this.context = context;
		this.teacherList = teacherList;
	}

	@Override
	public int getCount() {
		return teacherList.size();
	}

	@Override
	public Object getItem(int position) {
		return teacherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with no parent; later calls reuse the view passed in.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recomment_teacher, null);
		}
		// The count is concatenated as it is, so a getNum() of 3 shows as "3人推荐".
		RecommentTeacher teacher = teacherList.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(teacher.getCom_teacher());
		((TextView) convertView.findViewById(R.id.tv_num)).setText(teacher.getNum() + "人推荐");
		return convertView;
	}
}
