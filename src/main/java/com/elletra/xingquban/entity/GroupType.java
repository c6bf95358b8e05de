/*
 * A group category with id, name, description and image path as strings, exposed only through
 * getters.
 */
package com.elletra.xingquban.entity;

/**
 * 群类型
 */
public class GroupType {
	private String group_type_id;
	private String group_type_name;
	private String group_type_des;
	private String type_image_path;

	public String getGroup_type_id() {
		return group_type_id;
	}

	public String getGroup_type_name() {
		return group_type_name;
	}

	public String getGroup_type_des() {
		return group_type_des;
	}

	public String getType_image_path() {
		return type_image_path;
	}
}
