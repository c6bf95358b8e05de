/*
 * Binds a list of SendedMedium posts to list rows, each showing the poster's avatar, name and post
 * time and a nested GridView whose own MediumGridViewAdapter draws the post's images or video
 * thumbnails. Rows reuse inflated views through a ViewHolder kept in the view's tag. A remove
 * button, shown only when the item's is_delete value is "1", opens a confirm dialog and sends a
 * DELETE request for either the group album or the group video, chosen by whether the item has a
 * video list. On status 200 the item is removed from the shared list and the view is refreshed;
 * status 301 goes to TokenTools.autoLogin.
 */
package com.elletra.xingquban.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.entity.SendedMedium;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.util.UnitConverterUtil;
import com.elletra.xinquban.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediumAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	/**
	 * Held by reference, not copied, so a successful delete also removes the item from the
	 * caller's list.
	 */
	private List<SendedMedium> mediumList;
	/**
	 * Group id sent with each delete request and passed down to every row's grid adapter.
	 */
	private String groupId;

	public MediumAdapter(Context context, List<SendedMedium> mediumList, String groupId) {
		this.context = context;
		// The cast requires an Activity context; any other Context throws ClassCastException here.
		activity = (Activity) context;
		this.mediumList = mediumList;
		this.groupId = groupId;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public int getCount() {
		return mediumList.size();
	}

	@Override
	public Object getItem(int position) {
		return mediumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id comes from the item's own id, not from its position.
		return mediumList.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates item_medium and caches its child views in a ViewHolder on the tag; a
		// recycled row reads them back, so each bind below must set every view it touches or the
		// previous item's state stays visible.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_medium, null);
			viewHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_headimage);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.groupView = (GridView) convertView.findViewById(R.id.gridview);
			viewHolder.removeBtn = (Button) convertView.findViewById(R.id.v_remove_btn);
			viewHolder.weiZanBtn = (Button) convertView.findViewById(R.id.b_weizan);
			viewHolder.yiZanBtn = (Button) convertView.findViewById(R.id.b_yizan);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final SendedMedium medium = mediumList.get(position);
		if (medium != null) {
			if (!StringUtils.isEmpty(medium.getUser_image())) {
				// Server image paths are relative, so the host prefix is prepended; an empty path
				// falls back to a bundled default avatar.
				ImageUtils.displaySyncImage(context, "http://api.appserver.example" + medium.getUser_image(),
						viewHolder.headImage);
			} else {
				viewHolder.headImage.setImageResource(R.drawable.xiaozhushou);
			}

			if (!StringUtils.isEmpty(medium.getUser_nickname())) {
				viewHolder.name.setText(medium.getUser_nickname());
			} else {
				viewHolder.name.setText("暂无昵名");
			}

			if (!StringUtils.isEmpty(medium.getTime())) {
				// The time string holds seconds since the epoch, so it is multiplied by 1000 for
				// Date, e.g. "1500000000" becomes 1500000000000 ms, then printed as yyyy-MM-dd
				// HH:mm in the device time zone; a non-numeric string throws
				// NumberFormatException.
				viewHolder.date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(new Long(medium.getTime()) * 1000)));
			} else {
				viewHolder.date.setText("");
			}
			
			// Only the exact string "1" shows the remove button; any other value, including null,
			// hides it.
			if("1".equals(medium.getIs_delete())){
				viewHolder.removeBtn.setVisibility(View.VISIBLE);
			}else{
				viewHolder.removeBtn.setVisibility(View.GONE);
			}

			if (medium.getImages() != null && medium.getImages().size() > 0) {
				//前三个正常显示，后三个控制显示
				if(medium.getImages().size() > 3){
					LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UnitConverterUtil.dip2px(context, 210));
					viewHolder.groupView.setLayoutParams(layout); 
				}else{
					LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					viewHolder.groupView.setLayoutParams(layout); 
				}
				
				// The item counts as video whenever its video list is non-null, even if that list
				// is empty.
				boolean isVideo = true;
				if(medium.getVideos()==null){
					isVideo = false;
				} 

				// A new grid adapter is built on each bind from this item's image paths, video
				// paths, group id and poster id.
				MediumGridViewAdapter mMediumGridViewAdapter = new MediumGridViewAdapter(context, medium.getImages(), medium.getVideos(), groupId, medium.getUser_id(), isVideo);
				viewHolder.groupView.setAdapter(mMediumGridViewAdapter);
			}
		}

		// The listener captures this bind's medium and position; a null video list picks the album
		// delete, otherwise the video delete.
		viewHolder.removeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (medium.getVideos() == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("删除相册");
					builder.setMessage("确认删除该相册？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// 删除群相册
							RequestQueue mQueue = Volley.newRequestQueue(context);
							// The request has no body; the poster's id, the group id and the
							// current user's id and token all travel as query parameters. A new
							// queue is made per confirm and started after the request is added.
							JsonObjectRequest request = new JsonObjectRequest(
									Request.Method.DELETE,
									"https://api.appserver.example/api.php/GroupsPicture/do.html"
									+ "?"
									+ "delUid="
									+ medium.getUser_id()
									+ "&groupId="
									+ groupId
									+ "&uid="
									+ App.getInstance().getCurrentUser().getUser_id()
									+ "&token="
									+ App.getInstance().getCurrentUser().getToken(), null, new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject response) {
											try {
												int status = response.getInt("status");
												if (status == 200) {
													Toast.makeText(context,
															"恭喜您删除相册成功！", Toast.LENGTH_SHORT).show();
													// Removes by the position captured when the row was
													// bound, then notifyDataSetChanged redraws the list.
													mediumList.remove(position);
													notifyDataSetChanged();
												} else if (status == 301) {
													// On 301 the item stays in the list and no message
													// is shown; TokenTools.autoLogin gets the same
													// queue.
													TokenTools.autoLogin(mQueue);
												} else {
													// Any other status shows the server's info text; a
													// missing status or info key throws JSONException,
													// which is only printed.
													Toast.makeText(context,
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
											// Network or HTTP failures only show a generic
											// connection-failure toast.
											Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
										}
									});
							mQueue.add(request);
							mQueue.start();
						}
					});
					// The neutral button's handler is empty, so it just closes the dialog.
					builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					builder.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("删除视频");
					builder.setMessage("确认删除该视频？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// 删除视频
							RequestQueue mQueue = Volley.newRequestQueue(context);
							// Same flow as the album delete above, sent to the group video
							// endpoint with the same query parameters.
							JsonObjectRequest request = new JsonObjectRequest(
									Request.Method.DELETE,
									"https://api.appserver.example/api.php/GroupsVideo/do.html"
									+ "?"
									+ "delUid="
									+ medium.getUser_id()
									+ "&groupId="
									+ groupId
									+ "&uid="
									+ App.getInstance().getCurrentUser().getUser_id()
									+ "&token="
									+ App.getInstance().getCurrentUser().getToken(), null, new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject response) {
											try {
												int status = response.getInt("status");
												if (status == 200) {
													Toast.makeText(context,
															"恭喜您删除视频成功！", Toast.LENGTH_SHORT).show();
													mediumList.remove(position);
													notifyDataSetChanged();
												} else if (status == 301) {
													TokenTools.autoLogin(mQueue);
												} else {
													Toast.makeText(context,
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
											Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
										}
									});
							mQueue.add(request);
							mQueue.start();
						}
					});
					builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					builder.show();
				}
			}
		});
		
		viewHolder.weiZanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the not-yet-liked button only swaps it for the liked button on screen;
				// nothing is sent and the item is not changed.
				v.setVisibility(View.GONE);
				viewHolder.yiZanBtn.setVisibility(View.VISIBLE);
			}
		});
		
		// The liked button has an empty handler, so tapping it does nothing.
		viewHolder.yiZanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views so getView does not repeat findViewById on recycled rows.
	 */
	static final class ViewHolder {
		ImageView headImage;
        TextView name;
		TextView date;
		GridView groupView;
		Button removeBtn;
		Button weiZanBtn;
		Button yiZanBtn;
	}
}
