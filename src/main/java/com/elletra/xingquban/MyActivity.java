/*
 * Profile screen for the signed-in user. onCreate hides the title bar, sets the layout and looks
 * up the views. It then wires the click handlers. initData makes one Volley GET that carries the
 * current user's id and token from App. The reply fills in the nickname, the avatar and a grade
 * label. The fetched User is kept so that the avatar row can pass it to PersonActivity. Other rows
 * open the points, favorites, bookings and ratings screens, and the header row closes this screen.
 * The navigation popup is anchored to the root layout the first time the window gains focus.
 */
package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.User;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.CircularImage;
import com.elletra.xingquban.widget.NavPopupWindow;
import com.elletra.xinquban.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends BaseActivity {

	private Button dengji;
	private Request request;
	private LinearLayout my;
	/**
	 * Null until a 200 reply with a parseable "data" field arrives. A tap on the avatar row before
	 * then puts a null "user" extra.
	 */
	private User user;
	private CircularImage face;
	private TextView nicheng;
	private RelativeLayout rl_my, rl_face;
	private LinearLayout ll_my_integral, ll_my_Collection;
	/**
	 * Created once, lazily, in onWindowFocusChanged.
	 */
	private NavPopupWindow mNavPopupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my);
		super.onCreate(savedInstanceState);
		findViewById();
		setListener();
		// Volley delivers the reply later on the main thread, so face is assigned by the time
		// onResponse uses it, even though it is looked up after super.onCreate.
		face();
	}

	// 用户信息
	private void preson() {
		RequestQueue mQueue = Volley
				.newRequestQueue(getApplicationContext());
		mQueue.add(getRequest(mQueue));
		mQueue.start();
	}

	/**
	 * 获取用户信息
	 * 
	 * @param mQueue
	 * @return
	 */
	private Request getRequest(final RequestQueue mQueue) {
		// The uid and token are read when the request is built. So the copy rebuilt on a 301 picks
		// up whatever App holds by then.
		return new JsonObjectRequest(Request.Method.GET, "https://api.interest-class.example"
				+ "/api.php/User/do.html?uid="
				+ App.getInstance().getCurrentUser().getUser_id() + "&token="
				+ App.getInstance().getCurrentUser().getToken(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 200) {
								String data = response.get("data").toString();
								Gson gson = new Gson();
								user = gson.fromJson(data, User.class);
								if (user != null) {
									nicheng.setText(user.getUser_nickname());
									// An empty avatar path falls back to the bundled default
									// image. Otherwise the relative path is appended to the image
									// host.
									if (StringUtils.isEmpty(user.getPath())) {
										face.setImageResource(R.drawable.touxiang);
									} else {
										//头像图片
										ImageUtils
												.displaySyncImage(
														MyActivity.this,
														"http://api.interest-class.example"
																+ user.getPath(),
														face);
									}

									// Only "1" to "5" have their own labels. Any other value falls
									// to the else branch and shows the sixth-grade label, for
									// example "6", "7" or a null grade.
									if ("1".equals(user.getUser_grade())) {
										dengji.setText("等级：一年级");
									} else if ("2".equals(user.getUser_grade())) {
										dengji.setText("等级：二年级");
									} else if ("3".equals(user.getUser_grade())) {
										dengji.setText("等级：三年级");
									} else if ("4".equals(user.getUser_grade())) {
										dengji.setText("等级：四年级");
									} else if ("5".equals(user.getUser_grade())) {
										dengji.setText("等级：五年级");
									} else {
										dengji.setText("等级：六年级");
									}
								}

							} else if (status == 301) {
								// 301 hands a newly built request to TokenTools.autoLogin with the
								// same queue.
								TokenTools.autoLogin(mQueue,
										getRequest(mQueue));
							} else {
								// Any other status shows the server's "info" text as a toast.
								Toast.makeText(MyActivity.this,
										response.getString("info").toString(),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport failures show a fixed network-failure toast and leave the
						// views as they were.
						Toast.makeText(MyActivity.this, "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void face() {
		face = (CircularImage) findViewById(R.id.ci_face);
	}

	private void setListener() {
		rl_my.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header row acts as a back button.
				finish();
			}
		});
		rl_face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, PersonActivity.class);
				intent.putExtra("user", user);
				startActivity(intent);
			}
		});
		ll_my_integral.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, MyIntegralActivity.class);
				startActivity(intent);
			}
		});
		ll_my_Collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, MyFavoritesActivity.class);
				startActivity(intent);
			}
		});
	}

	private void findViewById() {
		rl_my = (RelativeLayout) findViewById(R.id.rl_my);
		rl_face = (RelativeLayout) findViewById(R.id.rl_face);
		ll_my_integral = (LinearLayout) findViewById(R.id.ll_my_integral);
		my = (LinearLayout) findViewById(R.id.ll_my);
		ll_my_Collection = (LinearLayout) findViewById(R.id.ll_my_Collection);
		dengji = (Button) findViewById(R.id.wodedengji);
		nicheng = (TextView) findViewById(R.id.my_niCheng);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		preson();
	}

	/**
	 * Takes a View, the signature an android:onClick handler declared in a layout needs.
	 */
	public void toMyBooking(View view) {
		Intent mIntent = new Intent();
		mIntent.setClass(this, MyBookingActivity.class);
		startActivity(mIntent);
	}
	
	public void toMyRating(View view){
		Intent mIntent = new Intent();
		mIntent.setClass(this, MyRatingsActivity.class);
		startActivity(mIntent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The popup is built only on the first focus gain and reused afterwards, so later focus
		// changes do not create another one.
		if (hasFocus) {
			if (mNavPopupWindow == null) {
				mNavPopupWindow = new NavPopupWindow(this, my, 0, 0);
			}
		}
	}

}
