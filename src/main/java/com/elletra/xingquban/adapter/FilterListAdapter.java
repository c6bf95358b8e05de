package com.elletra.xingquban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elletra.xinquban.R;

import java.util.HashMap;
import java.util.List;

/**
 * 找机构-排序列表，每行显示"name"
 */
public class FilterListAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> itemList;

	public FilterListAdapter(Context context, List<HashMap<String, Object>> itemList) {
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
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
		((TextView) convertView).setText(String.valueOf(itemList.get(position).get("name")));
		return convertView;
	}
}
