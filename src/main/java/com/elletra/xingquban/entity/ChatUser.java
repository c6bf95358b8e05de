/*
 * A chat contact keyed by username; the nickname and avatar stay null until set.
 */
package com.elletra.xingquban.entity;

/**
 * 聊天联系人（环信）
 */
public class ChatUser {

	private String username;
	private String nick;
	private String avatar;

	/**
	 * Only username is needed at construction.
	 */
	public ChatUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
