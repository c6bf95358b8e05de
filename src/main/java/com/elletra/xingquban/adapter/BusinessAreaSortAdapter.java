/*
 * Shows business areas as rows with a letter header at the start of each group. getView calls
 * getPositionForSection for every row to decide whether that row is the first with its sort
 * letter, so the list must be ordered by sort letter for the headers to land at group starts.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elletra.xingquban.entity.BusinessArea;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.util.List;

/**
 * 找机构-商圈：按首字母分组的商圈列表
 */
public class BusinessAreaSortAdapter extends BaseAdapter {
	private Context context;
	private List<BusinessArea> areaList;

	public BusinessAreaSortAdapter(Context context, List<BusinessArea> areaList) {
		this.context = context;
		this.areaList = areaList;
	}

	@Override
	public int getCount() {
		return areaList.size();
	}

	@Override
	public Object getItem(int position) {
		return areaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 首字母为section的第一个商圈的位置，没有则为-1
	 */
	public int getPositionForSection(int section) {
		// Linear scan that compares each first char with section as an int code; an empty
		// sort-letter string makes charAt throw.
		for (int i = 0; i < areaList.size(); i++) {
			if (areaList.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_business_area_sort, null);
		}
		BusinessArea area = areaList.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
		// 每组第一个商圈上显示首字母
		if (position == getPositionForSection(area.getSortLetters().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(area.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(area.getRegion_name());
		((TextView) convertView.findViewById(R.id.tv_count)).setText(
				StringUtils.isEmpty(area.getOrg_count()) ? "" : area.getOrg_count());
		return convertView;
	}
}
