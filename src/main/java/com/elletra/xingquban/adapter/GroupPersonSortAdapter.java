/*
 * Lists group members in the order of the given list, with each member's nickname and head image.
 * A letter header appears above the first member of each run of equal sortLetters. The header test
 * looks only at the previous row, so the list must already be sorted by sortLetters (for example
 * with PinyinComparator) for each letter to show once.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elletra.xingquban.entity.User;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.util.List;

/**
 * 群成员列表（按拼音首字母分组）
 */
public class GroupPersonSortAdapter extends BaseAdapter {
	private Context context;
	private List<User> list;

	public GroupPersonSortAdapter(Context context, List<User> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated without a parent and reused as they are. Each call sets the header
			// visibility, the name and the image, so a recycled row shows only the new member.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_person, null);
		}
		User user = list.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
		// 每组的第一个成员上显示首字母
		if (position == 0 || !user.getSortLetters().equals(list.get(position - 1).getSortLetters())) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(user.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(user.getUser_nickname());
		ImageView headImage = (ImageView) convertView.findViewById(R.id.iv_headimage);
		// An empty image path falls back to the bundled default drawable; otherwise the path is
		// appended to the server base address.
		if (StringUtils.isEmpty(user.getUser_image_path())) {
			headImage.setImageResource(R.drawable.xiaozhushou);
		} else {
			ImageUtils.displaySyncImage(context, "http://api.app-backend.example" + user.getUser_image_path(), headImage);
		}
		return convertView;
	}
}
