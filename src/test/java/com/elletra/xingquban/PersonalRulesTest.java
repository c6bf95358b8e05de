/*
 * Robolectric tests of the rules behind the personal screens: points must follow what the server
 * stores, a user without data must see the empty-state views, and offline each loading screen must
 * toast the network failure.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.elletra.xingquban.entity.User;
import com.elletra.xinquban.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The rules the personal area rests on: how points are counted, empty lists, an expired token. */
public class PersonalRulesTest extends PersonalTestBase {

	@Test
	public void pointsCountWhatTheServerStores() throws Exception {
		User me = loginAs("13800000031");
		// Baseline sum and per-kind values under the keys 3, 4 and 5, from which the screen's
		// counters must grow.
		JSONObject before = api("Scores/count", "").getJSONObject("data");
		String comId = api("Comment/add", "&orgId=3&comRank=2&comContent=" + enc("还行")).getJSONObject("data")
				.getString("com_id");
		api("Comment/add", "&comParentId=" + comId + "&comContent=" + enc("补充一句"));// 回复不算点评
		api("Org/add", "&orgName=" + enc("积分测试机构") + "&orgAddress=" + enc("测试路1号") + "&orgDes=x");
		// The like is given as USER7; the rating's author then logs in again so the screen shows
		// their points.
		loginAs(USER7);
		api("Comment/like", "&comId=" + comId);// 被赞
		loginAs(me.getUser_mobile());

		MyIntegralActivity a = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
		// Expected gain: 5 for the rating, 1 for the like, 10 for the institution and nothing for
		// the reply, so a baseline of 40 gives 56.
		waitText(a, R.id.tv_zongjifenNum, String.valueOf(before.getInt("sum") + 5 + 1 + 10));
		assertEquals(before.getJSONObject("3").getInt("value") + 1, Integer.parseInt(text(a, R.id.tv_pinglunNum)));
		assertEquals(before.getJSONObject("4").getInt("value") + 1, Integer.parseInt(text(a, R.id.tv_beizanNum)));
		assertEquals(before.getJSONObject("5").getInt("value") + 1, Integer.parseInt(text(a, R.id.tv_tianjiajigouNum)));
		assertEquals(text(a, R.id.tv_zongjifenNum), text(a, R.id.tv_dangqianjifenNum));// 没有兑换
	}

	@Test
	public void emptyListsShowNoData() throws Exception {
		// A user expected to have no ratings, exchanges or bookings.
		loginAs("13800000030");
		MyRatingsActivity ratings = Robolectric.buildActivity(MyRatingsActivity.class).setup().get();
		waitText(ratings, R.id.tv_best, "好评（0）");
		assertShown(ratings, R.id.iv_no_data, View.VISIBLE);
		assertEquals(View.GONE, ratings.findViewById(R.id.ll_panel).getVisibility());

		IntegralExchangeActivity ex = Robolectric.buildActivity(IntegralExchangeActivity.class).setup().get();
		assertShown(ex, R.id.iv_no_data, View.VISIBLE);
		assertEquals(View.GONE, ex.findViewById(R.id.ll_result).getVisibility());

		MyBookingActivity booking = Robolectric.buildActivity(MyBookingActivity.class).setup().get();
		assertShown(booking, R.id.iv_no_activities, View.VISIBLE);
	}

	@Test
	public void failedLoadsSaySo() throws Exception {
		loginAs(USER7);
		offline = true;
		for (Class<? extends Activity> screen : Arrays.asList(MyActivity.class, MyIntegralActivity.class,
				IntegralExchangeActivity.class, IntegralShopActivity.class)) {
			// Resetting the toasts makes each screen's failure toast count on its own.
			ShadowToast.reset();
			Robolectric.buildActivity(screen).setup();
			waitToast("网络连接失败");
		}
	}

	/**
	 * Polls until the view exists and has the given visibility, tolerating a layout that is still
	 * being filled in.
	 */
	static void assertShown(final Activity a, final int id, final int visibility) throws Exception {
		waitFor("visibility", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = a.findViewById(id);
				return v != null && v.getVisibility() == visibility;
			}
		});
	}
}
