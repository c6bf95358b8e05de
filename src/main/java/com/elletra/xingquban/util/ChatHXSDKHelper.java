/*
 * Keeps the chat account id, password and contact map in memory, and wraps the chat SDK's init and
 * logout.
 */
package com.elletra.xingquban.util;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.elletra.xingquban.entity.ChatUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信帮助类：初始化环信SDK，保存当前环信账号、密码和联系人
 */
public class ChatHXSDKHelper {

	private String hxId;
	private String password;
	/**
	 * Keyed by username. On logout the map is replaced rather than cleared, so maps handed out
	 * earlier keep their entries.
	 */
	private Map<String, ChatUser> contactList = new HashMap<String, ChatUser>();

	public void onInit(Context context) {
		EMChat.getInstance().init(context);
	}

	public Map<String, ChatUser> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, ChatUser> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 退出登录：清空会话、账号和联系人
	 */
	public void logout(EMCallBack callback) {
		// After the SDK logout, the account fields are cleared and a new empty contact map is set.
		// onSuccess is then called straight away, and a null callback is allowed.
		EMChatManager.getInstance().logout();
		hxId = null;
		password = null;
		contactList = new HashMap<String, ChatUser>();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
