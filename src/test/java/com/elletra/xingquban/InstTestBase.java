package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.entity.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Helpers for the tests of issue 4 (institutions and activities); users 5 and 6. */
abstract class InstTestBase extends AppTestBase {
	protected User user;

	/** A GET to the server replacement outside the app, with the user's uid and token; answers "data". */
	protected Object get(String action, String query) throws Exception {
		JSONObject answer = new JSONObject(call("GET", AppConstants.SERVICE_ADDRESS + "/api.php/" + action
				+ ".html?uid=" + user.getUser_id() + "&token=" + user.getToken() + "&" + query, null));
		return answer.opt("data");
	}

	protected JSONArray list(String action, String query) throws Exception {
		return (JSONArray) get(action, query);
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the screen that the activity opened last, with the Intent it built. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	protected static void waitCount(final AdapterView<?> list, final int n) throws Exception {
		waitFor(n + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	/** Waits until the screen shows a view with this id (a tab's fragment, say); answers it. */
	protected static View waitView(final Activity activity, final int id) throws Exception {
		waitFor("view " + id, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(id) != null;
			}
		});
		return activity.findViewById(id);
	}

	protected static void waitText(final TextView view, final String text) throws Exception {
		waitFor("text " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}

	/** The row the list shows at this adapter position, drawn as the list draws it. */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Clicks the view that shows this text (a button or a label with its onClick). */
	protected static void click(Activity activity, String label) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		View view = found.get(0);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
