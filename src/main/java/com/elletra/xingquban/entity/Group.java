/*
 * Holds one chat group's profile as Serializable fields with plain getters and setters: ids, name,
 * image, address, settings, category and type, the creator's nickname, a member count and a member
 * list, plus a message counter. None of the setters checks or links its value to another field.
 * The member list and the member count are separate, so a caller that changes one must update the
 * other. Serializing a Group succeeds only if the stored list and every User in it are themselves
 * serializable; null fields serialize without trouble.
 */
package com.elletra.xingquban.entity;

import java.io.Serializable;
import java.util.List;

public class Group implements Serializable {
	/**
	 * Fixed so that previously serialized groups can still be read; changing it makes those fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -5292359507629439331L;
	private String group_id;				//群id
	private String user_id;					//群创建人id
	private String group_name;				//群名
	private String group_appid;				//群appid
	private String group_image;				//群头像
	private String group_image_path;		//群头像路径
	private String group_address;			//群地址
	private String group_des;				//群描述
	/**
	 * Like the other settings fields (confirmation, message disturb), this is a string, so callers
	 * must compare or parse it as text.
	 */
	private String group_recomment;			//群推荐度
	private String group_confirmation;		//群验证
	private String group_message_disturb;	//群消息免打扰
	private String group_class_id;			//群分类id
	private String group_type_id;			//群类型id(部落型、商务型)
	private String group_type_name;			//群类型名称
	private String group_class_name;		//群分类名称
	private String group_newid;		//环信群聊id
	private String user_nickname;		//群主姓名
	
	/**
	 * Nothing in this class keeps this equal to affiliations.size(); it defaults to 0 and may be
	 * set while affiliations is still null.
	 */
	private int user_count;					//群中人总数
	private List<User> affiliations;		//群成员
	
	
	private String user_image_path;
	/**
	 * Initialised to 0, the same as Java's int default, and changed only through setMsgCount.
	 */
	private int msgCount = 0;
	
	
	
	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_appid() {
		return group_appid;
	}

	public void setGroup_appid(String group_appid) {
		this.group_appid = group_appid;
	}

	public String getGroup_image() {
		return group_image;
	}

	public void setGroup_image(String group_image) {
		this.group_image = group_image;
	}

	public String getGroup_image_path() {
		return group_image_path;
	}

	public void setGroup_image_path(String group_image_path) {
		this.group_image_path = group_image_path;
	}

	public String getGroup_address() {
		return group_address;
	}

	public void setGroup_address(String group_address) {
		this.group_address = group_address;
	}

	public String getGroup_des() {
		return group_des;
	}

	public void setGroup_des(String group_des) {
		this.group_des = group_des;
	}

	public String getGroup_recomment() {
		return group_recomment;
	}

	public void setGroup_recomment(String group_recomment) {
		this.group_recomment = group_recomment;
	}

	public String getGroup_confirmation() {
		return group_confirmation;
	}

	public void setGroup_confirmation(String group_confirmation) {
		this.group_confirmation = group_confirmation;
	}

	public String getGroup_message_disturb() {
		return group_message_disturb;
	}

	public void setGroup_message_disturb(String group_message_disturb) {
		this.group_message_disturb = group_message_disturb;
	}

	public String getGroup_class_id() {
		return group_class_id;
	}

	public void setGroup_class_id(String group_class_id) {
		this.group_class_id = group_class_id;
	}

	public String getGroup_type_id() {
		return group_type_id;
	}

	public void setGroup_type_id(String group_type_id) {
		this.group_type_id = group_type_id;
	}

	public String getGroup_type_name() {
		return group_type_name;
	}

	public void setGroup_type_name(String group_type_name) {
		this.group_type_name = group_type_name;
	}

	public String getGroup_class_name() {
		return group_class_name;
	}

	public void setGroup_class_name(String group_class_name) {
		this.group_class_name = group_class_name;
	}

	public int getUser_count() {
		return user_count;
	}

	public void setUser_count(int user_count) {
		this.user_count = user_count;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
	 * this group's members; null until setAffiliations is called.
	 */
	public List<User> getAffiliations() {
		return affiliations;
	}

	/**
	 * Keeps the given reference as is, null included; later changes to that list show through this
	 * group.
	 */
	public void setAffiliations(List<User> affiliations) {
		this.affiliations = affiliations;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getGroup_newid() {
		return group_newid;
	}

	public void setGroup_newid(String group_newid) {
		this.group_newid = group_newid;
	}

	public String getUser_image_path() {
		return user_image_path;
	}

	public void setUser_image_path(String user_image_path) {
		this.user_image_path = user_image_path;
	}

	
}
