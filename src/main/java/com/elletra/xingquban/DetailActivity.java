/*
 * Shows one nearby activity passed in through the intent: initView binds the views, then initData
 * fills them from the NearActivities extra, loads its image, formats its date range and requests
 * the current favorite state through CollectionTools. doFavorite and toBooking both act on the
 * stored nearActivities, so they depend on initData having run first.
 */
package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.NearActivities;
import com.elletra.xingquban.util.CollectionTools;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.text.SimpleDateFormat;
import java.util.Date;


/**
 * @info 活动详情
 */
public class DetailActivity extends BaseActivity {
	/**
	 * Set once in initData from the "nearActivities" extra and reused by doFavorite and toBooking.
	 */
	private NearActivities nearActivities;
	private ImageView image;
	private TextView name;
	private TextView time;
	private TextView address;
	private TextView des;
	private TextView favorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist when the base
		// class's onCreate runs.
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
		// The image is loaded from the service address plus the relative path only when a path is
		// present; otherwise the ImageView keeps its layout default.
		if (!StringUtils.isEmpty(nearActivities.getImage_path())) {
			ImageUtils.displaySyncImage(this, AppConstants.SERVICE_ADDRESS + nearActivities.getImage_path(), image);
		}
		name.setText(nearActivities.getAct_name());
		if (!StringUtils.isEmpty(nearActivities.getAct_time())) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			// act_time holds seconds, so it is multiplied by 1000L to get the milliseconds Date
			// expects; for example "60" becomes 60000 ms. A non-numeric value makes Long.parseLong
			// throw NumberFormatException.
			String timeStr = "时间：" + format.format(new Date(Long.parseLong(nearActivities.getAct_time()) * 1000L));
			// The end date is appended after a dash only when it is present, which gives
			// "start-end"; otherwise only the start date is shown.
			if (!StringUtils.isEmpty(nearActivities.getAct_end_time())) {
				timeStr += "-" + format.format(new Date(Long.parseLong(nearActivities.getAct_end_time()) * 1000L));
			}
			time.setText(timeStr);
		}
		address.setText("地点：" + nearActivities.getAct_address());
		des.setText(nearActivities.getAct_des());
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		// The type string is "2" here and the last argument is false, while doFavorite sends the
		// same call with true; both pass the favorite TextView so the request can update it.
		mQueue.add(CollectionTools.getFavoriteRequest(this, mQueue, "2", nearActivities.getAct_id(), favorite, false));
		mQueue.start();
	}

	// 收藏/取消收藏
	public void doFavorite(View v) {
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(CollectionTools.getFavoriteRequest(this, mQueue, "2", nearActivities.getAct_id(), favorite, true));
		mQueue.start();
	}

	// 预约活动
	public void toBooking(View v) {
		Intent intent = new Intent(this, BookingAuditionActivity.class);
		intent.putExtra("isFinder", true);
		// The activity id is parsed to an int and sent as the "institutionId" extra together with
		// isFinder true; a non-numeric id throws NumberFormatException.
		intent.putExtra("institutionId", Integer.parseInt(nearActivities.getAct_id()));
		startActivity(intent);
	}
}
