/*
 * Robolectric test of the points screen: its counters must match the seeded data and the server's
 * rating counts, its totals must follow the point rules, and its entries must open the exchange
 * history, the rules page and the shop.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elletra.xinquban.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** My points, the exchange history, the rules page, the shop. */
public class MyIntegralTest extends PersonalTestBase {

	@Test
	public void countsExchangesRulesAndShop() throws Exception {
		loginAs(USER7);
		MyIntegralActivity a = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
		waitText(a, R.id.tv_qiandaoNum, "10");// 签到和分享来自 seed/my.json
		assertEquals("3", text(a, R.id.tv_fenxiangNum));
		JSONObject ratings = api("Comment/myCount", "").getJSONObject("data");
		// Ratings of every rank earn points, so the three server counts are summed.
		int rated = ratings.getInt("good") + ratings.getInt("middle") + ratings.getInt("bad");
		assertEquals(String.valueOf(rated), text(a, R.id.tv_pinglunNum));
		// Sign-ins and shares earn 2 each, ratings 5, each like 1 and each added institution 10;
		// with 10 sign-ins, 3 shares, 2 ratings and nothing else that is 20 + 6 + 10 = 36.
		int sum = 10 * 2 + 3 * 2 + rated * 5 + num(a, R.id.tv_beizanNum) + num(a, R.id.tv_tianjiajigouNum) * 10;
		assertEquals(sum, num(a, R.id.tv_zongjifenNum));
		assertEquals(sum - 15, num(a, R.id.tv_dangqianjifenNum));// 兑换用去 10 + 5

		clickText(a, "积分兑换");
		// The recorded start intent is handed to a new controller, since Robolectric records the
		// start a click asks for instead of launching that screen.
		IntegralExchangeActivity ex = Robolectric
				.buildActivity(IntegralExchangeActivity.class, started(a, IntegralExchangeActivity.class)).setup().get();
		ListView lv = waitList(ex, R.id.lv_list, null);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertNotNull(findText(row, "卡通贴纸"));
		assertNotNull(findText(row, "-5积分"));
		assertNotNull(findText(lv.getAdapter().getView(1, null, lv), "水彩笔"));

		a.findViewById(R.id.tv_rule).performClick();
		RuleActivity rule = Robolectric.buildActivity(RuleActivity.class, started(a, RuleActivity.class)).setup().get();
		assertNotNull(findText(rule.getWindow().getDecorView(), "签到：每次 2 积分"));

		// The shop entry only shows a notice, so the shop screen is built directly below with the
		// current points passed under the "secore" extra.
		clickText(a, "积分商城");
		assertEquals("积分商城功能正在努力开发中,敬请期待~",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Intent shopIntent = new Intent(a, IntegralShopActivity.class).putExtra("secore", text(a, R.id.tv_dangqianjifenNum));
		IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class, shopIntent).setup().get();
		assertEquals(text(a, R.id.tv_dangqianjifenNum), text(shop, R.id.tv_scores));
		lv = waitList(shop, R.id.lv_list, null);
		assertEquals(4, lv.getAdapter().getCount());
		row = lv.getAdapter().getView(1, null, lv);
		assertNotNull(findText(row, "水彩笔"));
		assertNotNull(findText(row, "10"));
	}

	/**
	 * Throws NumberFormatException if the view's text is not a plain integer.
	 */
	static int num(MyIntegralActivity a, int id) {
		return Integer.parseInt(text(a, id));
	}
}
