/*
 * Shows every picture, or every video, that one user has posted in a group as a grid. The
 * "isVideo" extra picks the endpoint in initData and also the parsing branch in the response
 * listener, so both must agree. Picture mode yields only image URLs. Video mode yields thumbnail
 * and video URLs in two parallel lists. Both go to MoreMediumGridViewAdapter, and a 301 status
 * retries through TokenTools.autoLogin with the same URL.
 */
package com.elletra.xingquban;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elletra.xingquban.adapter.MoreMediumGridViewAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多图片或视频是显示
 * 
 */
public class MoreMediumActivity extends BaseActivity {
	private RelativeLayout moreMedium;
	private GridView gridview;
	/**
	 * Read once in initData and read again inside the response listener to choose how each element
	 * is parsed.
	 */
	private boolean isVideo;
	private TypegifView loading;
	private MoreMediumGridViewAdapter mMediumAdapter;
	private String groupId;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_more_medium);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		moreMedium = (RelativeLayout) findViewById(R.id.rl_more_medium);

		gridview = (GridView) findViewById(R.id.gridview);

	}

	@Override
	public void initData() {
		loading = LoadingUtil.showLoading(this, moreMedium);
		// groupId and userId are taken as strings and placed directly into the query; userId is
		// sent as the groupUser parameter.
		groupId = getIntent().getStringExtra("groupId");
		userId = getIntent().getStringExtra("userId");
		isVideo = getIntent().getBooleanExtra("isVideo", false);
		RequestQueue mQueue = Volley
				.newRequestQueue(getApplicationContext());
		// isvideo为true是获取视频
		String url = "https://api.groups-app.example/api.php/GroupsPicture/moreList.html";
		// When isVideo is false, which is also the default for a missing extra, the picture
		// endpoint stays selected.
		if (isVideo)
			url = "https://api.groups-app.example/api.php/GroupsVideo/moreList.html";
		mQueue.add(getRequest(mQueue, url));

		mQueue.start();

	}

	private Request getRequest(final RequestQueue mQueue, final String url) {
		return new JsonObjectRequest(Request.Method.GET, url +"?groupId="+groupId+ "&groupUser="
										+ userId+"&uid="+App.getInstance().getCurrentUser().getUser_id()+"&token="+App.getInstance().getCurrentUser().getToken()+"&page="+1+"&num="+1000, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							int status = response.getInt("status");
							// The loading overlay is removed on any parseable reply, before the
							// status is examined.
							LoadingUtil.hideLoading(MoreMediumActivity.this,
									loading, moreMedium);
							if (status == 200) {

								JSONArray dataArr = (JSONArray) response
										.get("data");
								List<String> imageList = new ArrayList<String>();
								// Left null in picture mode, so the adapter receives a null video
								// list and only image URLs.
								List<String> videoList = null;
								if(isVideo){
									videoList=new ArrayList<String>();
								}
								// In video mode each element adds to both lists at the same index.
								// For example, 3 elements give 3 thumbnails from "groups_image"
								// and 3 URLs from "video_url", so entry j of one list matches
								// entry j of the other.
								for (int j = 0; j < dataArr.length(); j++) {

									if (isVideo) {
										imageList
												.add(((JSONObject) dataArr
														.get(j))
														.getString("groups_image"));
										videoList.add(((JSONObject) dataArr
												.get(j)).getString("video_url"));

									} else {
										imageList
												.add(((JSONObject) dataArr
														.get(j))
														.getString("picture_image"));
									}
								}

								// A new adapter is built on each successful load instead of
								// updating an existing one.
								mMediumAdapter = new MoreMediumGridViewAdapter(
										MoreMediumActivity.this,
										imageList,videoList);
								gridview.setAdapter(mMediumAdapter);

							} else if (status == 301) {

								// The same url is passed back in, so the retry asks the picture or
								// video endpoint that was chosen originally.
								TokenTools.autoLogin(mQueue, getRequest(mQueue, url));
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingUtil.hideLoading(MoreMediumActivity.this, loading, moreMedium);
						Toast.makeText(MoreMediumActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
