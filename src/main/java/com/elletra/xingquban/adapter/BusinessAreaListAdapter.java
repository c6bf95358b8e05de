package com.elletra.xingquban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elletra.xingquban.entity.BusinessArea;
import com.elletra.xinquban.R;

import java.util.List;

/**
 * 找机构-商圈：区县列表
 */
public class BusinessAreaListAdapter extends BaseAdapter {
	private Context context;
	private List<BusinessArea> areaList;

	public BusinessAreaListAdapter(Context context, List<BusinessArea> areaList) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_filter, null);
		}
		((TextView) convertView).setText(areaList.get(position).getRegion_name());
		return convertView;
	}
}
