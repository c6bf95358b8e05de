/*
 * Carries one group verification message in two layers: generic display fields such as id, user
 * id, head image, name, content, remark and type, and string fields whose names match the keys of
 * the sample server record shown below, plus group, activity and applicant details. An attached
 * InviteMessage and a separate InviteMessage status value are held side by side with no link
 * between them, so a caller updating one must set the other itself. All members are plain get/set
 * pairs with no validation. Serializing succeeds only if inviteMsg is null or a serializable
 * instance.
 */
package com.elletra.xingquban.entity;

import java.io.Serializable;

/**
 * 群验证消息
 * 
 */
public class GroupAuthenticationMsg implements Serializable {

	/**
	 * Fixed so that stored instances stay readable; changing it breaks deserialization of earlier
	 * ones.
	 */
	private static final long serialVersionUID = -8716034468647057430L;
	private int id;
	/**
	 * An int, while form_user_id is a string; nothing here converts between them or keeps them
	 * equal.
	 */
	private int userId;
	private String headImage;
	private String name;
	private String content;
	private String remark;
	/**
	 * Explicitly 0, the same as Java's int default; this class defines no other type values or
	 * meanings.
	 */
	private int type = 0;
	private InviteMessage inviteMsg;
	
	/* [{"group_id":"38","act_id":"","message_type":"1","group_message_content":"123asd","group_confirmation":"0","group_message_id":"57"}] */
	private String group_id;
	/**
	 * In the sample record act_id is an empty string, so code reading it should allow empty as
	 * well as null.
	 */
	private String act_id;
	private String message_type;
	private String group_message_content;
	/**
	 * The sample holds "0" as text; since no numeric form is kept, callers compare it as a string
	 * or parse it.
	 */
	private String group_confirmation;
	private String group_message_id;
	
	//群名称
	private String group_name;
	
	//活动名称
	private String group_act_name;
	
	//申请人id
	private String form_user_id;
	//申请人头像
	private String form_user_image;
	/**
	 * Has no default; null until setForm_user_nickname is called.
	 */
	private String form_user_nickname;
	
	
	/**
	 * Held apart from inviteMsg; setting either one leaves the other unchanged.
	 */
	private InviteMessage.InviteMesageStatus status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public InviteMessage.InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMessage.InviteMesageStatus status) {
		this.status = status;
	}
	
	/**
	 * Returns the stored reference, not a copy, so changes made through it alter this message.
	 */
	public InviteMessage getInviteMsg() {
		return inviteMsg;
	}

	public void setInviteMsg(InviteMessage inviteMsg) {
		this.inviteMsg = inviteMsg;
	}

	public String getForm_user_nickname() {
		return form_user_nickname;
	}

	public void setForm_user_nickname(String form_user_nickname) {
		this.form_user_nickname = form_user_nickname;
	}

	public String getForm_user_image() {
		return form_user_image;
	}

	public void setForm_user_image(String form_user_image) {
		this.form_user_image = form_user_image;
	}

	public String getForm_user_id() {
		return form_user_id;
	}

	public void setForm_user_id(String form_user_id) {
		this.form_user_id = form_user_id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getAct_id() {
		return act_id;
	}

	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getGroup_message_content() {
		return group_message_content;
	}

	public void setGroup_message_content(String group_message_content) {
		this.group_message_content = group_message_content;
	}

	public String getGroup_confirmation() {
		return group_confirmation;
	}

	public void setGroup_confirmation(String group_confirmation) {
		this.group_confirmation = group_confirmation;
	}

	public String getGroup_message_id() {
		return group_message_id;
	}

	public void setGroup_message_id(String group_message_id) {
		this.group_message_id = group_message_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_act_name() {
		return group_act_name;
	}

	public void setGroup_act_name(String group_act_name) {
		this.group_act_name = group_act_name;
	}

	

}
