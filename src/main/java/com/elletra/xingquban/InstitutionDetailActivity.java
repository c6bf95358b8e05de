/*
 * Shows one organisation: its header fields, a tabbed area for courses, parent comments and
 * introduction, and a favorite toggle. initData queues three requests on one queue, for the
 * detail, the comment list and the favorite state. The detail and comment handlers each store
 * their data in fields and then call showTab with the current tab, so whichever reply arrives last
 * rebuilds the fragment with both. The navigation methods all reuse institutionId from the intent.
 */
package com.elletra.xingquban;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.Course;
import com.elletra.xingquban.entity.Institution;
import com.elletra.xingquban.entity.ParentsComment;
import com.elletra.xingquban.util.CollectionTools;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @info 机构详情
 */
public class InstitutionDetailActivity extends BaseActivity {
	private RelativeLayout institutionDetail;
	private ImageView logo;
	private TextView name;
	private TextView className;
	private TextView attribute;
	private TextView address;
	private TextView phone;
	private TextView favorite;
	private TypegifView loading;
	/**
	 * Taken from the "institutionId" string extra; it is appended to both request URLs and parsed
	 * to int by startWithId.
	 */
	private String institutionId;
	/**
	 * orgIntroduce and the two lists start non-null, so a tab built after only one reply still has
	 * data for the other.
	 */
	private String orgIntroduce = "";
	private List<Course> courseList = new ArrayList<Course>();
	private List<ParentsComment> commentList = new ArrayList<ParentsComment>();
	/**
	 * Current tab: 1 from showCourse, 2 from showRating, 3 from showIntroduce; it starts at 1, and
	 * showTab updates it so that later replies redraw the same tab.
	 */
	private int tab = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_institution_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		institutionDetail = (RelativeLayout) findViewById(R.id.rl_institution_detail);
		logo = (ImageView) findViewById(R.id.iv_logo);
		name = (TextView) findViewById(R.id.tv_name);
		className = (TextView) findViewById(R.id.tv_class);
		attribute = (TextView) findViewById(R.id.tv_attribute);
		address = (TextView) findViewById(R.id.tv_address);
		phone = (TextView) findViewById(R.id.tv_phone);
		favorite = (TextView) findViewById(R.id.tv_favorite);
	}

	@Override
	public void initData() {
		institutionId = getIntent().getStringExtra("institutionId");
		loading = LoadingUtil.showLoading(this, institutionDetail);
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(getDetailRequest(mQueue));
		mQueue.add(getCommentRequest(mQueue));
		mQueue.add(CollectionTools.getFavoriteRequest(this, mQueue, "1", institutionId, favorite, false));
		mQueue.start();
	}

	// 机构详情
	private Request getDetailRequest(final RequestQueue mQueue) {
		return new JsonObjectRequest(Request.Method.GET,
				AppConstants.INSTITUTION_DETAIL_URL + institutionId, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							// Hidden before the status check, so any JSON reply clears the loading
							// view; the error listener also hides it on network failure.
							LoadingUtil.hideLoading(InstitutionDetailActivity.this, loading, institutionDetail);
							if (status == 200) {
								Institution ins = new Gson().fromJson(response.get("data").toString(), Institution.class);
								if (!StringUtils.isEmpty(ins.getOrg_logo())) {
									ImageUtils.displaySyncImage(InstitutionDetailActivity.this,
											AppConstants.SERVICE_ADDRESS + ins.getOrg_logo(), logo);
								}
								name.setText(ins.getOrg_name());
								className.setText(ins.getOrg_class_name());
								attribute.setText(ins.getOrg_attribute());
								address.setText(ins.getOrg_address());
								phone.setText(ins.getOrg_phone());
								orgIntroduce = ins.getOrg_introduce();
								// A null featured list keeps the existing list instead of storing
								// null, so size() below never sees null.
								if (ins.getOrg_featured() != null) {
									courseList = ins.getOrg_featured();
								}
								if (courseList.size() > 0) {
									// Only the first course is flagged as first; an empty list
									// flags nothing.
									courseList.get(0).setFirst(true);
								}
								// Redraws the current tab now that the courses and the
								// introduction are known.
								showTab(tab);
							} else if (status == 301) {
								TokenTools.autoLogin(mQueue, getDetailRequest(mQueue));
							} else {
								Toast.makeText(InstitutionDetailActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingUtil.hideLoading(InstitutionDetailActivity.this, loading, institutionDetail);
						Toast.makeText(InstitutionDetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 家长评价
	private Request getCommentRequest(final RequestQueue mQueue) {
		return new JsonObjectRequest(Request.Method.GET,
				AppConstants.INSTITUTION_COMMENT_LIST_URL + institutionId, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 200) {
								commentList = new Gson().fromJson(response.get("data").toString(),
										new TypeToken<ArrayList<ParentsComment>>() {
										}.getType());
								// Redraws so that a visible ratings tab picks up the new comments;
								// a status other than 200 or 301 is ignored without a toast.
								showTab(tab);
							} else if (status == 301) {
								TokenTools.autoLogin(mQueue, getCommentRequest(mQueue));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

	private void showTab(int index) {
		tab = index;
		// Each call creates a new fragment from the current field values, and
		// InsitutionFragmentFactory chooses its type by index.
		Fragment fragment = InsitutionFragmentFactory.getInstanceByIndex(index, orgIntroduce, commentList, courseList);
		// commitAllowingStateLoss lets the replacement commit even when a reply arrives after the
		// activity has saved its state, where commit would throw.
		getFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
	}

	public void showCourse(View v) {
		showTab(1);
	}

	public void showRating(View v) {
		showTab(2);
	}

	public void showIntroduce(View v) {
		showTab(3);
	}

	// 收藏/取消收藏
	public void doFavorite(View v) {
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		// The same call as in initData, with type "1", but with true as the last argument.
		mQueue.add(CollectionTools.getFavoriteRequest(this, mQueue, "1", institutionId, favorite, true));
		mQueue.start();
	}

	// 更多家长评价
	public void toParentsRating(View v) {
		startWithId(ParentsRatingActivity.class);
	}

	public void toAddRating(View v) {
		startWithId(AddRatingActivity.class);
	}

	public void toBooking(View v) {
		startWithId(BookingAuditionActivity.class);
	}

	public void toRecommendTeachers(View v) {
		startWithId(MoreRecommendTeachersActivity.class);
	}

	private void startWithId(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		// The string id is parsed to int for every target; a non-numeric id throws
		// NumberFormatException.
		intent.putExtra("institutionId", Integer.parseInt(institutionId));
		startActivity(intent);
	}
}
