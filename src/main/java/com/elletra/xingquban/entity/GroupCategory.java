/*
 * Holds one group category record as five string fields with plain getters and setters and no
 * validation. The ids and the time are kept as text, so callers must parse them for numeric or
 * date use, and every field is null until it is set.
 */
package com.elletra.xingquban.entity;

public class GroupCategory {
	private String group_class_id;
	private String group_parent_id;
	private String group_class_name;
	private String group_class_time;
	/**
	 * Free text with no length or content limit enforced here.
	 */
	private String group_class_des;
	public String getGroup_class_id() {
		return group_class_id;
	}
	public void setGroup_class_id(String group_class_id) {
		this.group_class_id = group_class_id;
	}
	public String getGroup_parent_id() {
		return group_parent_id;
	}
	public void setGroup_parent_id(String group_parent_id) {
		this.group_parent_id = group_parent_id;
	}
	public String getGroup_class_name() {
		return group_class_name;
	}
	public void setGroup_class_name(String group_class_name) {
		this.group_class_name = group_class_name;
	}
	public String getGroup_class_time() {
		return group_class_time;
	}
	public void setGroup_class_time(String group_class_time) {
		this.group_class_time = group_class_time;
	}
	public String getGroup_class_des() {
		return group_class_des;
	}
	public void setGroup_class_des(String group_class_des) {
		this.group_class_des = group_class_des;
	}
	
}
