/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMConversation: the messages exchanged with
 * one user or group, oldest first, in memory.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public void addMessage(EMMessage message) {
		messages.add(message);
	}
}
