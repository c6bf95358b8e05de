/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMGroupManager: keeps the group listeners
 * in memory and hands them the group events of the chat server.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

	static EMGroupManager instance = new EMGroupManager();

	private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		listeners.add(listener);
	}

	public void removeGroupChangeListener(GroupChangeListener listener) {
		listeners.remove(listener);
	}

	/** The chat server's notice that this user was removed from a group. */
	public void notifyUserRemoved(final String groupId, final String groupName) {
		EMChat.getInstance().deliver(new Runnable() {
			@Override
			public void run() {
				for (GroupChangeListener listener : new ArrayList<GroupChangeListener>(listeners)) {
					listener.onUserRemoved(groupId, groupName);
				}
			}
		});
	}
}
