/*
 * Shows the signed-in user's own ratings. A count request fills the three tab labels and chooses
 * between the rating list and a no-data image. A list request fetches up to 1000 comments,
 * filtered by the rank in level, and is sent again each time a tab is tapped. Both requests use
 * one Volley queue that initData creates before searchRating adds to it, and onDestroy stops it.
 * When the server answers with status 301, a new copy of the request goes to TokenTools.autoLogin
 * together with the queue.
 */
package com.elletra.xingquban;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.google.gson.reflect.TypeToken;
import com.elletra.xingquban.adapter.ParentsRatingAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.ParentsComment;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRatingsActivity extends BaseActivity {

	/**
	 * Replaced as a whole by each successful list response and handed straight to a new adapter.
	 */
	private List<ParentsComment> commentList;
	private ParentsRatingAdapter mParentsRatingAdapter;
	private TextView bestView;
	private TextView goodView;
	private TextView badView;
	private View bestViewSp;
	private View goodViewSp;
	private View badViewSp;
	private int institutionId;
	private ListView parentsRatingListView;
	/**
	 * Selected rank filter: 0 means no comRank parameter, and the tab handlers set 1, 2 or 3.
	 */
	private int level = 0;
	/**
	 * Handle returned by LoadingUtil.showLoading, which both list listeners pass back to
	 * hideLoading.
	 */
	private TypegifView loading;
	private RelativeLayout parentsRating;
	/**
	 * panel, sp and noData are shown or hidden by the count response, depending on whether every
	 * count is "0".
	 */
	private LinearLayout panel;
	private LinearLayout sp;
	private ImageView noData;
	private RequestQueue mQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 软键盘弹出时平移界面
		// The layout is set before super.onCreate, so anything the base class does in its own
		// onCreate can already find these views.
		setContentView(R.layout.activity_my_rating);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		parentsRating = (RelativeLayout) findViewById(R.id.rl_parents_rating);
		bestView = (TextView) findViewById(R.id.tv_best);
		bestViewSp = findViewById(R.id.v_best_sp);
		goodView = (TextView) findViewById(R.id.tv_good);
		goodViewSp = findViewById(R.id.v_good_sp);
		badView = (TextView) findViewById(R.id.tv_bad);
		badViewSp = findViewById(R.id.v_bad_sp);
		panel = (LinearLayout)findViewById(R.id.ll_panel);
		sp = (LinearLayout) findViewById(R.id.v_sp);
		noData = (ImageView) findViewById(R.id.iv_no_data);
		parentsRatingListView = (ListView) findViewById(R.id.lv_parents_rating);
	}

	@Override
	public void initData() {
		institutionId = getIntent().getIntExtra("institutionId", 0);
		// The queue must exist before searchRating runs, because searchRating adds to it without a
		// null check.
		mQueue = Volley
				.newRequestQueue(getApplicationContext());
		mQueue.add(getRequest(mQueue));
		mQueue.start();
		searchRating();
	}

	/**
	 * Builds the count request from the current user's id and token, read when the request is
	 * built; no error listener is given, so a failed count request leaves the labels unchanged.
	 */
	private Request getRequest(final RequestQueue mQueue) {
		StringBuilder sb = new StringBuilder(
				"https://api.app-service.example/api.php/Comment/myCount.html?uid=")
				.append(App.getInstance().getCurrentUser().getUser_id())
				.append("&token=")
				.append(App.getInstance().getCurrentUser().getToken());
		return new JsonObjectRequest(Request.Method.GET, sb.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only 200 (success) and 301 (re-login) are handled; any other status
							// leaves the screen as it is.
							int status = response.getInt("status");
							if (status == 200) {
								JSONObject data = response.getJSONObject("data");
								String good = data.getString("good");
								String middle = data.getString("middle");
								String bad = data.getString("bad");
								bestView.setText("好评（" + good + "）");
								goodView.setText("中评（" + middle + "）");
								badView.setText("差评（" + bad + "）");
								// Compares the strings, not numbers: with good "0", middle "0" and
								// bad "0" the no-data image replaces the tabs and list, while good
								// "3" shows the list and labels the first tab 好评（3）.
								if("0".equals(good) && "0".equals(middle) && "0".equals(bad)){
									panel.setVisibility(View.GONE);
									sp.setVisibility(View.GONE);
									parentsRatingListView.setVisibility(View.GONE);
									noData.setVisibility(View.VISIBLE);
								}else{
									panel.setVisibility(View.VISIBLE);
									sp.setVisibility(View.VISIBLE);
									noData.setVisibility(View.GONE);
									parentsRatingListView.setVisibility(View.VISIBLE);
								}
							}else if (status == 301) {
								// Builds a new copy of the count request so autoLogin can queue it
								// again after the login attempt.
								TokenTools.autoLogin(mQueue, getRequest(mQueue));
							}
						} catch (JSONException e) {
							// A missing or malformed field is only logged, so the labels and
							// visibility keep their previous state.
							e.printStackTrace();
						}

					}
				}, null);
	}

	/**
	 * Builds the list URL for page 1 with up to 1000 items, shows the loading overlay and queues
	 * the request; each tab tap calls it again with a new level.
	 */
	private void searchRating() {
			StringBuilder sb = new StringBuilder(
					"https://api.app-service.example/api.php/Comment/myList.html?uid=")
					.append(App.getInstance().getCurrentUser().getUser_id())
					.append("&token=")
					.append(App.getInstance().getCurrentUser().getToken())
					.append("&page=1&num=1000");
			// For example, level 2 gives a URL ending in "&page=1&num=1000&comRank=2", and level 0
			// leaves the filter off.
			if (level != 0) {
				sb.append("&comRank=").append(level);
			}
			final String url = sb.toString();
			// The overlay is placed in the parentsRating container and stored in loading so the
			// listeners can remove it.
			loading = LoadingUtil.showLoading(MyRatingsActivity.this,
					parentsRating);
			mQueue.add(getRatingRequest(mQueue, url));
	}

	/**
	 * The url is final and captured by the listener, so a retry after a 301 keeps the same rank
	 * filter.
	 */
	private Request getRatingRequest(final RequestQueue mQueue, final String url) {
		return new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							// The overlay is hidden before the status is checked, so it goes away
							// for every status that parses.
							LoadingUtil.hideLoading(MyRatingsActivity.this,
									loading, parentsRating);
							if (status == 200) {
								// The data array is turned back into a string and parsed by Gson
								// into an ArrayList of ParentsComment.
								String data = response.get("data").toString();
								Type type = new TypeToken<ArrayList<ParentsComment>>() {
								}.getType();
								commentList = new Gson().fromJson(data, type);
								// A new adapter is made for every response rather than updating
								// the old one, so the list always shows only the latest filter's
								// results.
								mParentsRatingAdapter = new ParentsRatingAdapter(
										MyRatingsActivity.this, commentList,
										false);
								parentsRatingListView
										.setAdapter(mParentsRatingAdapter);
							}else if (status == 301) {
								TokenTools.autoLogin(mQueue, getRatingRequest(mQueue, url));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or HTTP error the overlay is removed and a short toast is
						// shown; the list keeps its previous adapter.
						LoadingUtil.hideLoading(MyRatingsActivity.this,
								loading, parentsRating);
						Toast.makeText(MyRatingsActivity.this, "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * The tab handlers color the chosen tab's text and underline #28b8a7 and reset the other two
	 * to grey (#858585 text, #c9c9c9 underline), then set level and reload the list.
	 */
	public void changeToBest(View view) {
		goodView.setTextColor(Color.parseColor("#858585"));
		goodViewSp.setBackgroundColor(Color.parseColor("#c9c9c9"));
		badView.setTextColor(Color.parseColor("#858585"));
		badViewSp.setBackgroundColor(Color.parseColor("#c9c9c9"));
		bestView.setTextColor(Color.parseColor("#28b8a7"));
		bestViewSp.setBackgroundColor(Color.parseColor("#28b8a7"));
		level = 1;
		searchRating();
	}

	/**
	 * This handler highlights goodView, whose label shows the middle count, and filters on rank 2.
	 */
	public void changeToGood(View view) {
		goodView.setTextColor(Color.parseColor("#28b8a7"));
		goodViewSp.setBackgroundColor(Color.parseColor("#28b8a7"));
		badView.setTextColor(Color.parseColor("#858585"));
		badViewSp.setBackgroundColor(Color.parseColor("#c9c9c9"));
		bestView.setTextColor(Color.parseColor("#858585"));
		bestViewSp.setBackgroundColor(Color.parseColor("#c9c9c9"));
		level = 2;
		searchRating();
	}

	/**
	 * This handler highlights badView and filters on rank 3.
	 */
	public void changeToBad(View view) {
		goodView.setTextColor(Color.parseColor("#858585"));
		goodViewSp.setBackgroundColor(Color.parseColor("#c9c9c9"));
		badView.setTextColor(Color.parseColor("#28b8a7"));
		badViewSp.setBackgroundColor(Color.parseColor("#28b8a7"));
		bestView.setTextColor(Color.parseColor("#858585"));
		bestViewSp.setBackgroundColor(Color.parseColor("#c9c9c9"));
		level = 3;
		searchRating();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue here halts its dispatch threads when the screen closes.
		mQueue.stop();
	}
}
