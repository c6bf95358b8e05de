/*
 * Holds one comment on an institution together with its images and replies, as Serializable fields
 * with plain getters and setters. Replies are ParentsReply objects, which share most comment
 * fields but have no reply list of their own, so the thread is only one level deep. All counts,
 * ranks and times are strings that callers must parse.
 */
package com.elletra.xingquban.entity;

import java.io.Serializable;
import java.util.List;

public class ParentsComment implements Serializable {

	/**
	 * Set to 1L; changing it makes previously serialized comments fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	//机构评论信息表ID
	private String com_id;
	//评论用户ID
	private String user_id;
	//评论机构ID
	private String org_id;
	//评论信息
	private String com_content;
	//评论等级
	private String com_rank;
	//评论引用
	private String com_parent_id;
	//评论老师
	private String com_teacher;
	/**
	 * Has no default and no validation; null until setCom_reason is called.
	 */
	private String com_reason;
	//点赞数
	private String com_belike_num;
	//评论时间
	private String com_time;
	
	//评论用户昵称
	private String user_nickname;
	/**
	 * Kept as a string beside the com_belike_num count; nothing here keeps the two consistent.
	 */
	private String belike;
	//评论回复 
	private String reply;
	//评论图片列表
	private List<String> image_list;
	//评论回复列表
	private List<ParentsReply> reply_list;
	public String getCom_id() {
		return com_id;
	}
	public void setCom_id(String com_id) {
		this.com_id = com_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOrg_id() {
		return org_id;
	}
	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}
	public String getCom_content() {
		return com_content;
	}
	public void setCom_content(String com_content) {
		this.com_content = com_content;
	}
	public String getCom_rank() {
		return com_rank;
	}
	public void setCom_rank(String com_rank) {
		this.com_rank = com_rank;
	}
	public String getCom_parent_id() {
		return com_parent_id;
	}
	public void setCom_parent_id(String com_parent_id) {
		this.com_parent_id = com_parent_id;
	}
	public String getCom_teacher() {
		return com_teacher;
	}
	public void setCom_teacher(String com_teacher) {
		this.com_teacher = com_teacher;
	}
	public String getCom_reason() {
		return com_reason;
	}
	public void setCom_reason(String com_reason) {
		this.com_reason = com_reason;
	}
	public String getCom_belike_num() {
		return com_belike_num;
	}
	public void setCom_belike_num(String com_belike_num) {
		this.com_belike_num = com_belike_num;
	}
	public String getCom_time() {
		return com_time;
	}
	public void setCom_time(String com_time) {
		this.com_time = com_time;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public String getBelike() {
		return belike;
	}
	public void setBelike(String belike) {
		this.belike = belike;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	/**
	 * Returns the stored list itself, not a copy, so callers that modify it change this comment's
	 * images; null until set.
	 */
	public List<String> getImage_list() {
		return image_list;
	}
	public void setImage_list(List<String> image_list) {
		this.image_list = image_list;
	}
	/**
	 * Returns the stored list itself; serializing the comment also serializes each ParentsReply in
	 * it, which works because that class is Serializable.
	 */
	public List<ParentsReply> getReply_list() {
		return reply_list;
	}
	public void setReply_list(List<ParentsReply> reply_list) {
		this.reply_list = reply_list;
	}
	

}
