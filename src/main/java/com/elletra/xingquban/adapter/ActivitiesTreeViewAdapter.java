/*
 * Shows ActivitiesElement items as a two-level list in item_activities_tree rows. Level 0 elements
 * show the parent block and separator; elements above level 0 show the child block with user,
 * activity name, address and date, using placeholders when these are empty. For child rows whose
 * status is neither 1 nor 2, the operation button posts a join request; a 200 reply sets status 2
 * and redraws. Elements with a non-empty child list get an expand or collapse icon from two
 * bitmaps decoded once. This adapter never changes the list contents or the expanded flags; it
 * reads the caller's list directly.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.elletra.xingquban.entity.ActivitiesElement;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xinquban.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesTreeViewAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<ActivitiesElement> mActivitiesList;
	private Bitmap mIconCollapse;
	private Bitmap mIconExpand;
	private Context mContext;
	/**
	 * When false, the operation button is hidden on every row; when true, its background follows
	 * the element's status.
	 */
	private boolean isJoined;
	public ActivitiesTreeViewAdapter(Context context, List<ActivitiesElement> objects, boolean isJoined) 
	{
		mInflater = LayoutInflater.from(context);
		this.isJoined = isJoined;
		mActivitiesList = objects;
		// Decoded once and shared by all rows: mIconCollapse for collapsed elements or those with
		// hasChild false, mIconExpand for expanded ones.
		mIconCollapse = BitmapFactory.decodeResource(context.getResources(),R.drawable.jiahao);
		mIconExpand = BitmapFactory.decodeResource(context.getResources(),R.drawable.cha);
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return mActivitiesList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mActivitiesList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return mActivitiesList.get(arg0).getId();
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		// Inflates a row and looks up its views once, then keeps the holder in the view's tag so
		// recycled rows reuse the lookups.
		if (view == null){
			view = mInflater.inflate(R.layout.item_activities_tree, null);
			viewHolder = new ViewHolder();
			viewHolder.spView = view.findViewById(R.id.v_sp);
			viewHolder.headImage = (ImageView) view.findViewById(R.id.iv_user_headimage);
			viewHolder.groupHeadImage = (ImageView) view.findViewById(R.id.iv_group_headimage);
			viewHolder.username = (TextView)view.findViewById(R.id.tv_username);
			viewHolder.groupName = (TextView)view.findViewById(R.id.tv_group_name);
			viewHolder.groupContent = (TextView)view.findViewById(R.id.tv_group_content);
			viewHolder.activityName = (TextView)view.findViewById(R.id.tv_activity_name);
			viewHolder.address = (TextView)view.findViewById(R.id.tv_address);
			viewHolder.dateTime = (TextView)view.findViewById(R.id.tv_datetime);
			viewHolder.operationBtn = (Button) view.findViewById(R.id.b_operation);
			viewHolder.groupOperationBtn = (ImageView) view.findViewById(R.id.b_group_operation);
			viewHolder.parent = (RelativeLayout) view.findViewById(R.id.rl_parent);
			viewHolder.child = (LinearLayout) view.findViewById(R.id.ll_child);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		final ViewHolder holder = viewHolder;
		final ActivitiesElement activity = mActivitiesList.get(position);
		if (activity != null){
			if(!StringUtils.isEmpty(activity.getGroupHeadImage())){
				// The group head image value is passed to the loader unchanged, so it must already
				// be a full address.
				ImageUtils.displaySyncImage(mContext, activity.getGroupHeadImage(),viewHolder.groupHeadImage);
			}
			if(!StringUtils.isEmpty(activity.getGroupName())){
				viewHolder.groupName.setText(activity.getGroupName());
			}
			if(!StringUtils.isEmpty(activity.getGroupContent())){
				viewHolder.groupContent.setText(activity.getGroupContent());
			}
			if(!StringUtils.isEmpty(activity.getHeadImage())){
				// The head image string holds a drawable resource id in decimal; Integer.parseInt
				// throws NumberFormatException on anything else.
				viewHolder.headImage.setImageResource(Integer.parseInt(activity.getHeadImage()));
			}
			if(!StringUtils.isEmpty(activity.getUsername())){
				viewHolder.username.setText(activity.getUsername());
			}else{
				viewHolder.username.setText("暂无昵名");
			}
			if(!StringUtils.isEmpty(activity.getOutlineTitle())){
				viewHolder.activityName.setText(activity.getOutlineTitle());
			}else{
				viewHolder.activityName.setText("暂无活动名称");
			}
			if(!StringUtils.isEmpty(activity.getAddress())){
				viewHolder.address.setText(activity.getAddress());
			}else{
				viewHolder.address.setText("无地址信息");
			}
			if(!StringUtils.isEmpty(activity.getDateTime())){
				viewHolder.dateTime.setText(activity.getDateTime());
			}else{
				viewHolder.dateTime.setText("无时间信息");
			}
			if(!isJoined){
				viewHolder.operationBtn.setVisibility(View.GONE);
			}else{
				// Statuses 1 and 2 pick their own backgrounds; any other int gets canjiaanniu.
				if (activity.getStatus()==1){
					viewHolder.operationBtn.setBackgroundResource(R.drawable.dengdaizhong);
				}else if (activity.getStatus()==2){
					viewHolder.operationBtn.setBackgroundResource(R.drawable.yicanjia);
				}else{
					viewHolder.operationBtn.setBackgroundResource(R.drawable.canjiaanniu);
				}
			}
			// Cleared first so a recycled row never keeps an earlier item's listener. It is set
			// again only when both conditions below hold.
			viewHolder.operationBtn.setOnClickListener(null);
			// Clickable rows have a status other than 1 or 2 and a level above 0, so level 0 rows
			// never get a listener.
			if(1 != activity.getStatus() && 2 !=activity.getStatus()){
				if(activity.getLevel()>0){
					viewHolder.operationBtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							// A fresh queue for each click, declared final so the 301 branch can
							// pass it to TokenTools.autoLogin.
							final RequestQueue mQueue = Volley.newRequestQueue(mContext);
							mQueue.add(new StringRequest(Request.Method.POST,
									"https://api.interest-group.example/api.php/GroupActivity/add.html",
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											JSONObject jb;
											try {
												jb = new JSONObject(response);
												int status = jb.getInt("status");
								        		if (status==200){
								        			// Success sets status 2 directly, so after the
								        			// redraw the button shows yicanjia and is no longer
								        			// clickable.
								        			activity.setStatus(2);
								        			notifyDataSetChanged();
								        			Toast.makeText(mContext, "恭喜您参加成功！", Toast.LENGTH_SHORT).show();
								        		}else if(status==301){
								        			TokenTools.autoLogin(mQueue);
								        		}else{
								        			// Any other status shows the server's info text.
								        			// Malformed JSON only prints a stack trace.
								        			Toast.makeText(mContext, jb.getString("info").toString(), Toast.LENGTH_SHORT).show();
								        		}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
								    },new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											// Network or HTTP failures show a generic toast; the
											// status stays as it was.
											Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
										}
									}){
								        @Override
								        protected Map<String, String> getParams() throws AuthFailureError {
								        	// The form body holds the activity id plus the current
								        	// user's uid and token from App.
								        	Map<String, String> map = new HashMap<String, String>();
								        	map.put("groupActId", activity.getGroup_act_id());
								        	map.put("uid", App.getInstance().getCurrentUser().getUser_id()+"");
								        	map.put("token", App.getInstance().getCurrentUser().getToken());
								        	return map;
								        }
								    });
							mQueue.start();
						}
					});
				}
			}
			
			// The level picks the layout: above 0 shows only the child block, while 0 or below
			// shows the parent block and the separator.
			if(activity.getLevel()>0){
				viewHolder.child.setVisibility(View.VISIBLE);
				viewHolder.parent.setVisibility(View.GONE);
				viewHolder.spView.setVisibility(View.GONE);
			}else{
				viewHolder.child.setVisibility(View.GONE);
				viewHolder.parent.setVisibility(View.VISIBLE);
				viewHolder.spView.setVisibility(View.VISIBLE);
			}
			
			// The icon is set only for a non-empty child list. hasChild true with expanded true
			// shows mIconExpand; every other combination shows mIconCollapse.
			if (activity.getChildList()!=null && activity.getChildList().size()>0){
				if(activity.isMhasChild() && !activity.isExpanded()){
					viewHolder.groupOperationBtn.setImageBitmap(mIconCollapse);
				}
				else if(activity.isMhasChild() && activity.isExpanded()){
					viewHolder.groupOperationBtn.setImageBitmap(mIconExpand);
				}
				else if(!activity.isMhasChild()){
					viewHolder.groupOperationBtn.setImageBitmap(mIconCollapse);
				}
			}
		}
		return view;
	}
	
	static final class ViewHolder {
		View spView;
		ImageView headImage;
		ImageView groupHeadImage;
		TextView username;
		TextView groupName;
		TextView groupContent;
		TextView activityName;
		TextView address;
		TextView dateTime;
		Button operationBtn;
		ImageView groupOperationBtn;
		RelativeLayout parent;
		LinearLayout child;
	}

}
