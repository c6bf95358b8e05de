/*
 * Shows each BusLine's line text in its own row. Every getView call inflates a fresh item_bus_line
 * view and ignores convertView, so no row is reused; Datalist only holds the TextView looked up
 * during that call. Item ids are simply list positions.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elletra.xingquban.entity.BusLine;
import com.elletra.xinquban.R;

import java.util.List;

public class BusLineAdapter extends BaseAdapter {
	private Context context;
	private List<BusLine> busLineList;

	public BusLineAdapter(Context context, List<BusLine> busLineList) {
		this.context = context;
		this.busLineList = busLineList;
	}

	@Override
	public int getCount() {
		return busLineList.size();
	}

	@Override
	public Object getItem(int position) {
		return busLineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Datalist data = new Datalist();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.item_bus_line, null);
		data.content = (TextView) view.findViewById(R.id.tv_content);
		
		String content = busLineList.get(position).getLineContent();
		data.content.setText(content);
		
		return view;
	}
	
	private class Datalist
	{
		public TextView content;
	}
}
