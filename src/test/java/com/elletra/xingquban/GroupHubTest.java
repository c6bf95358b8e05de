/*
 * Tests FindGroupActivity, the hub that lists the logged-in user's groups and opens a group's
 * detail from a row. It also tests the removal flow: the server kicks the user, the chat library's
 * removal callback is fired by hand while the detail is open, and the app returns to the hub with
 * a notification.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMGroupManager;
import com.elletra.xingquban.base.App;
import com.elletra.xinquban.R;

import org.junit.Test;

/**
 * The hub lists the user's groups and opens one; a member removed from the
 * open group is sent back to the hub with a notice.
 */
public class GroupHubTest extends GroupTestBase {

	@Test
	public void hubListsJoinedGroupsAndOpensOne() throws Exception {
		loginAs(MEMBER);
		FindGroupActivity hub = start(FindGroupActivity.class, null);
		ListView list = (ListView) hub.findViewById(R.id.lv_group);
		waitRows(list, 2);
		// 第一行是小助手，其后是加入的群组
		View helper = row(list, 0);
		assertEquals(View.VISIBLE, helper.findViewById(R.id.tv_xiaozhushou).getVisibility());
		assertEquals(View.GONE, helper.findViewById(R.id.tv_name).getVisibility());
		// One helper row plus one row per group from Group/joined, while App.myGroupList holds
		// only the groups.
		assertEquals(apiList(MEMBER, "Group/joined", "").length() + 1, list.getCount());
		assertEquals(list.getCount() - 1, App.myGroupList.size());

		int i = indexOf(list, "阳光幼儿园大一班家长群");
		// i is above 0 because row 0 is always the helper.
		assertTrue(i > 0);
		clickItem(list, i);
		GroupDetailActivity detail = follow(hub, GroupDetailActivity.class);
		waitShown(detail.findViewById(R.id.b_exit_group));
		assertEquals(GROUP1, text(detail.getWindow().getDecorView(), R.id.tv_group_no));
	}

	@Test
	public void removedFromTheOpenGroupGoesBackToTheHubWithANotice() throws Exception {
		// Makes STRANGER a member of group 1, so it can be kicked.
		api(STRANGER, "POST", "GroupsMessage/do", "groupId=1");
		loginAs(STRANGER);
		// 从找群组进入：找群组加载的群组列表里有此群
		FindGroupActivity hub = start(FindGroupActivity.class, null);
		ListView list = (ListView) hub.findViewById(R.id.lv_group);
		waitRows(list, 2);
		clickItem(list, indexOf(list, "阳光幼儿园大一班家长群"));
		GroupDetailActivity detail = follow(hub, GroupDetailActivity.class);
		waitShown(detail.findViewById(R.id.b_exit_group));

		assertEquals(200, api(OWNER, "POST", "Group/kick", "groupId=1&kickUid=4").getInt("status"));
		// 环信服务器通知本机：已被移出该群
		EMGroupManager.getInstance().notifyUserRemoved(GROUP1, "阳光幼儿园大一班家长群");
		// The open detail must finish itself and start the hub.
		assertTrue(detail.isFinishing());
		started(detail, FindGroupActivity.class);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The first posted notification names the group in brackets.
		Notification notice = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("您已被踢出群组[阳光幼儿园大一班家长群]", shadowOf(notice).getContentText().toString());
		// The server no longer counts STRANGER in group 1.
		assertFalse(joined(STRANGER, "1"));
	}
}
