/*
 * Checks finding groups from the add-group screen's lists, its keyword search and the hub with its
 * helper row, logged in as different test users against the server. The accept and ignore actions
 * on the search and the helper are also run offline, to see each screen report the failure. Two
 * tests look at resources rather than content: the thread count of the request queue, and what a
 * view reused by an adapter keeps.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elletra.xingquban.entity.Group;
import com.elletra.xinquban.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * Finding groups: the education and interest lists, a search by keyword, opening
 * a group found; the hub's rows and its helper's requests.
 */
public class FindGroupTest extends GroupTestBase {

	@Test
	public void listsByTypeSearchesAndOpens() throws Exception {
		loginAs(STRANGER);
		AddGroupActivity add = start(AddGroupActivity.class, null);
		ListView education = (ListView) add.findViewById(R.id.lv_education_group);
		ListView interest = (ListView) add.findViewById(R.id.lv_interest_group);
		waitRows(education, 1);
		assertTrue(indexOf(education, "阳光幼儿园大一班家长群") >= 0);
		assertTrue(indexOf(interest, "小画家美术兴趣群") >= 0);
		for (int i = 0; i < education.getCount(); i++) {
			// Every row is checked by type id, so a group placed in the wrong list fails here.
			assertEquals("1", ((Group) education.getItemAtPosition(i)).getGroup_type_id());
		}
		assertEquals(-1, indexOf(interest, "阳光幼儿园大一班家长群"));

		((EditText) add.findViewById(R.id.et_input)).setText("足球");
		ListView result = (ListView) add.findViewById(R.id.lv_result_group);
		// Typing hides the default lists at once, before the results arrive.
		assertEquals(View.GONE, add.findViewById(R.id.ll_default_group).getVisibility());
		waitRows(result, 1);
		assertEquals(1, result.getCount());
		clickItem(result, 0);
		Intent intent = started(add, GroupDetailActivity.class);
		assertEquals("周末足球亲子群", ((Group) intent.getSerializableExtra("group")).getGroup_name());
		// The detail screen gets the whole Group and "result" as its type extra.
		assertEquals("result", intent.getStringExtra("type"));
	}

	@Test
	public void typingASearchUsesTheScreensQueueWhichLeavingStops() throws Exception {
		loginAs(STRANGER);
		// The thread counts taken before opening and after the first load bound what searching and
		// leaving may leave behind.
		final int before = volleyThreads();
		ActivityController<AddGroupActivity> controller = Robolectric.buildActivity(AddGroupActivity.class).setup();
		AddGroupActivity add = controller.get();
		waitRows((ListView) add.findViewById(R.id.lv_education_group), 1);
		int open = volleyThreads();
		// 逐字输入
		EditText input = (EditText) add.findViewById(R.id.et_input);
		// Appending one character at a time gives a search per keystroke; none of them may raise
		// the thread count above its level after the first load.
		for (char c : "周末足球".toCharArray()) {
			input.append(String.valueOf(c));
		}
		ListView result = (ListView) add.findViewById(R.id.lv_result_group);
		waitRows(result, 1);
		assertEquals("周末足球亲子群", ((Group) result.getItemAtPosition(0)).getGroup_name());
		assertTrue(volleyThreads() <= open);
		// Destroying the screen must stop its queue, bringing the thread count back to its level
		// before the screen opened.
		controller.pause().stop().destroy();
		waitFor("queue stopped", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return volleyThreads() <= before;
			}
		});
	}

	@Test
	public void recycledHubRowsShowTheirOwnGroupOrRequest() throws Exception {
		loginAs(OWNER);
		FindGroupActivity hub = start(FindGroupActivity.class, null);
		ListView list = (ListView) hub.findViewById(R.id.lv_group);
		waitRows(list, 2);
		// 滚动时小助手那一行（第一行）复用给群组
		View recycled = list.getAdapter().getView(indexOf(list, "阳光幼儿园大一班家长群"), row(list, 0), list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.iv_headimage).getVisibility());
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_name).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.iv_xiaozhushou).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.tv_xiaozhushou).getVisibility());

		// 小助手的申请：复用的行不留上一条申请的留言、说明和展开的忽略键
		clickItem(list, 0);
		waitFor("小助手", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return latestAlert() != null && latestAlert().isShowing();
			}
		});
		ListView msgs = latestAlert().getListView();
		View shown = row(msgs, indexOf(msgs, "贝贝妈妈"));
		// Expanding one request shows its ignore key; reusing that view for another request must
		// clear the message and hide the key again.
		shown.findViewById(R.id.iv_right).performClick();
		recycled = msgs.getAdapter().getView(indexOf(msgs, "9号妈妈"), shown, msgs);
		assertEquals("", text(recycled, R.id.tv_content));
		assertEquals(View.INVISIBLE, recycled.findViewById(R.id.iv_ignore).getVisibility());
		// In the same way, a reused view must not keep the previous request's remark.
		recycled = msgs.getAdapter().getView(indexOf(msgs, "安安妈妈"), row(msgs, indexOf(msgs, "9号妈妈")), msgs);
		assertEquals("", text(recycled, R.id.tv_remark));
	}

	@Test
	public void aLostNetworkIsToldAndEndsTheLoading() throws Exception {
		loginAs(STRANGER);
		offline = true;
		AddGroupActivity add = start(AddGroupActivity.class, null);
		failed(add);
		((EditText) add.findViewById(R.id.et_input)).setText("足球");
		failed(add);

		// 小助手里同意、忽略入群申请
		offline = false;
		// The hub and the helper's list load while online; only the actions that follow run
		// offline.
		FindGroupActivity hub = openHelperAsOwner();
		offline = true;
		ListView msgs = latestAlert().getListView();
		View msg = row(msgs, indexOf(msgs, "我是贝贝妈妈，孩子五岁，想加入英语群"));
		// iv_status accepts the request, and iv_right expands the row so that iv_ignore can be
		// clicked.
		msg.findViewById(R.id.iv_status).performClick();
		failed(hub);
		msg.findViewById(R.id.iv_right).performClick();
		msg.findViewById(R.id.iv_ignore).performClick();
		failed(hub);
	}
}
