/*
 * Drives the group member screen under Robolectric against the test server. Each test logs in,
 * opens GroupPersonActivity for seed group one with the Group that Group/info returns, and reads
 * rows only once the list has filled. The first test checks pinyin order, letter headers and the
 * search filter, then follows the one search hit into a chat and sends a message there. The second
 * has the owner kick the member a search shows. The third starts offline and checks that the
 * screen reports the failure and still takes input.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.elletra.xingquban.entity.Group;
import com.elletra.xingquban.entity.User;
import com.elletra.xinquban.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Members sorted by pinyin and searched by nickname; a chat with the member the
 * search shows, and the owner kicking the member the search shows.
 */
public class GroupMembersTest extends GroupTestBase {

	/**
	 * Passes the Group fetched over the API in the intent, as the app does between screens, and
	 * blocks until at least one member row is loaded, so callers can read rows at once.
	 */
	private GroupPersonActivity members(String mobile) throws Exception {
		loginAs(mobile);
		GroupPersonActivity activity = start(GroupPersonActivity.class, with(GroupPersonActivity.class, group(mobile, GROUP1)));
		waitRows((ListView) activity.findViewById(R.id.lv_group_person), 1);
		return activity;
	}

	@Test
	public void sortedSearchedAndChatWithTheOneShown() throws Exception {
		GroupPersonActivity activity = members(OWNER);
		ListView list = (ListView) activity.findViewById(R.id.lv_group_person);
		assertEquals("乐乐爸爸", text(activity.getWindow().getDecorView(), R.id.tv_owner));
		List<String> names = new ArrayList<String>();
		String letters = "";
		// Walks the list in display order and collects each member's nickname and sort letter, so
		// order checks below use what the adapter holds.
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((User) list.getItemAtPosition(i)).getUser_nickname());
			letters += ((User) list.getItemAtPosition(i)).getSortLetters();
		}
		char[] sorted = letters.replace("#", "").toCharArray();
		Arrays.sort(sorted);
		// Holds only if the non-# letters are already ascending and every # comes after them:
		// "ABD#" gives "ABD" + "#" and passes, while "A#B" gives "AB#" and fails.
		assertEquals(new String(sorted) + letters.replaceAll("[^#]", ""), letters);
		// 安安 贝贝 朵朵 浩浩 小雨，数字开头的排最后
		assertTrue(names.indexOf("安安妈妈") < names.indexOf("贝贝妈妈"));
		assertTrue(names.indexOf("朵朵妈妈") < names.indexOf("浩浩爸爸"));
		assertTrue(names.indexOf("浩浩爸爸") < names.indexOf("小雨妈妈"));
		// The nickname starting with a digit must be the very last row, not just after the
		// lettered ones.
		assertEquals(list.getCount() - 1, names.indexOf("9号妈妈"));
		assertEquals("A", text(row(list, 0), R.id.tv_catalog));

		((EditText) activity.findViewById(R.id.et_search)).setText("小雨");
		// Setting the search text filters the adapter straight away; no wait is needed before
		// counting.
		assertEquals(1, list.getCount());
		clickItem(list, 0);
		Intent intent = started(activity, GroupChatActivity.class);
		// The chat intent names the member by user id, not by nickname.
		assertEquals("10", intent.getStringExtra("userId"));

		GroupChatActivity chat = start(GroupChatActivity.class, intent);
		assertEquals("小雨妈妈", text(chat.getWindow().getDecorView(), R.id.tv_title));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("明天见");
		click(chat, "发送");
		ListView messages = (ListView) chat.findViewById(R.id.lv_message);
		assertEquals("明天见", text(row(messages, messages.getCount() - 1), R.id.tv_chatcontent));
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
		// The chat SDK's conversation for that id must hold exactly as many messages as the list
		// shows, including the one just sent.
		assertEquals(messages.getCount(), EMChatManager.getInstance().getConversation("10").getAllMessages().size());
	}

	@Test
	public void ownerKicksTheMemberTheSearchShows() throws Exception {
		// Sets up, through GroupsMessage/do as the stranger, the state that the kick below needs.
		api(STRANGER, "POST", "GroupsMessage/do", "groupId=1");
		GroupPersonActivity activity = members(OWNER);
		ListView list = (ListView) activity.findViewById(R.id.lv_group_person);
		((EditText) activity.findViewById(R.id.et_search)).setText("天天");
		assertEquals(1, list.getCount());
		// Calls the long-click listener directly on row 0, since the search leaves only that row.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		confirm();
		waitToast("恭喜您踢人成功！");
		assertFalse(joined(STRANGER, "1"));
		// Group/member must still list user 12 after the kick.
		assertTrue(api(OWNER, "GET", "Group/member", "groupAppid=" + GROUP1).toString().contains("\"user_id\":\"12\""));
		// 列表仍按搜索显示，清空搜索后被踢的人也不在了
		assertEquals(0, list.getCount());
		((EditText) activity.findViewById(R.id.et_search)).setText("");
		assertTrue(list.getCount() > 0);
		assertEquals(-1, indexOf(list, "天天爸爸"));
	}

	@Test
	public void aLostNetworkIsToldAndTheScreenStaysUsable() throws Exception {
		loginAs(OWNER);
		Group group = group(OWNER, GROUP1);
		// Set before the screen starts, so its first member load already runs without network.
		offline = true;
		GroupPersonActivity activity = start(GroupPersonActivity.class, with(GroupPersonActivity.class, group));
		waitToast("网络连接失败");
		assertFalse(loadingShown(activity));
		// 搜索又清空、点群主：没有成员可显示，也不崩溃
		EditText search = (EditText) activity.findViewById(R.id.et_search);
		// Typing and then clearing the search on an empty member list must not throw.
		search.setText("小");
		search.setText("");
		((View) byText(activity.getWindow().getDecorView(), "群主  ").getParent()).performClick();
		// With nothing loaded, tapping the owner row must start no screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
