package com.elletra.xingquban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elletra.xingquban.entity.Category;
import com.elletra.xinquban.R;

import java.util.List;

/**
 * 找机构-分类列表
 */
public class CategoryListAdapter extends BaseAdapter {
	private Context context;
	private List<Category> categoryList;

	public CategoryListAdapter(Context context, List<Category> categoryList) {
		this.context = context;
		this.categoryList = categoryList;
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_filter, null);
		}
		((TextView) convertView).setText(categoryList.get(position).getOrg_class_name());
		return convertView;
	}
}
