/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMChatManager: keeps the conversations in
 * memory; a sent message is added to the conversation with its receiver.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	static EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** The conversation with a user or a group, made empty on first use. */
	public EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public boolean clearConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			return false;
		}
		conversation.getAllMessages().clear();
		return true;
	}

	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).addMessage(message);
	}

	public void logout() {
		conversations.clear();
	}
}
