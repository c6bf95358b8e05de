/*
 * Carries a group activity as parsed from the server, plus the state a tree list needs to show
 * activities grouped under their groups. The server fields have only getters, except
 * group_record_status, which can be updated locally. level, parent, childList, mhasChild,
 * mhasParent and expanded describe where the item sits in the displayed tree and whether its
 * children are shown.
 */
package com.elletra.xingquban.entity;

import java.util.List;

/**
 * 群活动：服务器返回的字段，以及树形列表（我的活动按群分组）用到的层级、父子和展开状态
 */
public class ActivitiesElement {
	// 服务器字段
	private String group_act_id;
	private String group_act_name;
	private String group_act_address;
	private String group_act_date;
	private String group_act_time;
	private String group_act_limit;
	private String has_user;
	private String group_record_status;
	private String user_nickname;
	private String path;
	private String group_name;
	private String groups_act_count;
	/**
	 * Nested activities received with a group item. This is separate from childList, which is set
	 * only through setChildList.
	 */
	private List<ActivitiesElement> act_list;
	// 树形列表的状态
	private int id;
	/**
	 * Depth of the row in the displayed tree, set by callers through setLevel.
	 */
	private int level;
	/**
	 * mhasChild and mhasParent are plain flags. Nothing in this class keeps them in step with
	 * childList or parent, so callers must set them together.
	 */
	private boolean mhasChild;
	private boolean mhasParent;
	/**
	 * Whether the row's children are currently shown; it changes only through setExpanded.
	 */
	private boolean expanded;
	/**
	 * parent has a setter but no getter in this class.
	 */
	private ActivitiesElement parent;
	private List<ActivitiesElement> childList;
	/**
	 * These display fields are separate from the server fields with similar meaning.
	 * groupHeadImage and headImage have only getters, unlike the others from username to
	 * groupContent.
	 */
	private String username;
	private String outlineTitle;
	private String address;
	private String dateTime;
	private int status;
	private String groupName;
	private String groupContent;
	private String groupHeadImage;
	private String headImage;

	public String getGroup_act_id() {
		return group_act_id;
	}

	public String getGroup_act_name() {
		return group_act_name;
	}

	public String getGroup_act_address() {
		return group_act_address;
	}

	public String getGroup_act_date() {
		return group_act_date;
	}

	public String getGroup_act_time() {
		return group_act_time;
	}

	public String getGroup_act_limit() {
		return group_act_limit;
	}

	public String getHas_user() {
		return has_user;
	}

	public String getGroup_record_status() {
		return group_record_status;
	}

	public void setGroup_record_status(String group_record_status) {
		this.group_record_status = group_record_status;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public String getPath() {
		return path;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getGroups_act_count() {
		return groups_act_count;
	}

	public List<ActivitiesElement> getAct_list() {
		return act_list;
	}

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public void setMhasChild(boolean mhasChild) {
		this.mhasChild = mhasChild;
	}

	public void setMhasParent(boolean mhasParent) {
		this.mhasParent = mhasParent;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setParent(ActivitiesElement parent) {
		this.parent = parent;
	}

	public List<ActivitiesElement> getChildList() {
		return childList;
	}

	public void setChildList(List<ActivitiesElement> childList) {
		this.childList = childList;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOutlineTitle() {
		return outlineTitle;
	}

	public void setOutlineTitle(String outlineTitle) {
		this.outlineTitle = outlineTitle;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupContent() {
		return groupContent;
	}

	public void setGroupContent(String groupContent) {
		this.groupContent = groupContent;
	}

	public String getGroupHeadImage() {
		return groupHeadImage;
	}

	public String getHeadImage() {
		return headImage;
	}
}
