/*
 * Binds NearActivities entries to list rows showing a banner, name, date range, address, like
 * count and organiser logo, reusing rows through a ViewHolder. addLast appends a further page to
 * the same list without calling notifyDataSetChanged. Tapping the like count POSTs the activity id
 * and the current user's id and token to the like endpoint. On status 200 the row shows the old
 * count plus one.
 */
package com.elletra.xingquban.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.entity.NearActivities;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xinquban.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NearActivitiesAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	/**
	 * Held by reference, so addLast also grows the caller's list.
	 */
	private List<NearActivities> nearActivitiesList;

	public NearActivitiesAdapter(Context context, List<NearActivities> nearActivitiesList) {
		this.context = context;
		// The cast requires an Activity context; any other Context throws ClassCastException.
		activity = (Activity) context;
		this.nearActivitiesList = nearActivitiesList;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public int getCount() {
		return nearActivitiesList.size();
	}

	@Override
	public Object getItem(int position) {
		return nearActivitiesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the activity id parsed as an int; a null or non-numeric id throws
		// NumberFormatException.
		return Integer.parseInt(nearActivitiesList.get(position).getAct_id());
	}

	/**
	 * Appends in order with no de-duplication and no notify, so the caller must call
	 * notifyDataSetChanged for the new rows to appear.
	 */
	public void addLast(List<NearActivities> nearActivitiesList) {
		this.nearActivitiesList.addAll(nearActivitiesList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewH;
		if (convertView == null) {
			viewH = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_near_activities, null);
			viewH.iv_banner = (ImageView) convertView.findViewById(R.id.iv_banner);
			viewH.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewH.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewH.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewH.iv_zan = (TextView) convertView.findViewById(R.id.iv_zan);
			viewH.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			convertView.setTag(viewH);
		} else {
			viewH = (ViewHolder) convertView.getTag();
		}

		// A final copy of the holder so the like callback can update this row's count.
		final ViewHolder viewHolder = viewH;
		final NearActivities mNearActivities = nearActivitiesList.get(position);

		// Each view is updated only when its field is non-empty; otherwise the view is left as it
		// was.
		if (mNearActivities != null) {

			if (!StringUtils.isEmpty(mNearActivities.getImage_path())) {
				ImageUtils.displaySyncImage(context, "http://api.appserver.example"
						+ mNearActivities.getImage_path(), viewHolder.iv_banner);
			}

			if (!StringUtils.isEmpty(mNearActivities.getAct_name())) {
				viewHolder.tv_name.setText(mNearActivities.getAct_name());
			}

			if (!StringUtils.isEmpty(mNearActivities.getAct_time())) {
				// Times are epoch seconds, multiplied by 1000L for Date and shown as
				// year-month-day after a time label; the end date is appended after a dash only
				// when a start time exists, giving "<start>-<end>".
				long time = Long.parseLong(mNearActivities.getAct_time());
				String timeStr = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(
						time * 1000L));
				String timeStrALL = "时间：" + timeStr;
				if (!StringUtils.isEmpty(mNearActivities.getAct_end_time())) {
					long time2 = Long.parseLong(mNearActivities.getAct_end_time());
					String timeStr2 = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(
							time2 * 1000L));
					timeStrALL = timeStrALL + "-" + timeStr2;
				}
				viewHolder.tv_time.setText(timeStrALL);
			}

			if (!StringUtils.isEmpty(mNearActivities.getAct_address())) {
				viewHolder.tv_address.setText("地点：" + mNearActivities.getAct_address());
			}

			if (!StringUtils.isEmpty(mNearActivities.getAct_like())) {
				viewHolder.iv_zan.setText(mNearActivities.getAct_like());
			}

			if (!StringUtils.isEmpty(mNearActivities.getOrg_logo())) {
				ImageUtils.displaySyncImage(context, "http://api.appserver.example"
						+ mNearActivities.getOrg_logo(), viewHolder.iv_logo);
			}

			// Set on every bind, so it replaces the listener from this row's previous item.
			viewHolder.iv_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RequestQueue mQueue = Volley.newRequestQueue(context);
					StringRequest stringRequest = new StringRequest(Request.Method.POST,
							"https://api.appserver.example/api.php/Activity/like.html", new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										JSONObject jb = new JSONObject(response);
										int status = jb.getInt("status");
										if (status == 200) {
											// The new count comes from the item's stored like
											// value, e.g. "7" shows 8 and an empty value shows 1;
											// the stored value itself is not changed.
											String zanCount = mNearActivities.getAct_like();
											int i = 0;
											if(StringUtils.isEmpty(zanCount)){
												i = 1;
											}else{
												i = Integer.parseInt(zanCount);
												i = i+1;
											}
											viewHolder.iv_zan.setText(i+"");
										} else if (status == 301) {
											// On 301 the count is left unchanged and
											// TokenTools.autoLogin gets this request's queue.
											TokenTools.autoLogin(mQueue);
										} else {
											Toast.makeText(context, jb.getString("info").toString(),
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								// Failures are ignored with no message.
								@Override
								public void onErrorResponse(VolleyError error) {
								}
							}) {
						// Volley reads getParams for a POST and sends the map as form fields; the
						// uid is concatenated with an empty string to make it a String.
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							map.put("actId", mNearActivities.getAct_id());
							map.put("uid", App.getInstance().getCurrentUser().getUser_id()
									+ "");
							map.put("token", App.getInstance().getCurrentUser().getToken());
							return map;
						}
					};
					// A new queue is made per tap and started after the request is added.
					mQueue.add(stringRequest);
					mQueue.start();
				}
			});

		}
		return convertView;
	}

	static final class ViewHolder {
		ImageView iv_banner;
		TextView tv_name;
		TextView tv_time;
		TextView tv_address;
		TextView iv_zan;
		ImageView iv_logo;
	}
}
