/*
 * Holds a single static helper for testing whether text is blank.
 */
package com.elletra.xingquban.util;

public class StringUtils {

	/**
	 * 判断字符串是否为空（null 或 去掉首尾空格后长度为 0）
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
