/*
 * Shows a user's profile and babies and handles logout. initView fills the header from the "user"
 * extra, falling back to App's current user, and tapping the root layout closes the screen.
 * initData fetches the baby list, and onRestart repeats it. logout calls the exit endpoint first
 * and clears the chat session, App's user and the login state only on status 200, then restarts at
 * Login. Each request uses the current user's id and token and, on 301, passes a rebuilt copy of
 * itself to TokenTools.autoLogin.
 */
package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elletra.xingquban.adapter.BabyAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.Baby;
import com.elletra.xingquban.entity.User;
import com.elletra.xingquban.login.Login;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.CircularImage;
import com.elletra.xinquban.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：头像、昵称、手机、等级，我的宝宝，退出登录
 */
public class PersonActivity extends BaseActivity {
	/**
	 * Indexed through the grade mapping in initView: positions 0 to 4 for codes "1" to "5", and
	 * position 5 for any other value.
	 */
	private static final String[] GRADES = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" };
	private User user;
	private ListView babyListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		babyListView = (ListView) findViewById(R.id.lv_baby);
		findViewById(R.id.rl_person).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		user = (User) getIntent().getSerializableExtra("user");
		if (user == null) {// 用户信息尚未取到
			user = App.getInstance().getCurrentUser();
		}
		CircularImage face = (CircularImage) findViewById(R.id.ci_face);
		// An empty image path falls back to the bundled touxiang drawable.
		if (StringUtils.isEmpty(user.getPath())) {
			face.setImageResource(R.drawable.touxiang);
		} else {
			ImageUtils.displaySyncImage(this, "http://api.interest-class.example" + user.getPath(), face);
		}
		((TextView) findViewById(R.id.tv_nickname)).setText(user.getUser_nickname());
		((TextView) findViewById(R.id.tv_mobile)).setText(user.getUser_mobile());
		// indexOf gives 0 for "1" up to 4 for "5", and -1 for any other value including null,
		// which the ternary maps to index 5; for example, "3" gives index 2.
		int grade = Arrays.asList("1", "2", "3", "4", "5").indexOf(user.getUser_grade());
		((TextView) findViewById(R.id.tv_grade)).setText("等级：" + GRADES[grade < 0 ? 5 : grade]);
	}

	@Override
	public void initData() {
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(getBabyRequest(mQueue));
		mQueue.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		initData();// 添加宝宝后刷新
	}

	private Request getBabyRequest(final RequestQueue mQueue) {
		// Asks for page 1 with up to 1000 babies, so the whole list arrives in one response.
		return new JsonObjectRequest(Request.Method.GET, AppConstants.GET_BABY_LIST + "?uid="
				+ App.getInstance().getCurrentUser().getUser_id() + "&token="
				+ App.getInstance().getCurrentUser().getToken() + "&page=1&num=1000", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 200) {
								Type listType = new TypeToken<ArrayList<Baby>>() {}.getType();
								List<Baby> mBabyList = new Gson().fromJson(response.get("data").toString(), listType);
								babyListView.setAdapter(new BabyAdapter(PersonActivity.this, mBabyList));
							} else if (status == 301) {
								TokenTools.autoLogin(mQueue, getBabyRequest(mQueue));
							} else {
								Toast.makeText(PersonActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

	public void toAddBaby(View view) {
		startActivity(new Intent(this, AddBabyActivity.class));
	}

	public void logout(View view) {
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(getExitRequest(mQueue));
		mQueue.start();
	}

	private Request getExitRequest(final RequestQueue mQueue) {
		return new JsonObjectRequest(Request.Method.GET, AppConstants.EXIT + "?uid="
				+ App.getInstance().getCurrentUser().getUser_id() + "&token="
				+ App.getInstance().getCurrentUser().getToken(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 200) {
								// The chat session is logged out with a callback whose onSuccess
								// does nothing.
								App.getInstance().logout(new EMCallBack() {
									@Override
									public void onSuccess() {
									}
								});
								App.getInstance().setUser(null);
								App.getInstance().setLogin(false);
								Intent intent = new Intent(PersonActivity.this, Login.class);
								// NEW_TASK together with CLEAR_TASK removes every activity in the
								// task, so back cannot return to the logged-out user's screens.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
							} else if (status == 301) {
								TokenTools.autoLogin(mQueue, getExitRequest(mQueue));
							} else {
								Toast.makeText(PersonActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}
}
