/*
 * Base for single-text list adapters: it holds the item list, inflates item_filter rows and asks
 * the subclass for each row's text through getText.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elletra.xinquban.R;

import java.util.List;

/**
 * 找机构的筛选弹窗列表：每行一个文字（item_filter），文字由子类给出
 */
public abstract class TextListAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> itemList;

	public TextListAdapter(Context context, List<T> itemList) {
		this.context = context;
		this.itemList = itemList;
	}

	/**
	 * 一行显示的文字
	 */
	protected abstract String getText(T item);

	@Override
	public int getCount() {
		// Reads the stored list each time, so changes to that same list show after
		// notifyDataSetChanged.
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
			// The root of item_filter must itself be a TextView, because the row view is cast to
			// one directly.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_filter, null);
		}
		((TextView) convertView).setText(getText(itemList.get(position)));
		return convertView;
	}
}
