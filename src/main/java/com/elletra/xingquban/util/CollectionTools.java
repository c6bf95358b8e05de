/*
 * Builds Volley requests that either check or toggle whether the current user has favorited an
 * item. The result is written into a TextView as 已收藏 or 收藏. The same builder serves both
 * organizations and activities.
 */
package com.elletra.xingquban.util;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏：机构详情和活动详情共用
 */
public class CollectionTools {

	/**
	 * 是否已收藏（change为true时收藏或取消收藏）；collectType 1 机构，2 活动
	 */
	public static Request getFavoriteRequest(final Context context, final RequestQueue mQueue,
			final String collectType, final String collectId, final TextView favorite, final boolean change) {
		// String concatenation binds tighter than ?:, so only the GET check URL carries the query
		// string. The POST toggle goes to the bare address, with the same values sent as form
		// fields from getParams.
		return new StringRequest(change ? Request.Method.POST : Request.Method.GET,
				change ? AppConstants.COLLECTION : AppConstants.IFCOLLECTION
						+ "?collectType=" + collectType + "&collectId=" + collectId + "&uid="
						+ App.getInstance().getCurrentUser().getUser_id() + "&token="
						+ App.getInstance().getCurrentUser().getToken(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jb = new JSONObject(response);
							int status = jb.getInt("status");
							if (status == 200) {
								// Only an is_collect of "1" shows as favorited; any other value
								// shows the plain label.
								boolean collected = "1".equals(jb.getJSONObject("data").getString("is_collect"));
								favorite.setText(collected ? "已收藏" : "收藏");
							} else if (status == 301) {
								// Status 301 passes a fresh copy of this same request, with the
								// same arguments, to TokenTools.autoLogin.
								TokenTools.autoLogin(mQueue, getFavoriteRequest(context, mQueue, collectType, collectId, favorite, change));
							} else {
								Toast.makeText(context, jb.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null) {
			// These fields matter only for the POST toggle, because Volley sends no body on GET.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("collectType", collectType);
				map.put("collectId", collectId);
				map.put("uid", App.getInstance().getCurrentUser().getUser_id() + "");
				map.put("token", App.getInstance().getCurrentUser().getToken());
				return map;
			}
		};
	}
}
