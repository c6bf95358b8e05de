/*
 * Shows the teachers of one institution in a list. initData reads the institution id from the
 * launching intent, puts a loading animation over the root layout and sends one Volley GET for
 * that id. The response listener removes the animation, turns the "data" array into
 * RecommentTeacher objects and binds them to the ListView through an adapter. A 301 status sends a
 * fresh copy of the request to TokenTools.autoLogin on the same queue.
 */
package com.elletra.xingquban;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elletra.xingquban.adapter.RecommentTeachersAdapter;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.RecommentTeacher;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreRecommendTeachersActivity extends BaseActivity {

	private RelativeLayout moreRecommendTeachers;
	private ListView moreRecommendTeachersListView;
	/**
	 * Starts empty and is replaced as a whole by the Gson result on a 200 reply. Nothing is ever
	 * appended to it.
	 */
	private List<RecommentTeacher> mRecommentTeacherList = new ArrayList<RecommentTeacher>();
	/**
	 * Read from the "institutionId" intent extra, with 0 when the extra is absent, and sent as the
	 * orgId query parameter.
	 */
	private int institutionId;
	private RecommentTeachersAdapter mRecommentTeachersAdapter;
	/**
	 * Kept so that both the success and the error callbacks can hand it back to
	 * LoadingUtil.hideLoading.
	 */
	private TypegifView loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist if the base class runs
		// initView or initData from its own onCreate.
		setContentView(R.layout.activity_more_recommend_teachers);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		moreRecommendTeachers = (RelativeLayout) findViewById(R.id.rl_more_recommend_teachers);
		moreRecommendTeachersListView = (ListView) findViewById(R.id.lv_more_recommend_teachers);
	}

	@Override
	public void initData() {
		institutionId = getIntent().getIntExtra("institutionId", 0);
		loading = LoadingUtil.showLoading(this, moreRecommendTeachers);
		// A new queue is built on every call. It is started explicitly once the request is in it.
		RequestQueue mRequestQueue = Volley
				.newRequestQueue(getApplicationContext());
		mRequestQueue.add(getRequest(mRequestQueue));
		mRequestQueue.start();
	}

	/**
	 * Takes the queue so the 301 branch can build a new request and hand it to autoLogin on that
	 * same queue.
	 */
	private Request getRequest(final RequestQueue mQueue) {
		return new JsonObjectRequest(Request.Method.GET, "https://api.interest-class.example"
				+ "/api.php/Org/teacher.html?orgId=" + institutionId, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							// Runs before the status check, so the animation goes away for every
							// reply that parsed, including 301 and unknown statuses.
							LoadingUtil.hideLoading(MoreRecommendTeachersActivity.this, loading, moreRecommendTeachers);
							if (status == 200) {
								String data = response.get("data").toString();
								// The TypeToken keeps the generic element type that erasure would
								// drop, so Gson builds RecommentTeacher objects rather than maps.
								Type listType = new TypeToken<ArrayList<RecommentTeacher>>() {
								}.getType();
								mRecommentTeacherList = new Gson().fromJson(
										data, listType);
								// With an empty list no adapter is set, and the ListView stays
								// blank without any message.
								if (mRecommentTeacherList.size() > 0) {
									mRecommentTeachersAdapter = new RecommentTeachersAdapter(
											MoreRecommendTeachersActivity.this,
											mRecommentTeacherList);
									moreRecommendTeachersListView
											.setAdapter(mRecommentTeachersAdapter);
								}
							} else if (status == 301) {
								// Statuses other than 200 and 301 fall through silently.
								TokenTools.autoLogin(mQueue, getRequest(mQueue));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingUtil.hideLoading(MoreRecommendTeachersActivity.this, loading, moreRecommendTeachers);
						Toast.makeText(MoreRecommendTeachersActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
}
