/*
 * Signs the user in. doLogin checks the typed mobile and password, shows a loading view and posts
 * them with Volley to the login address. On status 200 the data object becomes a User through Gson
 * and is stored in App with the login flag and chat user name. The credentials are saved through
 * TokenTools, and MainActivity replaces this screen. Other statuses show the server's info text,
 * and network errors show a fixed message.
 */
package com.elletra.xingquban.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.elletra.xingquban.MainActivity;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.User;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class Login extends BaseActivity {

	private EditText mobileEditText;
	private EditText passwordEditText;
	private RelativeLayout login;
	private TypegifView loading;
	/**
	 * Copied from the inputs on each tap and read later by getParams and by the success handler.
	 */
	private String mobile, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// super.onCreate runs initView, so the layout must be set before it, or findViewById
		// returns null.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		login = (RelativeLayout) findViewById(R.id.rl_login);
		mobileEditText = (EditText) findViewById(R.id.et_mobile);
		passwordEditText = (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void initData() {
	}

	/**
	 * 登录按钮
	 */
	public void doLogin(View v) {
		// Values are trimmed, so input made only of spaces counts as empty.
		mobile = mobileEditText.getText().toString().trim();
		password = passwordEditText.getText().toString().trim();
		if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		loading = LoadingUtil.showLoading(this, login);
		// Each tap builds its own request queue on the application context.
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(getRequest());
		mQueue.start();
	}

	private Request getRequest() {
		return new StringRequest(Request.Method.POST, AppConstants.LOGIN_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Both listeners hide the loading view first, so it does not stay up after a reply
				// or an error.
				LoadingUtil.hideLoading(Login.this, loading, login);
				try {
					JSONObject jb = new JSONObject(response);
					// A body that is not JSON, or that lacks these keys, ends in the catch below
					// without any toast.
					if (jb.getInt("status") == 200) {
						User user = new Gson().fromJson(jb.get("data").toString(), User.class);
						App.getInstance().setUser(user);
						App.getInstance().setLogin(true);
						TokenTools.saveLogin(Login.this, mobile, password);
						// 聊天账号即用户 id
						App.getInstance().setUserName(user.getUser_id());
						startActivity(new Intent(Login.this, MainActivity.class));
						// finish removes the login screen, so pressing back from MainActivity does
						// not return to it.
						finish();
					} else {
						Toast.makeText(Login.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LoadingUtil.hideLoading(Login.this, loading, login);
				Toast.makeText(Login.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sent as form fields in the POST body.
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", mobile);
				map.put("password", password);
				return map;
			}
		};
	}
}
