/*
 * Passes a list of business areas to TextListAdapter and shows each item's region name as its row
 * text.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;

import com.elletra.xingquban.entity.BusinessArea;

import java.util.List;

/**
 * 找机构-商圈：区县列表
 */
public class BusinessAreaListAdapter extends TextListAdapter<BusinessArea> {

	public BusinessAreaListAdapter(Context context, List<BusinessArea> itemList) {
		super(context, itemList);
	}

	@Override
	protected String getText(BusinessArea item) {
		return item.getRegion_name();
	}
}
