/*
 * Robolectric tests of the activity list screen against the test server, run as a seeded user who
 * is logged in. The first test follows one activity from start to end. The list must show every
 * activity on the server, a search narrows it to one known activity, and a like raises the count
 * both on screen and on the server. The detail screen must then show its text, favouriting must
 * record a collection, and booking must create an order. The second test types several searches
 * quickly, then goes offline to check the failure toast, and checks that closing the screen ends
 * its Volley dispatcher threads.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elletra.xinquban.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** 发现: list and search activities, like one, open it, favourite and book it. */
public class ActivitiesTest extends InstTestBase {

	@Test
	public void listsSearchesLikesOpensFavouritesAndBooks() throws Exception {
		user = loginAs("13800000005");
		RecentActivity recent = start(RecentActivity.class, new Intent(app(), RecentActivity.class));
		ListView list = (ListView) recent.findViewById(R.id.lv_list);
		// The expected row count comes from the server's full list, fetched outside the app.
		waitCount(list, list("Activity/list", "page=1&num=1000").length());

		click(recent, "搜索");
		((TextView) recent.findViewById(R.id.et_search)).setText("围棋");
		waitCount(list, 1);
		assertEquals("新春围棋友谊赛", text(row(list, 0), R.id.tv_name));
		assertTrue(text(row(list, 0), R.id.tv_address).contains("朝阳区国贸桥东2号"));

		TextView like = (TextView) row(list, 0).findViewById(R.id.iv_zan);
		int likes = Integer.parseInt(like.getText().toString());
		like.performClick();
		// Both the label and the server value must reach likes plus one, so 7 becomes 8.
		waitText(like, String.valueOf(likes + 1));
		assertEquals(String.valueOf(likes + 1), act("4").getString("act_like"));

		// Clicks row 0 through the list so the app's item-click listener runs; the view argument
		// is null.
		list.performItemClick(null, 0, 0);
		DetailActivity detail = follow(recent, DetailActivity.class);
		assertEquals("新春围棋友谊赛", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("少儿围棋交流比赛，欢迎各级别小棋手参加。", ((TextView) detail.findViewById(R.id.tv_des)).getText().toString());
		TextView favourite = (TextView) detail.findViewById(R.id.tv_favorite);
		waitText(favourite, "收藏");
		favourite.performClick();
		waitText(favourite, "已收藏");
		// The first favourited activity on the server must be this one.
		assertEquals("4", list("Collection/list", "collectType=2&page=1&num=100").getJSONObject(0).getString("act_id"));

		click(detail, "我要预约");
		BookingAuditionActivity book = follow(detail, BookingAuditionActivity.class);
		((TextView) book.findViewById(R.id.et_baby_name)).setText("果果");
		((TextView) book.findViewById(R.id.et_age)).setText("6");
		((TextView) book.findViewById(R.id.et_parent_name)).setText("陈");
		click(book, "确认预约");
		// Reuses BookingTest's wait for the booking screen to finish.
		BookingTest.waitFinished(book);
		JSONObject order = list("Orders/list", "orderType=2&page=1&num=100").getJSONObject(0);
		assertEquals("4", order.getString("act_id"));
	}

	/**
	 * Scans the full activity list for a matching act_id and returns null when none matches.
	 */
	private JSONObject act(String id) throws Exception {
		org.json.JSONArray all = list("Activity/list", "page=1&num=1000");
		for (int i = 0; i < all.length(); i++) {
			if (id.equals(all.getJSONObject(i).getString("act_id"))) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The search keeps one request queue, stopped with the screen, and tells of a failure. */
	@Test
	public void searchKeepsOneQueueAndTellsOfAFailure() throws Exception {
		user = loginAs("13800000005");
		// Counts dispatcher threads before the screen starts, to compare with the count after it
		// closes.
		final int before = volleyThreads();
		ActivityController<RecentActivity> recent = Robolectric.buildActivity(RecentActivity.class,
				new Intent(app(), RecentActivity.class)).setup();
		click(recent.get(), "搜索");
		TextView search = (TextView) recent.get().findViewById(R.id.et_search);
		for (String typed : new String[] {"新", "新春", "新春围", "新春围棋"}) {
			search.setText(typed);
		}
		final ListView list = (ListView) recent.get().findViewById(R.id.lv_list);
		waitFor("a result", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// From here on, every connection the app opens fails.
		offline = true;
		search.setText("新春围棋赛");
		waitToast("网络连接失败");
		recent.pause().stop().destroy();
		// Every dispatcher thread the screen started must end; one leftover queue of five threads
		// would keep the count above before.
		waitFor("the screen's dispatchers to end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return volleyThreads() <= before;
			}
		});
	}
}
