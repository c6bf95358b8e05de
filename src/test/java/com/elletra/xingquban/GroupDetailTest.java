/*
 * Tests the group detail screen against the server as OWNER, MEMBER and STRANGER. open logs in,
 * starts the detail for a group fetched as that user, and waits until the member count text is
 * filled, which the tests take as the load having finished. Switch changes are checked on the
 * server, through Group/ifMessageDisturb and the group's confirmation field, by polling with
 * waitFor so the check does not depend on when the request ends. Leaving, dissolving and being
 * kicked are followed to FindGroupActivity, and the shared offline flag makes the screen's
 * requests fail.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Switch;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elletra.xingquban.entity.Group;
import com.elletra.xinquban.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * A group's detail as its owner, a member and a stranger; do-not-disturb, the
 * verification switch, clearing the chat history, leaving and dissolving.
 */
public class GroupDetailTest extends GroupTestBase {

	private GroupDetailActivity open(String mobile, String appid) throws Exception {
		loginAs(mobile);
		GroupDetailActivity detail = start(GroupDetailActivity.class, with(GroupDetailActivity.class, group(mobile, appid)));
		waitFor("detail", detailShown(detail));
		return detail;
	}

	/**
	 * Treats a non-empty member count as a finished load.
	 */
	private static Callable<Boolean> detailShown(final GroupDetailActivity detail) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(detail.getWindow().getDecorView(), R.id.tv_group_person_count).length() > 0;
			}
		};
	}

	private static int shown(GroupDetailActivity detail, int id) {
		return detail.findViewById(id).getVisibility();
	}

	/**
	 * Reads this user's do-not-disturb flag for a group as a string; the waits below treat "1" as
	 * on and "0" as off.
	 */
	private static String disturb(String mobile, String groupId) throws Exception {
		return api(mobile, "GET", "Group/ifMessageDisturb", "groupId=" + groupId).getString("data");
	}

	@Test
	public void ownerMemberAndStrangerSeeTheirPanels() throws Exception {
		GroupDetailActivity owner = open(OWNER, GROUP1);
		assertEquals(View.VISIBLE, shown(owner, R.id.b_dissolve_group));
		assertEquals(View.VISIBLE, shown(owner, R.id.rl_add_group));
		assertEquals(View.GONE, shown(owner, R.id.b_exit_group));
		assertEquals(View.GONE, shown(owner, R.id.b_apply_join));

		GroupDetailActivity member = open(MEMBER, GROUP1);
		assertEquals(View.VISIBLE, shown(member, R.id.b_exit_group));
		assertEquals(View.VISIBLE, shown(member, R.id.ll_set));
		assertEquals(View.GONE, shown(member, R.id.rl_add_group));
		assertEquals(View.GONE, shown(member, R.id.b_dissolve_group));

		// Takes STRANGER out of group 1 first, so it is a non-member whatever state earlier tests
		// left.
		api(STRANGER, "POST", "Group/out", "groupId=1");
		GroupDetailActivity stranger = open(STRANGER, GROUP1);
		assertEquals(View.VISIBLE, shown(stranger, R.id.b_apply_join));
		assertEquals(View.GONE, shown(stranger, R.id.ll_set));
		assertEquals(View.GONE, shown(stranger, R.id.b_exit_group));
		assertEquals("阳光幼儿园大一班家长群", text(stranger.getWindow().getDecorView(), R.id.tv_group_name));
		// The tag line shows the type, then the area, separated by a space.
		assertEquals("幼儿园 北京市朝阳区", text(stranger.getWindow().getDecorView(), R.id.tv_tag));
	}

	@Test
	public void memberSetsDoNotDisturbAndClearsTheChatHistory() throws Exception {
		GroupDetailActivity detail = open(MEMBER, GROUP1);
		assertEquals("0", disturb(MEMBER, "1"));
		// Each press toggles the switch; the server value is polled until it follows.
		press(detail.findViewById(R.id.sh_no_remind));
		waitFor("do-not-disturb on", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return "1".equals(disturb(MEMBER, "1"));
			}
		});
		press(detail.findViewById(R.id.sh_no_remind));
		waitFor("do-not-disturb off", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return "0".equals(disturb(MEMBER, "1"));
			}
		});

		// Puts one message into the group's local conversation, so clearing has something to
		// remove.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody("周六见"));
		EMChatManager.getInstance().getConversation(GROUP1).addMessage(message);
		click(detail, "清空聊天记录");
		confirm();
		waitToast("记录已清空");
		assertTrue(EMChatManager.getInstance().getConversation(GROUP1).getAllMessages().isEmpty());
	}

	@Test
	public void openingDoesNotPostTheSwitchesItSets() throws Exception {
		// 成员3在群2里设了免打扰，群2需要验证：两个开关都由代码打开
		GroupDetailActivity detail = open(MEMBER, GROUP2);
		final Switch noRemind = (Switch) detail.findViewById(R.id.sh_no_remind);
		// The switch showing checked means the load has set both switches from the server.
		waitFor("switches", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return noRemind.isChecked();
			}
		});
		assertTrue(((Switch) detail.findViewById(R.id.sh_add_validate)).isChecked());
		// settle lets any request started by the switch listeners run before the logs are read.
		settle();
		// The test reads empty logs under these tags, together with the unchanged server value, as
		// no save having been posted by the switches being set in code.
		assertTrue(ShadowLog.getLogsForTag("免打扰设置").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("加群验证设置失败").isEmpty());
		assertEquals("1", disturb(MEMBER, "2"));
	}

	@Test
	public void ownerSwitchesVerificationAndDissolves() throws Exception {
		// A fresh group is created so that dissolving it leaves the fixtures untouched.
		JSONObject created = api(OWNER, "POST", "Group/create", "groupName=" + enc("临时群") + "&groupTypeId=2&groupClassId=6&groupImage=-2");
		final Group group = group(OWNER, created.getJSONObject("data").getString("group_appid"));
		GroupDetailActivity detail = open(OWNER, group.getGroup_appid());
		press(detail.findViewById(R.id.sh_add_validate));
		waitFor("verification on", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Re-fetches the group on each poll; a confirmation value of "1" means
				// verification is on.
				return "1".equals(group(OWNER, group.getGroup_appid()).getGroup_confirmation());
			}
		});

		detail.findViewById(R.id.b_dissolve_group).performClick();
		confirm();
		waitToast("恭喜您已成功解散该群组！");
		started(detail, FindGroupActivity.class);
		// Status 400 from Group/info shows the group is gone.
		assertEquals(400, api(OWNER, "GET", "Group/info", "groupAppid=" + group.getGroup_appid()).getInt("status"));
	}

	@Test
	public void memberLeaves() throws Exception {
		// Makes STRANGER a member of group 3 through the server, so the exit button is there.
		api(STRANGER, "POST", "GroupsMessage/do", "groupId=3");
		GroupDetailActivity detail = open(STRANGER, GROUP3);
		detail.findViewById(R.id.b_exit_group).performClick();
		confirm();
		waitToast("恭喜您已成功退出该群组！");
		started(detail, FindGroupActivity.class);
		assertFalse(joined(STRANGER, "3"));
	}

	@Test
	public void aLostNetworkIsToldAndTheLoadingViewGoes() throws Exception {
		// group2 is fetched while still online, because the second screen needs it after the
		// network is gone.
		Group group2 = group(MEMBER, GROUP2);
		GroupDetailActivity detail = open(MEMBER, GROUP1);
		offline = true;
		detail.findViewById(R.id.b_exit_group).performClick();
		confirm();
		waitToast("网络连接失败");
		// A failed exit must leave the screen open.
		assertFalse(detail.isFinishing());

		ShadowToast.reset();
		GroupDetailActivity second = start(GroupDetailActivity.class, with(GroupDetailActivity.class, group2));
		waitToast("网络连接失败");
		assertFalse(loadingShown(second));
	}

	@Test
	public void closedGroupScreensNoLongerTakeTheKick() throws Exception {
		api(STRANGER, "POST", "GroupsMessage/do", "groupId=1");
		loginAs(STRANGER);
		ActivityController<GroupDetailActivity> detailScreen = Robolectric.buildActivity(GroupDetailActivity.class,
				with(GroupDetailActivity.class, group(STRANGER, GROUP1))).setup();
		GroupDetailActivity detail = detailScreen.get();
		waitFor("detail", detailShown(detail));
		((View) detail.findViewById(R.id.tv_group_person_count).getParent()).performClick();
		ActivityController<GroupPersonActivity> membersScreen = Robolectric.buildActivity(GroupPersonActivity.class,
				started(detail, GroupPersonActivity.class)).setup();
		// 返回两次：群成员和群组详情都已关闭
		membersScreen.pause().stop().destroy();
		// Destroyed in the order two back presses would close the screens.
		detailScreen.pause().stop().destroy();

		// The kick must succeed on the server before the removal event is delivered.
		assertEquals(200, api(OWNER, "POST", "Group/kick", "groupId=1&kickUid=4").getInt("status"));
		// Fires the removal callback by hand, as the chat library does when its server reports the
		// kick.
		EMGroupManager.getInstance().notifyUserRemoved(GROUP1, "阳光幼儿园大一班家长群");
		// No screen may start, because the destroyed detail and member screens must no longer
		// react to the removal.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
