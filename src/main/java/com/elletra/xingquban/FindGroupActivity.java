/*
 * Lists the groups the user has joined, with a helper row placed first that opens pending
 * join-request messages in a dialog. initData shows a loading view and sends the group-list
 * request, and onRestart repeats this so the list refreshes on return. Each GET builds its URL
 * from the current user's id and token, and on status 301 hands a freshly built copy of itself to
 * TokenTools.autoLogin. The group-list reply also replaces the shared App.myGroupList.
 */
package com.elletra.xingquban;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.elletra.xingquban.adapter.GroupAdapter;
import com.elletra.xingquban.adapter.GroupAuthenticationMsgAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.Group;
import com.elletra.xingquban.entity.GroupAuthenticationMsg;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找群组：我加入的群组，小助手（加群申请），加入和创建群组
 */
public class FindGroupActivity extends BaseActivity {
	private RelativeLayout findGroup;
	private ListView groupListView;
	private TypegifView loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_find_group);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		findGroup = (RelativeLayout) findViewById(R.id.rl_find_group);
		groupListView = (ListView) findViewById(R.id.lv_group);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The helper row is recognised only by a group_image of "0", the marker getRequest
				// sets on it; every other row opens GroupDetailActivity with the Group as an
				// extra.
				Group group = (Group) parent.getItemAtPosition(position);
				if ("0".equals(group.getGroup_image())) {// 小助手
					RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
					mQueue.add(getMessageRequest(mQueue));
					mQueue.start();
				} else {
					Intent intent = new Intent(FindGroupActivity.this, GroupDetailActivity.class);
					intent.putExtra("group", group);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initData() {
		// The returned loading view is kept so the response handler can hide it again.
		loading = LoadingUtil.showLoading(this, findGroup);
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(getRequest(mQueue));
		mQueue.start();
	}

	// 从群组返回时重新加载我加入的群组
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloading here also shows the loading view again before the new request goes out.
		initData();
	}

	/**
	 * Builds the query string shared by both GET requests and reads the current user on every
	 * call, so a request rebuilt after autoLogin carries whatever token the user then holds.
	 */
	private String userParams() {
		return "?uid=" + App.getInstance().getCurrentUser().getUser_id() + "&token=" + App.getInstance().getCurrentUser().getToken();
	}

	// 我加入的群组，第一行是小助手
	private Request getRequest(final RequestQueue mQueue) {
		return new JsonObjectRequest(Request.Method.GET, AppConstants.GET_GROUP_LIST_URL + userParams(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							// The loading view is hidden before the status is checked, so any JSON
							// reply clears it, whether it is a success, a 301 or an error status.
							LoadingUtil.hideLoading(FindGroupActivity.this, loading, findGroup);
							if (status == 200) {
								App.myGroupList = new Gson().fromJson(response.get("data").toString(),
										new TypeToken<ArrayList<Group>>() {}.getType());
								// The list is copied before the helper is inserted, so the helper
								// never enters App.myGroupList; for example, 3 joined groups give
								// 4 rows, with the helper at index 0.
								List<Group> groupList = new ArrayList<Group>(App.myGroupList);
								Group helper = new Group();
								helper.setGroup_image("0");
								groupList.add(0, helper);
								groupListView.setAdapter(new GroupAdapter(FindGroupActivity.this, groupList));
							} else if (status == 301) {
								// getRequest is called again so the rebuilt request takes the
								// user's current token into its URL.
								TokenTools.autoLogin(mQueue, getRequest(mQueue));
							} else {
								Toast.makeText(FindGroupActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

	// 小助手：加群申请列表，可以清空
	private Request getMessageRequest(final RequestQueue mQueue) {
		return new JsonObjectRequest(Request.Method.GET, AppConstants.GET_GROUP_MESSAGE_LIST_URL + userParams(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 200) {
								List<GroupAuthenticationMsg> msgList = new Gson().fromJson(response.get("data").toString(),
										new TypeToken<ArrayList<GroupAuthenticationMsg>>() {}.getType());
								// The dialog lists the messages through
								// GroupAuthenticationMsgAdapter with a null item listener, so
								// tapping a message does nothing; the clear button calls
								// clearMessages.
								new AlertDialog.Builder(FindGroupActivity.this).setTitle("小助手")
										.setAdapter(new GroupAuthenticationMsgAdapter(FindGroupActivity.this, msgList), null)
										.setPositiveButton("清空", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												clearMessages();
											}
										}).setNegativeButton("关闭", null).show();
							} else if (status == 301) {
								TokenTools.autoLogin(mQueue, getMessageRequest(mQueue));
							} else {
								Toast.makeText(FindGroupActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

	/**
	 * Sends uid and token as POST form parameters through getParams rather than in the URL, and on
	 * status 200 only shows a toast, because the dialog's button press has already dismissed the
	 * dialog.
	 */
	private void clearMessages() {
		final RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(new StringRequest(Request.Method.POST, AppConstants.CLEAR_GROUP_MESSAGE_LIST_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jb = new JSONObject(response);
							int status = jb.getInt("status");
							if (status == 200) {
								Toast.makeText(FindGroupActivity.this, "已清空", Toast.LENGTH_SHORT).show();
							} else if (status == 301) {
								// Unlike the GET handlers, this 301 branch passes only the queue,
								// with no rebuilt request.
								TokenTools.autoLogin(mQueue);
							} else {
								Toast.makeText(FindGroupActivity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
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
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", App.getInstance().getCurrentUser().getUser_id());
				map.put("token", App.getInstance().getCurrentUser().getToken());
				return map;
			}
		});
		mQueue.start();
	}

	public void toAddGroup(View v) {
		startActivity(new Intent(this, AddGroupActivity.class));
	}

	public void toCreateGroup(View v) {
		startActivity(new Intent(this, CreateGroupActivity.class));
	}
}
