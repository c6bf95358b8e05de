package com.elletra.xingquban;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.entity.Group;
import com.elletra.xinquban.R;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Helpers of the group tests. Users 2 (owner of seed groups 1 and 2), 3 (member of groups 1-3,
 * owner of group 4) and 4 (in no seed group); groups from seed/groups.json. A test that changes a
 * membership or a post sets up the state it needs first.
 */
public abstract class GroupTestBase extends AppTestBase {

	static final String OWNER = "13800000002", MEMBER = "13800000003", STRANGER = "13800000004";
	static final String GROUP1 = "144000000001", GROUP2 = "144000000002", GROUP3 = "144000000003", GROUP4 = "144000000004";

	@Before
	public void newProcess() {
		// App 的静态数据属于进程：每个测试是一个新进程
		App.myGroupList = new ArrayList<Group>();
	}

	/** A call of an API action as the user with this mobile, outside the app; answers the JSON. */
	static JSONObject api(String mobile, String method, String action, String params) throws Exception {
		JSONObject user = new JSONObject(call("POST", AppConstants.LOGIN_URL, "mobile=" + mobile + "&password=" + PASSWORD))
				.getJSONObject("data");
		return new JSONObject(call(method, AppConstants.SERVICE_ADDRESS + "/api.php/" + action + ".html?uid="
				+ user.getString("user_id") + "&token=" + user.getString("token") + "&" + params, null));
	}

	static JSONArray apiList(String mobile, String action, String params) throws Exception {
		return api(mobile, "GET", action, params).getJSONArray("data");
	}

	/** The group as Group/info gives it, the form the app hands between its screens. */
	static Group group(String mobile, String appid) throws Exception {
		return new Gson().fromJson(api(mobile, "GET", "Group/info", "groupAppid=" + appid).get("data").toString(), Group.class);
	}

	static boolean joined(String mobile, String groupId) throws Exception {
		return apiList(mobile, "Group/joined", "").toString().contains("\"group_id\":\"" + groupId + "\"");
	}

	static Intent with(Class<?> cls, Group group) {
		return new Intent(app(), cls).putExtra("group", group);
	}

	static void waitRows(final AdapterView<?> list, final int atLeast) throws Exception {
		waitFor(atLeast + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= atLeast;
			}
		});
	}

	/** 网络断了：提示网络连接失败，加载动画已去掉。 */
	static void failed(Activity activity) throws Exception {
		waitToast("网络连接失败");
		ShadowToast.reset();
		assertFalse(loadingShown(activity));
	}

	static void waitShown(final View view) throws Exception {
		waitFor("view shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Lets answers still under way arrive. */
	static void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The position of the first row showing the text, or -1. */
	static int indexOf(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (byText(row(list, i), text) != null) {
				return i;
			}
		}
		return -1;
	}

	static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** The shown TextView (or Button) under root with this text, or null. */
	static TextView byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = byText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void click(Activity activity, String text) {
		byText(activity.getWindow().getDecorView(), text).performClick();
	}

	/** A touch, as a finger gives it (pressed while clicked). */
	static void press(View view) {
		view.setPressed(true);
		view.performClick();
		view.setPressed(false);
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** 群主打开找群组，点第一行的小助手，等它的申请列表弹出（latestAlert）。 */
	static FindGroupActivity openHelperAsOwner() throws Exception {
		loginAs(OWNER);
		FindGroupActivity hub = start(FindGroupActivity.class, null);
		ListView list = (ListView) hub.findViewById(R.id.lv_group);
		waitRows(list, 2);
		clickItem(list, 0);
		waitFor("小助手", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return latestAlert() != null && latestAlert().isShowing();
			}
		});
		return hub;
	}
}
