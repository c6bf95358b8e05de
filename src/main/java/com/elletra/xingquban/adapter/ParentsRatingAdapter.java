/*
 * Binds each parent comment to a row showing nickname, an optional rating badge, date, text, reply
 * and like counts, a nested reply list and an image grid. Rows are recycled through a ViewHolder
 * tag, so every bind overwrites the row's content and registers its click listeners again against
 * the comment at that position. Tapping the reply count opens an inline reply panel; the send
 * button posts the reply with Volley and, on status 200, appends it to the comment's reply list
 * and refreshes the nested list. Tapping the like count posts a like request. Both requests read
 * the current user from App and hand status 301 to TokenTools.autoLogin.
 */
package com.elletra.xingquban.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.elletra.xingquban.entity.ParentsComment;
import com.elletra.xingquban.entity.ParentsReply;
import com.elletra.xingquban.login.Login;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.util.UnitConverterUtil;
import com.elletra.xingquban.widget.ListViewForScrollView;
import com.elletra.xinquban.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentsRatingAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Cast from the constructor's context, so the context passed in must be an Activity or
	 * construction throws ClassCastException.
	 */
	private Activity activity;
	private List<ParentsComment> parentsRatingList;
	/**
	 * Replaced on every bind, so it holds only the reply adapter of the most recently bound row.
	 */
	private ParentsRatingReplyAdapter replyAdapter;
	/**
	 * Like replyAdapter, overwritten on each bind with the grid adapter of the last bound row.
	 */
	private ParentRatingGridViewAdapter mGridViewAdapter;
	/**
	 * When false, the rating badge is hidden on every row.
	 */
	private boolean isShowRating = true;

	public ParentsRatingAdapter(Context context,
			List<ParentsComment> parentsRatingList,boolean isShowRating) {
		this.context = context;
		activity = (Activity) context;
		this.parentsRatingList = parentsRatingList;
		this.isShowRating = isShowRating;
	}

	@Override
	public int getCount() {
		return parentsRatingList.size();
	}

	@Override
	public Object getItem(int position) {
		return parentsRatingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the comment's com_id string; a null or non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(parentsRatingList.get(position).getCom_id());
	}

	@Override
	public View getView(final int positon, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Child views are looked up only when a row is first inflated; a recycled row brings its
		// holder back through getTag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_parents_rating, null);
			viewHolder.parents = (LinearLayout) view
					.findViewById(R.id.ll_parents);
			viewHolder.username = (TextView) view
					.findViewById(R.id.tv_username);
			viewHolder.type = (ImageView) view.findViewById(R.id.iv_type);
			viewHolder.date = (TextView) view.findViewById(R.id.tv_date);
			viewHolder.content = (TextView) view
					.findViewById(R.id.tv_parents_rating_content);
			viewHolder.replyCount = (TextView) view
					.findViewById(R.id.tv_reply_count);
			viewHolder.commendCount = (TextView) view
					.findViewById(R.id.tv_commend_count);
			viewHolder.replyPanel = (LinearLayout) view
					.findViewById(R.id.ll_reply_panel);
			viewHolder.replyList = (LinearLayout) view
					.findViewById(R.id.ll_reply_list);
			viewHolder.replyContent = (EditText) view
					.findViewById(R.id.et_reply_content);
			viewHolder.replyBtn = (Button) view.findViewById(R.id.b_reply_btn);
			viewHolder.cancelBtn = (Button) view
					.findViewById(R.id.b_cancel_btn);
			viewHolder.replyListView = (ListViewForScrollView) view
					.findViewById(R.id.lv_reply);
			viewHolder.gridView = (GridView) view.findViewById(R.id.gridview);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Final so the click listeners and request callbacks below act on the comment for this
		// position, not the one a recycled row showed before.
		final ParentsComment parentsRating = parentsRatingList.get(positon);
		if (parentsRating != null) {
			if (!StringUtils.isEmpty(parentsRating.getUser_nickname())) {
				viewHolder.username.setText(parentsRating.getUser_nickname());
			}else {
				viewHolder.username.setText("暂无昵名");
			}
			// Rank "1" and "2" select two badges; any other value, null included, falls through to
			// the third.
			if (isShowRating) {
				viewHolder.type.setVisibility(View.VISIBLE);
				// 好评中评差评
				if ("1".equals(parentsRating.getCom_rank())) {
					viewHolder.type.setImageResource(R.drawable.haoping);
				} else if ("2".equals(parentsRating.getCom_rank())) {
					viewHolder.type.setImageResource(R.drawable.zhongping);
				} else {
					viewHolder.type.setImageResource(R.drawable.chaping);
				}
			}else {
				viewHolder.type.setVisibility(View.GONE);
			}
			// 评论时间
			if (!StringUtils.isEmpty(parentsRating.getCom_time())) {
				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
				// com_time is read as seconds since the epoch and multiplied by 1000 for Date, so
				// "60" becomes 60000 ms; a non-numeric value throws NumberFormatException here.
				String date = formater.format(new Date(new Long(parentsRating
						.getCom_time()) * 1000));
				viewHolder.date.setText(date);
			}
			// 评论内容
			if (!StringUtils.isEmpty(parentsRating.getCom_content())) {
				viewHolder.content.setText(parentsRating.getCom_content());
			}
			// 回复数
			viewHolder.replyCount.setText("回复（" + parentsRating.getReply() + "）");
			// Listeners are set on each bind because a recycled row would otherwise keep handlers
			// tied to an earlier comment.
			viewHolder.replyBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Blank input only shows a toast; no request is sent.
					if (StringUtils.isEmpty(viewHolder.replyContent.getEditableText().toString())) {
						Toast.makeText(context, "请填写回复内容！", Toast.LENGTH_LONG).show();
					}else {
						// Each send builds and starts a fresh request queue, which is also handed
						// to autoLogin when the server answers 301.
						final RequestQueue mQueue = Volley.newRequestQueue(context);
						StringRequest stringRequest = new StringRequest(Request.Method.POST,
								"https://api.tutoring.example/api.php/Comment/add.html",
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										try {
											JSONObject jb = new JSONObject(response);
											int status = jb.getInt("status");
											if (status == 200) {
												// On success the reply is added locally instead of
												// reloading: it carries the current user's nickname
												// and the text still in the box, which is read
												// before the box is cleared below.
												ParentsReply pr = new ParentsReply();
												pr.setUser_nickname(App.getInstance().getCurrentUser().getUser_nickname());// 自己昵称
												pr.setCom_content(viewHolder.replyContent.getEditableText().toString());
												parentsRating.getReply_list().add(pr);
												// The reply count is stored as a string, so it is
												// parsed, incremented and written back, e.g. "3"
												// becomes "4"; the label itself changes on the next
												// bind.
												parentsRating.setReply((Integer.parseInt(parentsRating.getReply())+1)+"");
												((BaseAdapter) viewHolder.replyListView.getAdapter()).notifyDataSetChanged();
												viewHolder.replyContent.setText("");
												viewHolder.replyPanel.setVisibility(View.INVISIBLE);
												Toast.makeText(context, "恭喜您回复成功！", Toast.LENGTH_SHORT).show();
											} else if (status == 301) {
												// Status 301 goes to TokenTools.autoLogin with this
												// queue; the reply itself is not resent here.
												TokenTools.autoLogin(mQueue);
											} else {
												// Any other status shows the server's info message.
												Toast.makeText(context,jb.getString("info").toString(), Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								}) {
							// Volley calls getParams when building the POST body, so these values
							// are read at send time: parent comment id, org id, the trimmed reply
							// text, and the current user's id and token.
							@Override
							protected Map<String, String> getParams()
									throws AuthFailureError {
								Map<String, String> map = new HashMap<String, String>();
								map.put("comParentId",
										String.valueOf(parentsRating.getCom_id()));
								map.put("orgId",String.valueOf(parentsRating.getOrg_id()));
								map.put("comContent", viewHolder.replyContent.getEditableText().toString().trim());
								map.put("uid", String.valueOf(App.getInstance().getCurrentUser().getUser_id()));
								map.put("token", App.getInstance().getCurrentUser().getToken());
								return map;
							}
						};
						mQueue.add(stringRequest);
						mQueue.start();
					}
				}
			});
			viewHolder.cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel only hides the panel; any typed text stays in the box.
					viewHolder.replyPanel.setVisibility(View.INVISIBLE);
				}
			});
			// 回复
			viewHolder.replyCount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the login screen when no user is set; the panel is made visible in
					// either case.
					if (App.getInstance().getCurrentUser() == null) {
						Intent intent = new Intent(context,	Login.class);
						context.startActivity(intent);
					}
					viewHolder.replyPanel.setVisibility(View.VISIBLE);
					viewHolder.replyContent.requestFocus();
				}
			});
			// 赞
			viewHolder.commendCount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Liking sends the comment id with the user's id and token; success only shows
					// a toast and leaves the shown like count as it was.
					final RequestQueue mQueue = Volley.newRequestQueue(context);
					StringRequest stringRequest = new StringRequest(Request.Method.POST,
							"https://api.tutoring.example/api.php/Comment/like.html",
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										JSONObject jb = new JSONObject(response);
										int status = jb.getInt("status");
										if (status == 200) {
											Toast.makeText(context, "恭喜您点赞成功！", Toast.LENGTH_SHORT).show();
										} else if (status == 301) {
											TokenTools.autoLogin(mQueue);
										} else {
											Toast.makeText(context,jb.getString("info").toString(), Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
								}
							}) {
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							map.put("comId",String.valueOf(parentsRating.getCom_id()));
							map.put("uid", String.valueOf(App.getInstance().getCurrentUser().getUser_id()));
							map.put("token", App.getInstance().getCurrentUser().getToken());
							return map;
						}
					};
					mQueue.add(stringRequest);
					mQueue.start();
				}
			});
			viewHolder.commendCount.setText("赞（"+ parentsRating.getCom_belike_num() + "）");
			// 回复列表
			if(parentsRating.getReply_list() != null) {
				// The commented parent's nickname is passed as the name every reply row is
				// addressed to.
				replyAdapter = new ParentsRatingReplyAdapter(	context, parentsRating.getReply_list(), parentsRating.getUser_nickname());
				viewHolder.replyListView.setAdapter(replyAdapter);
				viewHolder.replyList.setVisibility(View.VISIBLE);
			}else {
				List<ParentsReply> replayList = new ArrayList<ParentsReply>();
				replyAdapter = new ParentsRatingReplyAdapter(context, replayList,"");
				viewHolder.replyListView.setAdapter(replyAdapter);
				viewHolder.replyList.setVisibility(View.VISIBLE);
			}
			// 评论图片
			List<String> images = parentsRating.getImage_list();
			// More than five images switch the grid to a fixed 102 dp height with 10 dp margins on
			// all sides, converted to pixels for the screen density.
			if (images != null && images.size() > 0) {
				if(images.size()>5){// 如果大于5个让其强制显示两排
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UnitConverterUtil.dip2px(context, 102.0F));
					int margin = UnitConverterUtil.dip2px(context, 10);
					lp.setMargins(margin, margin, margin, margin);
					viewHolder.gridView.setLayoutParams(lp);
				}
				viewHolder.gridView.setVisibility(View.VISIBLE);
				// 适配器
				viewHolder.gridView.setHorizontalSpacing(UnitConverterUtil.dip2px(context, 2));
				viewHolder.gridView.setVerticalSpacing(UnitConverterUtil.dip2px(context, 2));
				mGridViewAdapter = new ParentRatingGridViewAdapter(context, images);
				viewHolder.gridView.setAdapter(mGridViewAdapter);
			} else {
				// Without images the grid takes no space in the layout.
				viewHolder.gridView.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * Holds the row's child views so getView can skip findViewById on recycled rows.
	 */
	static final class ViewHolder {
		LinearLayout parents;
		TextView username;
		ImageView type;// 好中差评
		TextView date;
		TextView content;
		TextView replyCount;
		TextView commendCount;
		LinearLayout replyPanel;// 回复
		LinearLayout replyList;// 回复列表
		EditText replyContent;
		Button replyBtn;
		Button cancelBtn;
		ListViewForScrollView replyListView;
		GridView gridView;
	}

}
