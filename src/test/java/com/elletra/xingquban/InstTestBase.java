package com.elletra.xingquban;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.entity.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.Callable;

/** Helpers for the tests of institutions and activities; users 5 and 6. */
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

	/** Waits until the screen shows no loading animation and runs no more network threads than before. */
	protected static void waitSettled(final Activity activity, final int threads) throws Exception {
		waitFor("no loading animation and at most " + threads + " network threads", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !loadingShown(activity) && volleyThreads() <= threads;
			}
		});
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

}
