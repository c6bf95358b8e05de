/*
 * Runs the ways of joining a group end to end against the test server. Some steps act in the app
 * under Robolectric; others call the API directly as the owner or the stranger to set up or check
 * state. A group needing no verification joins at once, and the hub lists it after it is
 * restarted. A group needing verification sends a request, which the owner agrees to in the helper
 * dialog. The owner also ignores an activity request and clears the list. A group dissolved while
 * its page is open refuses the join.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elletra.xinquban.R;
import com.elletra.xingquban.entity.Group;
import com.elletra.xingquban.widget.TextAreaEditDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Joining a group at once (the hub lists it on return), or with a request that its
 * owner agrees to or ignores in the helper's list, and clearing that list.
 */
public class JoinGroupTest extends GroupTestBase {

	@Test
	public void joinsAGroupWithoutVerificationAtOnceAndTheHubListsIt() throws Exception {
		// The stranger leaves group 3 first, so the test can show the join from a known state.
		api(STRANGER, "POST", "Group/out", "groupId=3");
		loginAs(STRANGER);
		// The controller is kept so the hub can be stopped and later restarted, as when leaving it
		// and coming back.
		ActivityController<FindGroupActivity> hubScreen = Robolectric.buildActivity(FindGroupActivity.class).setup();
		FindGroupActivity hub = hubScreen.get();
		final ListView groups = (ListView) hub.findViewById(R.id.lv_group);
		waitRows(groups, 1);
		assertEquals(-1, indexOf(groups, "小画家美术兴趣群"));
		click(hub, "加入群组");
		AddGroupActivity add = follow(hub, AddGroupActivity.class);
		// The hub is paused and stopped, as it would be when the join screens open over it.
		hubScreen.pause().stop();
		ListView interest = (ListView) add.findViewById(R.id.lv_interest_group);
		waitRows(interest, 1);
		clickItem(interest, indexOf(interest, "小画家美术兴趣群"));
		GroupDetailActivity detail = follow(add, GroupDetailActivity.class);
		// The join button appears only after the detail has loaded.
		waitShown(detail.findViewById(R.id.b_apply_join));
		detail.findViewById(R.id.b_apply_join).performClick();
		waitToast("恭喜您已成功加入该群组！");
		waitShown(detail.findViewById(R.id.b_exit_group));
		assertEquals(View.GONE, detail.findViewById(R.id.b_apply_join).getVisibility());
		assertTrue(joined(STRANGER, "3"));

		// 返回找群组：列表里有刚加入的群组
		hubScreen.restart().resume();
		// Needs a position above 0, so the group must appear after the first row.
		waitFor("joined group listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return indexOf(groups, "小画家美术兴趣群") > 0;
			}
		});
	}

	@Test
	public void ownerAgreesToOrIgnoresRequestsAndClearsThem() throws Exception {
		// The stranger leaves group 2 so the join request below is a fresh one.
		api(STRANGER, "POST", "Group/out", "groupId=2");
		// 另一个申请：陌生人申请参加群主群里的一个活动
		JSONObject act = api(OWNER, "POST", "GroupActivity/do", "groupId=1&groupActName=" + enc("读绘本")
				+ "&groupActAddress=" + enc("图书馆") + "&groupActLimit=5&groupActYear=2030&groupActDate=06-01&groupActTime=10:00")
				.getJSONObject("data");
		// A second request, for a group activity, so the helper list holds two kinds of requests.
		api(STRANGER, "POST", "GroupActivity/add", "groupActId=" + act.getString("group_act_id"));

		// 群2需要验证：写验证信息发出申请
		loginAs(STRANGER);
		GroupDetailActivity detail = start(GroupDetailActivity.class, with(GroupDetailActivity.class, group(STRANGER, GROUP2)));
		waitShown(detail.findViewById(R.id.b_apply_join));
		detail.findViewById(R.id.b_apply_join).performClick();
		waitFor("verification dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof TextAreaEditDialog;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.custom_label)).setText("天天爸爸，孩子五岁");
		dialog.findViewById(R.id.confirm_btn).performClick();
		waitToast("恭喜您申请发送成功！");
		// A successful request leads to FindGroupActivity, but membership is not granted until the
		// owner agrees.
		started(detail, FindGroupActivity.class);
		assertTrue(!joined(STRANGER, "2"));

		// 群主在小助手里处理
		openHelperAsOwner();
		AlertDialog helper = latestAlert();
		ListView requests = helper.getListView();
		// Finds the join request by the verification text the stranger wrote.
		int join = indexOf(requests, "天天爸爸，孩子五岁");
		row(requests, join).findViewById(R.id.iv_status).performClick();
		waitToast("恭喜您同意成功");
		assertTrue(joined(STRANGER, "2"));

		View actRow = row(requests, indexOf(requests, "申请加入阳光幼儿园大一班家长群的群的活动[读绘本]"));
		// The ignore control shows only after the row's right-hand icon is tapped.
		actRow.findViewById(R.id.iv_right).performClick();
		assertEquals(View.VISIBLE, actRow.findViewById(R.id.iv_ignore).getVisibility());
		actRow.findViewById(R.id.iv_ignore).performClick();
		waitToast("恭喜您忽略成功");
		// 忽略的是参加活动的申请：陌生人不再是待确认
		JSONArray acts = apiList(STRANGER, "GroupActivity/list", "groupId=1&page=1&num=1000");
		// Only the activity just created is checked; its record status for the stranger must be
		// empty after the ignore.
		for (int i = 0; i < acts.length(); i++) {
			if (act.getString("group_act_id").equals(acts.getJSONObject(i).getString("group_act_id"))) {
				assertEquals("", acts.getJSONObject(i).getString("group_record_status"));
			}
		}

		helper.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("已清空");
		// Clearing must empty the owner's GroupsMessage/list on the server, not just the dialog.
		assertEquals(0, apiList(OWNER, "GroupsMessage/list", "").length());
	}

	@Test
	public void joiningAGroupDissolvedMeanwhileSaysSo() throws Exception {
		// A new group, so dissolving it leaves the seed groups untouched.
		JSONObject created = api(OWNER, "POST", "Group/create", "groupName=" + enc("临时群") + "&groupTypeId=2&groupClassId=6&groupImage=-2");
		Group group = group(STRANGER, created.getJSONObject("data").getString("group_appid"));
		loginAs(STRANGER);
		GroupDetailActivity detail = start(GroupDetailActivity.class, with(GroupDetailActivity.class, group));
		waitShown(detail.findViewById(R.id.b_apply_join));
		// 群主这时解散了群组
		api(OWNER, "DELETE", "Group/do", "groupId=" + group.getGroup_id());
		detail.findViewById(R.id.b_apply_join).performClick();
		waitToast("该群组不存在");
		// The failure toast must replace the success toast, not follow it.
		assertFalse(ShadowToast.showedToast("恭喜您已成功加入该群组！"));
	}
}
