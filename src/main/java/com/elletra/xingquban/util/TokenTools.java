/*
 * Stores the login mobile and password in a private preferences file, and later replays them as a
 * form POST to the login URL to get a fresh user. saveLogin must run first; without it, autoLogin
 * sends empty strings. On a status of 200, the parsed user is put into App and marked as logged
 * in, and then the optional request is added to the same queue again. Other statuses, JSON errors
 * and network errors leave App unchanged, and the pending request is not sent.
 */
package com.elletra.xingquban.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * token 过期（status 301）时用保存的账号自动重新登录
 */
public class TokenTools {

	public static final String PREF_NAME = "login";
	public static final String PREF_MOBILE = "mobile";
	public static final String PREF_PASSWORD = "password";

	/**
	 * 保存自动登录所需的账号和密码
	 */
	public static void saveLogin(Context context, String mobile, String password) {
		// commit writes synchronously, so both values are stored by the time this returns.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(PREF_MOBILE, mobile).putString(PREF_PASSWORD, password).commit();
	}

	public static void autoLogin(RequestQueue mQueue) {
		autoLogin(mQueue, null);
	}

	/**
	 * 重新登录，更新用户的 token，成功后重新发送 request（可为 null）
	 */
	public static void autoLogin(final RequestQueue mQueue, final Request request) {
		// Reads through App's application context, so callers need no Context; a missing key gives
		// an empty string.
		SharedPreferences sp = App.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		final String mobile = sp.getString(PREF_MOBILE, "");
		final String password = sp.getString(PREF_PASSWORD, "");
		StringRequest loginRequest = new StringRequest(Request.Method.POST, AppConstants.LOGIN_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jb = new JSONObject(response);
							// Only status 200 counts as success; the user is taken from the data
							// field with Gson.
							if (jb.getInt("status") == 200) {
								User user = new Gson().fromJson(jb.get("data").toString(), User.class);
								App.getInstance().setUser(user);
								App.getInstance().setLogin(true);
								if (request != null) {
									// Re-queued only after App already holds the new user.
									mQueue.add(request);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			// Volley calls getParams when it builds the POST body and form-encodes this map.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", mobile);
				map.put("password", password);
				return map;
			}
		};
		mQueue.add(loginRequest);
	}
}
