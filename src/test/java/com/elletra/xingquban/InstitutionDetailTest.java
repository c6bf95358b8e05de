/*
 * Tests the institution detail screen and the screens it opens, logged in as user six. Each test
 * starts InstitutionDetailActivity with an "institutionId" extra and polls until asynchronous
 * loads fill the views. The expected values are compared with the same API the app calls
 * (Org/detail, Collection/list, Comment/list). Several tests toggle the offline flag to check the
 * screen's behaviour without network. One test rebuilds the screen after each tab has loaded, to
 * show the tab keeps its content without reloading.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elletra.xinquban.R;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** An institution's detail, its tabs and favourite; its recommended teachers. */
public class InstitutionDetailTest extends InstTestBase {

	/**
	 * Returns only once the name is filled and the special course list exists, so callers may read
	 * both at once.
	 */
	private InstitutionDetailActivity open(String orgId) throws Exception {
		final InstitutionDetailActivity a = start(InstitutionDetailActivity.class,
				new Intent(app(), InstitutionDetailActivity.class).putExtra("institutionId", orgId));
		// the detail, not the ratings that may come first, fills the special courses
		waitFor("detail", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) a.findViewById(R.id.tv_name)).length() > 0 && a.findViewById(R.id.lv_special_course) != null;
			}
		});
		return a;
	}

	@Test
	public void showsDetailTabsAndFavourite() throws Exception {
		user = loginAs("13800000006");
		InstitutionDetailActivity a = open("5");
		assertEquals("小飞人体育俱乐部", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("体育", ((TextView) a.findViewById(R.id.tv_class)).getText().toString());
		assertEquals("独立机构", ((TextView) a.findViewById(R.id.tv_attribute)).getText().toString());
		assertEquals("西城区金融大街9号", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
		assertEquals("010-60005555", ((TextView) a.findViewById(R.id.tv_phone)).getText().toString());

		ListView courses = (ListView) a.findViewById(R.id.lv_special_course);
		assertEquals(2, courses.getAdapter().getCount());
		assertEquals("少儿篮球", text(row(courses, 0), R.id.tv_name));
		// The separator view is hidden on the first course row and shown from the second on.
		assertEquals(View.GONE, row(courses, 0).findViewById(R.id.v_first_sp).getVisibility());
		assertEquals(View.VISIBLE, row(courses, 1).findViewById(R.id.v_first_sp).getVisibility());

		click(a, "学校介绍");
		waitView(a, R.id.tv_org_introduce);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_content).getVisibility());
		// The introduction tab must show exactly the org_introduce field of Org/detail for the
		// same institution.
		assertEquals(((TextView) a.findViewById(R.id.tv_org_introduce)).getText().toString(),
				((JSONObject) get("Org/detail", "orgId=5")).getString("org_introduce"));

		TextView favourite = (TextView) a.findViewById(R.id.tv_favorite);
		// Waits for the unmarked label first, since the favourite state arrives asynchronously;
		// each tap is checked both on screen and in Collection/list.
		waitText(favourite, "收藏");
		favourite.performClick();
		waitText(favourite, "已收藏");
		assertEquals("5", list("Collection/list", "collectType=1&page=1&num=100").getJSONObject(0).getString("org_id"));
		favourite.performClick();
		waitText(favourite, "收藏");
		assertEquals(0, list("Collection/list", "collectType=1&page=1&num=100").length());
	}

	/** Turning the device re-creates the screen: the tab shown keeps what it showed, with no network to load it again. */
	@Test
	public void eachTabSurvivesRecreation() throws Exception {
		user = loginAs("13800000006");
		// Parallel arrays: a null tab means the default tab; a rowText of 0 marks a plain text
		// view rather than a list.
		String[] tabs = { null, "学校介绍", "家长评价" };
		final int[] views = { R.id.lv_special_course, R.id.tv_org_introduce, R.id.lv_parents_rating };
		final int[] rowTexts = { R.id.tv_name, 0, R.id.tv_parents_rating_content };
		for (int i = 0; i < tabs.length; i++) {
			// Reset on each pass, since the previous pass left the network off.
			offline = false;
			final ActivityController<InstitutionDetailActivity> c = Robolectric.buildActivity(InstitutionDetailActivity.class,
					new Intent(app(), InstitutionDetailActivity.class).putExtra("institutionId", "2")).setup();
			if (tabs[i] != null) {
				click(c.get(), tabs[i]);
			}
			final int view = views[i], rowText = rowTexts[i];
			waitFor("the tab's content", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// Waits until both the header and the chosen tab show content, so "before" is
					// never an empty snapshot.
					return ((TextView) c.get().findViewById(R.id.tv_name)).length() > 0 && shown(c.get(), view, rowText).length() > 0;
				}
			});
			String before = shown(c.get(), view, rowText);
			// Going offline before recreate means any reload would fail, so an equal snapshot
			// shows the state was restored rather than fetched again.
			offline = true;
			c.recreate();
			assertEquals(before, shown(c.get(), view, rowText));
		}
	}

	/** A list's rows and the first row's text, or a text; empty while the screen does not show it. */
	private static String shown(Activity a, int id, int rowText) {
		// Three rows with a first row reading X give "3 rows, first X"; a missing view or an empty
		// or adapterless list gives "".
		View v = a.findViewById(id);
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			return list.getAdapter() == null || list.getAdapter().getCount() == 0 ? ""
					: list.getAdapter().getCount() + " rows, first " + text(row(list, 0), rowText);
		}
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/** Without network the detail and the teachers say so. */
	@Test
	public void detailAndTeachersWithoutNetworkSaySo() throws Exception {
		user = loginAs("13800000006");
		// Set before start, so both the detail load and the teachers screen run without network.
		offline = true;
		InstitutionDetailActivity a = start(InstitutionDetailActivity.class,
				new Intent(app(), InstitutionDetailActivity.class).putExtra("institutionId", "2"));
		waitFailed(a);
		click(a, "推荐老师");
		waitFailed(follow(a, MoreRecommendTeachersActivity.class));
	}

	/** The ratings tab shows three ratings and opens the rest; the teachers are counted from the ratings. */
	@Test
	public void ratingsTabAndRecommendedTeachers() throws Exception {
		user = loginAs("13800000006");
		final InstitutionDetailActivity a = open("2");
		click(a, "家长评价");
		// the ratings come in their own request; the tab is drawn again when they arrive
		waitFor("3 ratings", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView shown = (ListView) a.findViewById(R.id.lv_parents_rating);
				return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() == 3;
			}
		});
		// The full count comes from the API with num=100, so the ratings screen must show every
		// rating, not only the three on the tab.
		int all = list("Comment/list", "page=1&num=100&orgId=2").length();
		View more = a.findViewById(R.id.ll_more);
		// The "more" link must be visible when there are more ratings than the tab shows.
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		ParentsRatingActivity ratings = follow(a, ParentsRatingActivity.class);
		waitCount((ListView) ratings.findViewById(R.id.lv_parents_rating), all);

		click(a, "推荐老师");
		MoreRecommendTeachersActivity teachers = follow(a, MoreRecommendTeachersActivity.class);
		ListView rows = (ListView) teachers.findViewById(R.id.lv_more_recommend_teachers);
		JSONArray rated = list("Comment/list", "page=1&num=100&orgId=2");
		// Counts the ratings that name this teacher, which must equal the number in the first
		// teacher row's "人推荐" label.
		int zhang = 0;
		for (int i = 0; i < rated.length(); i++) {
			zhang += "张老师".equals(rated.getJSONObject(i).getString("com_teacher")) ? 1 : 0;
		}
		waitCount(rows, 2);
		assertEquals("张老师", text(row(rows, 0), R.id.tv_name));
		assertEquals(zhang + "人推荐", text(row(rows, 0), R.id.tv_num));
		assertEquals("赵老师", text(row(rows, 1), R.id.tv_name));
	}
}
