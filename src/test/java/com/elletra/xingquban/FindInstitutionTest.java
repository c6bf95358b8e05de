/*
 * Drives the institution finder on a device placed, through the shadow LocationManager, at the
 * first institution's coordinates. It compares the screen's pull-to-refresh list with the server's
 * Org/list answers. The list has a pull row at each end, so counts are the data rows plus two, and
 * data rows start at index 1. Tabs open PopupWindows for category, business area and sort order,
 * and each choice reloads the list; the search box and going offline are tried as well.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elletra.xinquban.R;
import com.elletra.xingquban.widget.SideBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Find institutions (distance, paging, search, filters, sorting). */
public class FindInstitutionTest extends InstTestBase {
	/**
	 * At this position the first institution is 0.0m away, which the distance checks rely on.
	 */
	private static final double LAT = 39.9142, LNG = 116.4103; // where 小画家美术工作室 (org 1) is
	private FindInstitutionActivity activity;
	private PullToRefreshListView ptr;
	private ListView list;

	@Before
	public void open() throws Exception {
		user = loginAs("13800000005");
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LNG);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		activity = start(FindInstitutionActivity.class, new Intent(app(), FindInstitutionActivity.class));
		ptr = (PullToRefreshListView) activity.findViewById(R.id.lv_institution);
		// The refreshable view wraps a plain ListView as its first child, and rows are read from
		// that list.
		list = (ListView) ptr.getChildAt(0);
		waitCount(list, 10 + 2); // a page, and the pull rows at the start and the end
	}

	@Test
	public void listsWithDistancePagesSearchesAndOpens() throws Exception {
		// The wait ends once row 1 has a distance and the footer is no longer shown.
		pull(400); // down: refresh, now with the device's position
		waitFor("distances", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(row(list, 1), R.id.tv_distance).length() > 0 && !ptr.isFooterShown();
			}
		});
		assertEquals("小画家美术工作室", text(row(list, 1), R.id.tv_name));
		assertEquals("0.0m", text(row(list, 1), R.id.tv_distance));
		// Kilometres are shown as a whole number, so 3.6 km reads 3km.
		assertEquals("3km", text(row(list, 2), R.id.tv_distance)); // 童声合唱 is 3.6 km away

		pull(-400); // up: the next page is added
		// A second page of four makes 14 data rows, so row 14 is the last of them.
		waitCount(list, 14 + 2);
		assertEquals("硬笔书法训练营", text(row(list, 14), R.id.tv_name));

		click(activity, "搜索");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search).getVisibility());
		((TextView) activity.findViewById(R.id.et_search)).setText("书法");
		waitCount(list, 2 + 2);
		assertEquals("墨香书法学堂", text(row(list, 1), R.id.tv_name));
		assertEquals("硬笔书法训练营", text(row(list, 2), R.id.tv_name));

		// Position 2 is the second result, because row 0 is the pull row; its id reaches the
		// detail screen as a string.
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(InstitutionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("14", detail.getStringExtra("institutionId"));
	}

	@Test
	public void filtersByCategoryAndBusinessArea() throws Exception {
		waitFor("classes and districts", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Both popups are filled from these two fields, so the test waits until the screen
				// has stored both answers.
				return loaded("categoryList") && loaded("parentList");
			}
		});
		tab(R.id.tv_category).performClick();
		ListView classes = (ListView) popup().findViewById(R.id.rootcategory);
		assertEquals("全部", text(row(classes, 0), R.id.tv_name));
		classes.performItemClick(null, 1, 0); // 美术
		waitCount(list, 2 + 2);
		assertEquals("美术", ((TextView) activity.findViewById(R.id.tv_category)).getText().toString());
		assertEquals("彩虹儿童画室", text(row(list, 2), R.id.tv_name));
		tab(R.id.tv_category).performClick();
		// 全部 at row 0 clears the category and brings back the first page of ten.
		classes.performItemClick(null, 0, 0); // 全部
		waitCount(list, 10 + 2);

		tab(R.id.tv_business_area).performClick();
		View area = popup();
		ListView districts = (ListView) area.findViewById(R.id.rootcategory);
		final ListView areas = (ListView) area.findViewById(R.id.childcategory);
		waitCount(areas, 5); // 东城区 first: 全区 and its areas by pinyin
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			names.add(text(row(areas, i), R.id.tv_name));
		}
		assertEquals("[全区, 崇文门, 东直门, 和平里, 王府井]", names.toString());
		// 全区 carries the district's total, here 5, which matches the number of rows the list shows
		// once it is picked.
		assertEquals("5", text(row(areas, 0), R.id.tv_count));
		// The popup is never laid out on screen in the test, so it is measured and laid out by
		// hand to give the SideBar a height.
		area.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		area.layout(0, 0, 480, 800);
		SideBar bar = (SideBar) area.findViewById(R.id.sidrbar);
		// 22.5/27 of the height is the middle of the 23rd of 27 equal bands, where the test
		// expects W.
		float w = bar.getHeight() * 22.5f / 27; // the letter W
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, w, 0));
		// Touching the bar shows the touched letter in the screen's dialog text view.
		assertEquals("W", ((TextView) activity.findViewById(R.id.dialog)).getText().toString());

		areas.performItemClick(null, 0, 0); // 全区 of 东城区
		waitCount(list, 5 + 2);
		assertEquals("东城区", ((TextView) activity.findViewById(R.id.tv_business_area)).getText().toString());

		tab(R.id.tv_business_area).performClick();
		districts.performItemClick(null, 2, 0); // 西城区
		// Choosing a district reloads the area list, which has three rows for 西城区.
		waitFor("西城区's areas", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return areas.getAdapter().getCount() == 3;
			}
		});
		assertEquals("西单", text(row(areas, 2), R.id.tv_name));
		areas.performItemClick(null, 2, 0);
		waitCount(list, 1 + 2);
		assertEquals("剑桥少儿英语", text(row(list, 1), R.id.tv_name));
	}

	/** The five orders, in the popup's order, ask for sortType 1, 2, 5, 4, 3 and show that order. */
	@Test
	public void sortsByEachOrder() throws Exception {
		int[] sortTypes = { 1, 2, 5, 4, 3 };
		for (int i = 0; i < sortTypes.length; i++) {
			tab(R.id.tv_sorter).performClick();
			// Each answer installs a new wrapped adapter, so a change of identity marks the list
			// as reloaded.
			final ListAdapter before = wrapped();
			((ListView) popup().findViewById(R.id.rootcategory)).performItemClick(null, i, 0);
			waitFor("sorted list", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return wrapped() != before;
				}
			});
			// The expected order is the server's own answer to the same request: the first page of
			// ten, at the fixed position.
			JSONArray expected = list("Org/list", "page=1&num=10&sortType=" + sortTypes[i]
					+ "&userLatitude=" + LAT + "&userLongitude=" + LNG);
			assertEquals(expected.length(), wrapped().getCount());
			for (int r = 0; r < expected.length(); r++) {
				// r + 1 skips the pull row at the top.
				assertEquals(expected.getJSONObject(r).getString("org_name"), text(row(list, r + 1), R.id.tv_name));
			}
		}
		// 免费试听 lists only the institutions with a free trial
		assertEquals(7, wrapped().getCount());
		// By now the last order, sortType 3, is in force; returning to the first order must give
		// the ten nearest in rising distance.
		tab(R.id.tv_sorter).performClick();
		((ListView) popup().findViewById(R.id.rootcategory)).performItemClick(null, 0, 0);
		waitFor("nearest first", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return wrapped().getCount() == 10 && "0.0m".equals(text(row(list, 1), R.id.tv_distance));
			}
		});
		double last = 0;
		for (int r = 1; r <= 10; r++) {
			String d = text(row(list, r), R.id.tv_distance);
			// Distances are compared in metres: 3km counts as 3000 and 0.0m as 0, and each must be
			// at least the one before.
			double m = d.endsWith("km") ? Integer.parseInt(d.replace("km", "")) * 1000
					: Double.parseDouble(d.replace("m", ""));
			assertTrue(d + " after " + last, m >= last);
			last = m;
		}
	}

	/** Each keystroke asks again, on the screen's one request queue, and no loading animation stays. */
	@Test
	public void searchAsYouTypeLeavesNoLoadingNorThreads() throws Exception {
		// The thread count before typing is later handed to waitSettled together with the screen.
		int threads = volleyThreads();
		click(activity, "搜索");
		TextView search = (TextView) activity.findViewById(R.id.et_search);
		// Four texts in quick succession, the last one empty, so each new search overtakes the one
		// before.
		for (String typed : new String[] { "书", "书法", "书", "" }) {
			search.setText(typed);
		}
		waitSettled(activity, threads);
	}

	/** Without network a pull ends and says so, the next pull adds the page it missed; 分类 and 商圈 wait for their lists. */
	@Test
	public void offlinePullEndsAndFiltersWaitForTheirLists() throws Exception {
		offline = true;
		// An offline pull up must end in the failure state; the next pull, made online, adds the
		// page that was missed.
		pull(-400);
		waitFailed(activity);
		offline = false;
		pull(-400);
		waitCount(list, 14 + 2);

		offline = true;
		// A fresh screen started offline has no category or district lists, so clicking the tabs
		// leaves the category label at 分类.
		activity = start(FindInstitutionActivity.class, new Intent(app(), FindInstitutionActivity.class));
		waitFailed(activity);
		tab(R.id.tv_category).performClick();
		tab(R.id.tv_business_area).performClick();
		assertEquals("分类", ((TextView) activity.findViewById(R.id.tv_category)).getText().toString());
	}

	private ListAdapter wrapped() {
		// The pull rows make the list's adapter a HeaderViewListAdapter; the wrapped adapter holds
		// only the data rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The tab (分类, 商圈, 排序) whose label has this id. */
	private View tab(int labelId) {
		// The clickable tab is the label's grandparent.
		return (View) activity.findViewById(labelId).getParent().getParent();
	}

	private static View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/** Drags the list by dy pixels, as a finger does (down, moves, up). */
	private void pull(float dy) {
		// Down pulls start from the top row; up pulls start from count - 2, the last data row
		// before the end pull row.
		list.setSelection(dy > 0 ? 0 : list.getCount() - 2);
		// 100 ms of looper time lets the selection settle before the touches begin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float y = 300;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 4; i++) {
			// The moves come in four equal steps 10 ms apart; with dy 400 the finger passes y 400,
			// 500, 600 and 700 and lifts at 700 after 50 ms.
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 4, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	/** Lets the answers of the screen's other requests (categories, districts) arrive. */
	/** Whether the screen holds its answer in this field (the popups are built from them). */
	private boolean loaded(String field) throws Exception {
		// The field is private to the screen, so it is read by reflection; a non-null value means
		// the answer has been stored.
		java.lang.reflect.Field f = FindInstitutionActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(activity) != null;
	}
}
