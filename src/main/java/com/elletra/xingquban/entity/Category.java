/*
 * Holds one category record as four string fields whose names mirror snake_case keys, each with a
 * plain getter and setter and no validation. Every value, including the id and the time, is kept
 * as text, so callers must parse it if they need a number or a date.
 */
package com.elletra.xingquban.entity;

public class Category {
	private String org_class_id;
	private String org_parent_id;
	private String org_class_name;
	/**
	 * Stored unparsed; no format is checked here, so any string or null is accepted.
	 */
	private String org_class_time;
	public String getOrg_class_id() {
		return org_class_id;
	}
	public void setOrg_class_id(String org_class_id) {
		this.org_class_id = org_class_id;
	}
	public String getOrg_parent_id() {
		return org_parent_id;
	}
	public void setOrg_parent_id(String org_parent_id) {
		this.org_parent_id = org_parent_id;
	}
	public String getOrg_class_name() {
		return org_class_name;
	}
	public void setOrg_class_name(String org_class_name) {
		this.org_class_name = org_class_name;
	}

	public String getOrg_class_time() {
		return org_class_time;
	}

	public void setOrg_class_time(String org_class_time) {
		this.org_class_time = org_class_time;
	}
}
