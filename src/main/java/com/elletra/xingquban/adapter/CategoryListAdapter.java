/*
 * Shows each category as one text row in a filter list, taking the row text from the category's
 * org_class_name.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;

import com.elletra.xingquban.entity.Category;

import java.util.List;

/**
 * 找机构-分类列表
 */
public class CategoryListAdapter extends TextListAdapter<Category> {

	public CategoryListAdapter(Context context, List<Category> itemList) {
		super(context, itemList);
	}

	@Override
	protected String getText(Category item) {
		return item.getOrg_class_name();
	}
}
