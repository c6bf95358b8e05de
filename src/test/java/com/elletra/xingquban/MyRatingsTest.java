/*
 * Robolectric tests of the user's own ratings screen: after a good and a bad rating are added
 * through the API, its counts and list must match Comment/myCount and the bad filter must narrow
 * the list; a second test checks a failed tab and that destroying the screen ends its request
 * threads.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.elletra.xinquban.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** My ratings, good/middle/bad counts and the list filtered by rank. */
public class MyRatingsTest extends PersonalTestBase {

	@Test
	public void countsAndFiltersOwnRatings() throws Exception {
		loginAs("13800000032");
		// nanoTime keeps each run's contents distinct, so the new bad rating can be found by its
		// text.
		String good = "好评" + System.nanoTime(), bad = "差评" + System.nanoTime();
		assertEquals(200, api("Comment/add", "&orgId=1&comRank=1&comContent=" + enc(good)).getInt("status"));
		assertEquals(200, api("Comment/add", "&orgId=2&comRank=3&comContent=" + enc(bad)).getInt("status"));
		// The counts are read after both adds, so they already include the two new ratings.
		JSONObject count = api("Comment/myCount", "").getJSONObject("data");

		MyRatingsActivity a = Robolectric.buildActivity(MyRatingsActivity.class).setup().get();
		waitText(a, R.id.tv_best, "好评（" + count.getString("good") + "）");
		assertEquals("中评（" + count.getString("middle") + "）", text(a, R.id.tv_good));
		assertEquals("差评（" + count.getString("bad") + "）", text(a, R.id.tv_bad));
		ListView all = waitList(a, R.id.lv_parents_rating, null);
		assertEquals(count.getInt("good") + count.getInt("middle") + count.getInt("bad"), all.getAdapter().getCount());

		clickText(a, "差评");
		final ListView lv = (ListView) a.findViewById(R.id.lv_parents_rating);
		waitFor("bad ratings", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lv.getAdapter().getCount() == 1;// 只剩差评
			}
		});
		assertNotNull(findText(lv.getAdapter().getView(0, null, lv), bad));
	}

	@Test
	public void failedTabSaysSoAndLeavingStopsTheRequests() throws Exception {
		loginAs("13800000032");
		// Baseline of live request threads, taken before the screen starts its own.
		final int before = volleyThreads();
		ActivityController<MyRatingsActivity> c = Robolectric.buildActivity(MyRatingsActivity.class).setup();
		MyRatingsActivity a = c.get();
		waitList(a, R.id.lv_parents_rating, null);
		// Going offline only after the first list has arrived makes just the bad tab's request
		// fail.
		offline = true;
		clickText(a, "差评");
		waitFailed(a);

		c.pause().stop().destroy();
		waitFor("the screen's request threads end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return volleyThreads() <= before;
			}
		});
	}
}
