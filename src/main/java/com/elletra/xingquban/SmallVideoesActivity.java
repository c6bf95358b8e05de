/*
 * Shows a group's sent small videos in a list and lets the user clear them. initData reads the
 * group from the intent, shows a loading view and fires two GET requests, each on its own Volley
 * queue. One request decides whether the clear button is shown, and the other loads the video
 * list. toClear confirms with a dialog, posts the clear request and on success calls initData
 * again, so both requests are repeated. A status of 301 from either GET hands a freshly built copy
 * of the same request to TokenTools.autoLogin.
 */
package com.elletra.xingquban;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elletra.xingquban.adapter.MediumAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.Group;
import com.elletra.xingquban.entity.SendedMedium;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 查看小视频
 * @File SmallVideoesActivity.java
 */

public class SmallVideoesActivity extends BaseActivity {
	private RelativeLayout smallVideoes;
	
	private ListView smallVideoesListView;
	
	private TextView clear;
	
	private MediumAdapter mMediumAdapter;
	
	/**
	 * Group passed in the "group" extra; its id goes into every request here.
	 */
	private Group mGroup;
	
	/**
	 * Loading view returned by LoadingUtil.showLoading, hidden again when the list request answers
	 * or fails.
	 */
	private TypegifView loading;
	
	private List<SendedMedium> sendedMediumList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_small_videoes);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		smallVideoes = (RelativeLayout) findViewById(R.id.rl_small_videoes);
		smallVideoesListView = (ListView) findViewById(R.id.lv_small_videoes);
		clear = (TextView) findViewById(R.id.tv_clear);
	}

	@Override
	public void initData() {
		mGroup = (Group) getIntent().getSerializableExtra("group");
		// Reset on each call, including the reload after clearing.
		sendedMediumList = new ArrayList<SendedMedium>();
		loading = LoadingUtil.showLoading(this,smallVideoes);
		
		// The two queues are independent, so the button check and the list can answer in either
		// order.
		RequestQueue mShowClearQueue = Volley.newRequestQueue(getApplicationContext());
		mShowClearQueue.add(getRequest(mShowClearQueue));
		mShowClearQueue.start();
		
		
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(getVideoRequest(mQueue));
		mQueue.start();
	
	}
	
	/**
	 * 获取小视频请求
	 * @param mQueue
	 * @return
	 */
	private Request getVideoRequest(final RequestQueue mQueue) {
		
		// Group id, user id and token are passed as query parameters in the URL.
		String url = "https://api.groupapp.example/api.php/GroupsVideo/list.html"
				+ "?groupId=" + mGroup.getGroup_id() + "&uid="
				+ App.getInstance().getCurrentUser().getUser_id() + "&token="
				+ App.getInstance().getCurrentUser().getToken();
		return new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							// Hidden before the status is checked, so the loading view goes away
							// for any status that parses.
							LoadingUtil.hideLoading(SmallVideoesActivity.this,loading,smallVideoes);
							if (status == 200) {
								String data = response.get("data").toString();
								Type listType = new TypeToken<ArrayList<SendedMedium>>() {
								}.getType();
								Gson gson = new Gson();
								// Gson builds the entries from the data array, then the loop below
								// walks the same array by index to fill in images and videos, so
								// both must keep the same order and length.
								sendedMediumList = gson.fromJson(data,listType);
								for (int i = 0; i < sendedMediumList.size(); i++) {
									JSONObject jb = (JSONObject) ((JSONArray) response.get("data")).get(i);
									JSONArray imageArr = (JSONArray) jb.get("pictures");
									List<String> imageList = new ArrayList<String>();
									List<String> videoList = new ArrayList<String>();
									// Each element of "pictures" yields one image URL and one
									// video URL at the same index.
									for(int j = 0;j<imageArr.length();j++){
										imageList.add(((JSONObject)imageArr.get(j)).getString("groups_image"));
										videoList.add(((JSONObject)imageArr.get(j)).getString("video_url"));
									}
									// A list of exactly five images gets an empty sixth entry;
									// lists of other sizes are left as they are.
									if (imageList.size() == 5) {
										imageList.add("");
									}
									sendedMediumList.get(i).setImages(imageList);
									sendedMediumList.get(i).setVideos(videoList);
								}
								mMediumAdapter = new MediumAdapter(
										SmallVideoesActivity.this,
										sendedMediumList, mGroup.getGroup_id());
								smallVideoesListView.setAdapter(mMediumAdapter);
							} else if (status == 301) {
								// Status 301 retries through TokenTools.autoLogin with a new
								// request built by this same method.
								TokenTools.autoLogin(mQueue,getVideoRequest(mQueue));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingUtil.hideLoading(SmallVideoesActivity.this, loading, smallVideoes);
						Toast.makeText(SmallVideoesActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * 查询是否显示清空按钮的请求
	 * @param mQueue
	 * @return
	 */
	private Request getRequest(final RequestQueue mQueue) {
		String url = "https://api.groupapp.example/api.php/GroupsVideo/ifGroups.html"
				+ "?groupId=" + mGroup.getGroup_id() + "&uid="
				+ App.getInstance().getCurrentUser().getUser_id() + "&token="
				+ App.getInstance().getCurrentUser().getToken();
		// No error listener is given, so a failed check leaves the clear button unchanged and
		// shows no message.
		return new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 200) {
								String data = response.get("data").toString();
								// The data value is compared as a string: "1" shows the clear
								// button, and anything else hides it.
								if ("1".equals(data)) {
									clear.setVisibility(View.VISIBLE);
								} else {
									clear.setVisibility(View.GONE);
								}
							} else if (status == 301) {
								TokenTools.autoLogin(mQueue,getRequest(mQueue));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}
	
	/**
	 * @param view
	 * @Description 清空按钮
	 */
	public void toClear(View view) {
		// Nothing is sent until the user confirms; the neutral cancel button only closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("清空全部记录");
		builder.setMessage("确认清空所有小视频记录？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				/* 与后台交互清空小视频 */
				RequestQueue mQueue = Volley
						.newRequestQueue(getApplicationContext());
				String url = "https://api.groupapp.example/api.php/GroupsVideo/clear.html";
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jb = new JSONObject(response);
									int status = jb.getInt("status");
									if (status == 200) {
										Toast.makeText(
												SmallVideoesActivity.this,
												"清空视频成功",
												Toast.LENGTH_SHORT).show();
										// Reloading through initData creates a new empty list,
										// shows the loading view again, then fetches the button
										// state and the list once more.
										initData();
									} else {
										Toast.makeText(
												SmallVideoesActivity.this,
												"对不起清空失败！",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(SmallVideoesActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// The clear request sends group id, uid and token as POST form fields
						// rather than in the URL.
						Map<String, String> map = new HashMap<String, String>();
						map.put("groupId", mGroup.getGroup_id());
						map.put("uid", App.getInstance().getCurrentUser()
								.getUser_id()
								+ "");
						map.put("token", App.getInstance().getCurrentUser()
								.getToken());

						return map;
					}
				};
				mQueue.add(stringRequest);
				mQueue.start();
			}
		});
		builder.setNeutralButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				});
		builder.show();
	}

}
