/*
 * Shows each map as one text row from its "name" entry; String.valueOf turns a missing key into
 * the text "null" rather than throwing.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 找机构-排序列表，每行显示"name"
 */
public class FilterListAdapter extends TextListAdapter<HashMap<String, Object>> {

	public FilterListAdapter(Context context, List<HashMap<String, Object>> itemList) {
		super(context, itemList);
	}

	@Override
	protected String getText(HashMap<String, Object> item) {
		return String.valueOf(item.get("name"));
	}
}
