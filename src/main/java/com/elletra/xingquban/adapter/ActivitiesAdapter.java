/*
 * Binds a list of ActivitiesElement items to item_activities rows. Each row shows an avatar, a
 * nickname, the activity name, the address, a weekday-and-date line and a joined/limit count, with
 * placeholder text for any empty field. When the adapter is built with isJoined true and the
 * activity is not full, the row shows an operation button whose background follows the group
 * record status. For statuses other than "1" or "2", a click posts a join request built by
 * getRequest. A 200 reply sets the element's record status to "1" and redraws the list, so the row
 * shows the dengdaizhong background and no longer responds to clicks.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.elletra.xingquban.entity.ActivitiesElement;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xinquban.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesAdapter extends BaseAdapter{
	private Context context;
	private List<ActivitiesElement> groupList;
	/**
	 * When false, getView hides the operation button on every row, whatever the capacity or
	 * status.
	 */
	private boolean isJoined;
	public ActivitiesAdapter(Context context, List<ActivitiesElement> groupList, boolean isJoined){
		this.context = context;
		this.groupList = groupList;
		this.isJoined = isJoined;
	}
	
	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return groupList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids come from the element's own id, not from its position.
		return groupList.get(arg0).getId();
	}

	@Override
	public View getView(int positon, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// A new row is inflated and its child views are looked up once. The holder is stored in
		// the view's tag so a recycled row can skip findViewById.
		if (view == null){
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_activities, null);
			viewHolder.headImage = (ImageView) view.findViewById(R.id.iv_user_headimage);
			viewHolder.username = (TextView)view.findViewById(R.id.tv_username);
			viewHolder.activityName = (TextView)view.findViewById(R.id.tv_activity_name);
			viewHolder.address = (TextView)view.findViewById(R.id.tv_address);
			viewHolder.dateTime = (TextView)view.findViewById(R.id.tv_datetime);
			viewHolder.personCount = (TextView)view.findViewById(R.id.tv_person_count);
			viewHolder.operationBtn = (Button) view.findViewById(R.id.b_operation);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		// A final copy so the click listener below can capture it.
		final ViewHolder holder = viewHolder;
		
		final ActivitiesElement activity = groupList.get(positon);
		if (activity != null){
			if(!StringUtils.isEmpty(activity.getPath())){
				// The element's path is appended to a fixed host to form the avatar URL.
				ImageUtils.displaySyncImage(context, "http://api.interest-group.example"+activity.getPath(),viewHolder.headImage);
			}
			if(!StringUtils.isEmpty(activity.getUser_nickname())){
				viewHolder.username.setText(activity.getUser_nickname());
			}else{
				viewHolder.username.setText("暂无昵名");
			}
			if(!StringUtils.isEmpty(activity.getGroup_act_name())){
				viewHolder.activityName.setText(activity.getGroup_act_name());
			}else{
				viewHolder.activityName.setText("暂无活动名称");
			}
			if(!StringUtils.isEmpty(activity.getGroup_act_address())){
				viewHolder.address.setText(activity.getGroup_act_address());
			}else{
				viewHolder.address.setText("无地址信息");
			}
			if(!StringUtils.isEmpty(activity.getGroup_act_date())){
				String dateVal = activity.getGroup_act_date();
				String time = activity.getGroup_act_time();
				// the date is a Unix timestamp in seconds
				Date date =new Date(new Long(dateVal)*1000);
				Calendar cal = Calendar.getInstance(); 
				cal.setTime(new Date(new Long(dateVal)*1000)); 
				// dateVal is reused here: the raw seconds string is replaced by a month/day string
				// in the device's default time zone.
				dateVal=new SimpleDateFormat("MM/dd").format(date);
				// DAY_OF_WEEK yields one of Calendar.SUNDAY through SATURDAY, so exactly one
				// branch below sets weekVal.
				int week=cal.get(Calendar.DAY_OF_WEEK);
				String weekVal="";
				if(week==Calendar.SUNDAY){
					weekVal="周日";
				}else if(week==Calendar.MONDAY){
					weekVal="周一";
				}else if(week==Calendar.TUESDAY){
					weekVal="周二";
				}else if(week==Calendar.WEDNESDAY){
					weekVal="周三";
				}else if(week==Calendar.THURSDAY){
					weekVal="周四";
				}else if(week==Calendar.FRIDAY){
					weekVal="周五";
				}else if(week==Calendar.SATURDAY){
					weekVal="周六";
				}
				// The text is the weekday, a space, MM/dd, a space, then the raw time string as
				// received.
				viewHolder.dateTime.setText(weekVal +" "+dateVal+" "+time);
			}
			else{
				viewHolder.dateTime.setText("无时间信息");
			}
			if(!StringUtils.isEmpty(activity.getHas_user())){
				// Shows joined over limit; for example, has_user "3" and limit "10" give 3/10.
				viewHolder.personCount.setText(activity.getHas_user()+"/"+activity.getGroup_act_limit());
			}else{
				viewHolder.personCount.setText("0/0");
			}
			// The button is hidden when the joined string equals the limit string, compared as
			// text so "10" and "010" differ, or when the adapter was built with isJoined false.
			if(activity.getHas_user().equals(activity.getGroup_act_limit()) || !isJoined){
				viewHolder.operationBtn.setVisibility(View.GONE);
			}else{
				viewHolder.operationBtn.setVisibility(View.VISIBLE);
				// Record statuses "1" and "2" each get their own background; any other value,
				// including null, gets canjiaanniu.
				if("1".equals(activity.getGroup_record_status())){
					viewHolder.operationBtn.setBackgroundResource(R.drawable.dengdaizhong);
				}else if("2".equals(activity.getGroup_record_status())){
					viewHolder.operationBtn.setBackgroundResource(R.drawable.yicanjia);
				}else{
					viewHolder.operationBtn.setBackgroundResource(R.drawable.canjiaanniu);
				}
				// Only rows without status "1" or "2" are clickable. The listener is cleared
				// otherwise so a recycled row does not keep a handler from an earlier item.
				if("2".equals(activity.getGroup_record_status()) || "1".equals(activity.getGroup_record_status())){
					viewHolder.operationBtn.setOnClickListener(null);
				}else{
					viewHolder.operationBtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							// Each click builds a new Volley queue and adds one join request to
							// it.
							RequestQueue mQueue = Volley.newRequestQueue(context);
							mQueue.add(getRequest(mQueue,holder,activity));
						}
					});
				}
			}
		}
		return view;
	}

	static final class ViewHolder {
		ImageView headImage;
		TextView username;
		TextView activityName;
		TextView address;
		TextView dateTime;
		TextView personCount;
		Button operationBtn;
	}
	
	/**
	 * Builds the join POST but does not enqueue it; the caller adds it to mQueue. The same queue
	 * is handed to TokenTools.autoLogin on a 301 reply.
	 */
	private Request getRequest(final RequestQueue mQueue, final ViewHolder viewHolder, final ActivitiesElement activity){
	    final Request mRequest = new StringRequest(Request.Method.POST,"https://api.interest-group.example/api.php/GroupActivity/add.html",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jb;
						try {
							jb = new JSONObject(response);
							int status = jb.getInt("status");
			        		// Status 200 marks the element with record status "1" and redraws, so
			        		// on the next getView the button switches to dengdaizhong and loses
			        		// its listener.
			        		if (status==200){
								activity.setGroup_record_status("1");
								notifyDataSetChanged();
			        			Toast.makeText(context, "恭喜您您的参加请求已发送，等待后台人员确认！", Toast.LENGTH_SHORT).show();
			        		}else if(status==301){
			        			TokenTools.autoLogin(mQueue);
			        		}else{
			        			Toast.makeText(context, jb.getString("info").toString(), Toast.LENGTH_SHORT).show();
			        		}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			    },new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley transport or HTTP errors end here with a generic toast; the
						// element is left unchanged.
						Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				}){
			        @Override
			        protected Map<String, String> getParams() throws AuthFailureError {
			        	Map<String, String> map = new HashMap<String, String>();
			        	map.put("groupActId", activity.getGroup_act_id());
			        	map.put("uid", App.getInstance().getCurrentUser().getUser_id()+"");
			        	map.put("token", App.getInstance().getCurrentUser().getToken());
			        	return map;
			        }
			    };
			    return mRequest;
	}
}
