package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.entity.User;
import com.elletra.xinquban.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Helpers of the personal area's tests. */
public abstract class PersonalTestBase extends AppTestBase {

	static final String USER7 = "13800000007";

	/** A raw call of an API action as the logged-in user, outside the app. */
	static JSONObject api(String action, String params) throws Exception {
		User u = app().getCurrentUser();
		return new JSONObject(call("POST", AppConstants.SERVICE_ADDRESS + "/api.php/" + action + ".html",
				"uid=" + u.getUser_id() + "&token=" + u.getToken() + params));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitText(final Activity a, final int id, final String expected) throws Exception {
		waitFor(expected, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(text(a, id));
			}
		});
	}

	/** The TextView under root whose text starts with the given one, or null. */
	static TextView findText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the view that shows the text, or the clickable view around it. */
	static void clickText(Activity a, String text) {
		View v = findText(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** The list a tab shows once its answer arrived (a new ListView after a tab switch). */
	static ListView waitList(final Activity a, final int id, final ListView old) throws Exception {
		waitFor("list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView lv = (ListView) a.findViewById(id);
				return lv != null && lv != old && lv.getAdapter() != null;
			}
		});
		return (ListView) a.findViewById(id);
	}

	/**
	 * A two-tab list screen (bookings, favourites): each tab lists what the server holds for the
	 * user, and its first row opens the detail.
	 */
	static void assertTabs(Activity a, int secondTab, String action, String type) throws Exception {
		ListView orgs = waitList(a, R.id.lv_activities, null);
		JSONArray data = api(action, "&" + type + "=1&page=1&num=1000").getJSONArray("data");
		assertRows(orgs, data, "org_name");
		orgs.performItemClick(null, 0, 0);
		Intent detail = started(a, InstitutionDetailActivity.class);
		assertEquals(data.getJSONObject(0).getString("org_id"), detail.getStringExtra("institutionId"));

		a.findViewById(secondTab).performClick();
		ListView acts = waitList(a, R.id.lv_activities, orgs);
		data = api(action, "&" + type + "=2&page=1&num=1000").getJSONArray("data");
		assertRows(acts, data, "act_name");
		acts.performItemClick(null, 0, 0);
		detail = started(a, DetailActivity.class);
		assertEquals(data.getJSONObject(0).getString("act_id"),
				((com.elletra.xingquban.entity.NearActivities) detail.getSerializableExtra("nearActivities")).getAct_id());
	}

	/**
	 * A two-tab list screen without network: the shown tab hides its loading view and says the
	 * network failed; tabs tapped away from before their answer came hide theirs and say nothing.
	 */
	static void assertTabsFail(Activity a, int firstTab, int secondTab) throws Exception {
		waitFailed(a);
		a.findViewById(secondTab).performClick();
		a.findViewById(firstTab).performClick();
		a.findViewById(secondTab).performClick();
		waitFailed(a);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	static void assertRows(ListView lv, JSONArray data, String nameField) throws Exception {
		assertEquals(true, data.length() > 0);
		assertEquals(data.length(), lv.getAdapter().getCount());
		for (int i = 0; i < data.length(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(data.getJSONObject(i).getString(nameField),
					((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		}
	}
}
