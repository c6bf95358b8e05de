package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.NearActivities;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xinquban.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @info 活动详情
 */
public class DetailActivity extends BaseActivity {
	private NearActivities nearActivities;
	private ImageView image;
	private TextView name;
	private TextView time;
	private TextView address;
	private TextView des;
	private TextView favorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		image = (ImageView) findViewById(R.id.iv_image);
		name = (TextView) findViewById(R.id.tv_name);
		time = (TextView) findViewById(R.id.tv_time);
		address = (TextView) findViewById(R.id.tv_address);
		des = (TextView) findViewById(R.id.tv_des);
		favorite = (TextView) findViewById(R.id.tv_favorite);
	}

	@Override
	public void initData() {
		nearActivities = (NearActivities) getIntent().getSerializableExtra("nearActivities");
		if (!StringUtils.isEmpty(nearActivities.getImage_path())) {
			ImageUtils.displaySyncImage(this, AppConstants.SERVICE_ADDRESS + nearActivities.getImage_path(), image);
		}
		name.setText(nearActivities.getAct_name());
		if (!StringUtils.isEmpty(nearActivities.getAct_time())) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			String timeStr = "时间：" + format.format(new Date(Long.parseLong(nearActivities.getAct_time()) * 1000L));
			if (!StringUtils.isEmpty(nearActivities.getAct_end_time())) {
				timeStr += "-" + format.format(new Date(Long.parseLong(nearActivities.getAct_end_time()) * 1000L));
			}
			time.setText(timeStr);
		}
		address.setText("地点：" + nearActivities.getAct_address());
		des.setText(nearActivities.getAct_des());
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(getFavoriteRequest(mQueue, false));
		mQueue.start();
	}

	// 是否已收藏（change为true时收藏或取消收藏）
	private Request getFavoriteRequest(final RequestQueue mQueue, final boolean change) {
		return new StringRequest(change ? Request.Method.POST : Request.Method.GET,
				change ? AppConstants.COLLECTION : AppConstants.IFCOLLECTION
						+ "?collectType=2&collectId=" + nearActivities.getAct_id() + "&uid="
						+ App.getInstance().getUser_2().getUser_id() + "&token="
						+ App.getInstance().getUser_2().getToken(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jb = new JSONObject(response);
							int status = jb.getInt("status");
							if (status == 200) {
								boolean collected = "1".equals(jb.getJSONObject("data").getString("is_collect"));
								favorite.setText(collected ? "已收藏" : "收藏");
							} else if (status == 301) {
								TokenTools.autoLogin(mQueue, getFavoriteRequest(mQueue, change));
							} else {
								Toast.makeText(DetailActivity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("collectType", "2");
				map.put("collectId", nearActivities.getAct_id());
				map.put("uid", App.getInstance().getUser_2().getUser_id() + "");
				map.put("token", App.getInstance().getUser_2().getToken());
				return map;
			}
		};
	}

	// 收藏/取消收藏
	public void doFavorite(View v) {
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(getFavoriteRequest(mQueue, true));
		mQueue.start();
	}

	// 预约活动
	public void toBooking(View v) {
		Intent intent = new Intent(this, BookingAuditionActivity.class);
		intent.putExtra("isFinder", true);
		intent.putExtra("institutionId", Integer.parseInt(nearActivities.getAct_id()));
		startActivity(intent);
	}
}
