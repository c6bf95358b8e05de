/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMChat: starts the SDK for this process and
 * learns when the app's screens are ready to take its events. The SDK's state (conversations,
 * group listeners) lives in memory, so init() starts it empty, as a new process does.
 */
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.PathUtil;

import java.util.ArrayList;
import java.util.List;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private boolean appInited;
	private final List<Runnable> pending = new ArrayList<Runnable>();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChatManager.instance = new EMChatManager();
		EMGroupManager.instance = new EMGroupManager();
		appInited = false;
		pending.clear();
		PathUtil.getInstance().initDirs(context);
	}

	/** The app's listeners are in place: events held back until now are delivered. */
	public void setAppInited() {
		appInited = true;
		List<Runnable> events = new ArrayList<Runnable>(pending);
		pending.clear();
		for (Runnable event : events) {
			event.run();
		}
	}

	void deliver(Runnable event) {
		if (appInited) {
			event.run();
		} else {
			pending.add(event);
		}
	}
}
