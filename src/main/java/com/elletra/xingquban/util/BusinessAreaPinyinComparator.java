/*
 * Orders regions by sortLetters using plain string comparison. Every "#" entry goes after the
 * lettered ones, and two "#" entries compare as equal.
 */
package com.elletra.xingquban.util;

import com.elletra.xingquban.entity.BusinessArea;

import java.util.Comparator;

/**
 * 按首字母排序商圈，"#"排在最后
 */
public class BusinessAreaPinyinComparator implements Comparator<BusinessArea> {

	@Override
	public int compare(BusinessArea o1, BusinessArea o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 || other2) {
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
