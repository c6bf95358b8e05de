/*
 * Holds one child's id, name, sex code and age as strings, readable only through getters.
 */
package com.elletra.xingquban.entity;

/**
 * 宝贝
 */
public class Baby {
	private String child_id;
	private String child_name;
	/** 1 男 2 女 */
	private String child_sex;
	private String child_year;

	public String getChild_id() {
		return child_id;
	}

	public String getChild_name() {
		return child_name;
	}

	public String getChild_sex() {
		return child_sex;
	}

	public String getChild_year() {
		return child_year;
	}
}
