/*
 * Shows the course groups split into two categories and lets the user search groups by keyword.
 * initView creates the request queue and wires a text watcher that swaps between the category
 * panel and the search results. initData uses that queue and the addGroup layout, so it needs
 * initView to have run first. The list request splits the reply by group_type_id into education
 * and interest lists, and the search request fills the result list. Both requests retry through
 * TokenTools.autoLogin on status 301, and tapping any item opens GroupDetailActivity with the
 * group and a type tag.
 */
package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.elletra.xingquban.adapter.GroupAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.Group;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.ListViewForScrollView;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现兴趣班
 * 
 *
 */
public class AddGroupActivity extends BaseActivity{
	
	private RelativeLayout addGroup;
	
	/**
	 * Each adapter is rebuilt whenever its list is replaced by a new reply.
	 */
	private GroupAdapter interestGroupAdapter;
	private GroupAdapter educationGroupAdapter;
	private GroupAdapter resultGroupAdapter;
	
	/**
	 * The click listeners read these lists by position, so each must be the same list its adapter
	 * currently shows.
	 */
	private List<Group> interestGroupList = new ArrayList<Group>();
	private List<Group> educationGroupList = new ArrayList<Group>();
	private List<Group> resultGroupList = new ArrayList<Group>();
	
	private ListViewForScrollView interestGroupListView;
	private ListViewForScrollView educationGroupListView;
	private ListViewForScrollView resultGroupListView;
	private LinearLayout defaultGroupPanel;
	private EditText inputEditText;
	private TypegifView loading;
	private RequestQueue mQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so findViewById in initView can find the views.
		setContentView(R.layout.activity_add_group);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so pending replies are not delivered after the screen closes; mQueue is
		// set in initView.
		mQueue.stop();
	}

	@Override
	public void initView() {
		addGroup = (RelativeLayout) findViewById(R.id.rl_add_group);
		// One queue is shared by the list request, every search and any retries.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		
		educationGroupListView = (ListViewForScrollView) findViewById(R.id.lv_education_group);
		interestGroupListView = (ListViewForScrollView) findViewById(R.id.lv_interest_group);
		resultGroupListView = (ListViewForScrollView) findViewById(R.id.lv_result_group);
		defaultGroupPanel = (LinearLayout) findViewById(R.id.ll_default_group);
		inputEditText = (EditText) findViewById(R.id.et_input);
		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit that leaves non-empty text sends a new search; the reply that arrives
				// last decides what the result list shows.
				if (!StringUtils.isEmpty(inputEditText.getEditableText().toString())) {
					resultGroupListView.setVisibility(View.VISIBLE);
					defaultGroupPanel.setVisibility(View.GONE);
					mQueue.add(getFindGroupRequest(mQueue));
				} else {
					// Clearing the text hides the results and shows the category lists again;
					// results already loaded stay in resultGroupList.
					resultGroupListView.setVisibility(View.GONE);
					defaultGroupPanel.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});    
		
		educationGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Group mGroup=educationGroupList.get(position);
				Intent intent =new Intent(AddGroupActivity.this, GroupDetailActivity.class);
				// The group is passed as an extra, so Group must be Serializable or Parcelable;
				// the type tag tells the detail screen which list it came from.
				intent.putExtra("group", mGroup);
				intent.putExtra("type", "education");
				startActivity(intent);
			}
		});
		
		interestGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Group mGroup=interestGroupList.get(position);
				Intent intent =new Intent(AddGroupActivity.this, GroupDetailActivity.class);
				intent.putExtra("group", mGroup);
				intent.putExtra("type", "interest");
				startActivity(intent);
			}
		});
		
		resultGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Group mGroup=resultGroupList.get(position);
				Intent intent =new Intent(AddGroupActivity.this, GroupDetailActivity.class);
				intent.putExtra("group", mGroup);
				intent.putExtra("type", "result");
				startActivity(intent);
			}
		});
	}

	private Request getFindGroupRequest(final RequestQueue mQueue) {
		// The keyword is trimmed and URL-encoded, and uid and token are added as query parameters
		// from the current user.
		String findGroupUrl = "https://api.kids-class.example/api.php/Group/search.html"+"?keyWord="+URLEncoder.encode(inputEditText.getEditableText().toString().trim())
				+"&uid="+App.getInstance().getCurrentUser().getUser_id()+
				"&token="+App.getInstance().getCurrentUser().getToken();
		return new JsonObjectRequest(Request.Method.GET,
								  	 findGroupUrl, 
								  	 null, 
								  	 new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int status = response.getInt("status");
					
					// On 200, data is parsed by Gson into an ArrayList of Group, and a new adapter
					// replaces the old result list.
					if(status==200){
						//搜索结果
						String struct = response.get("data").toString();		
						Type listType = new TypeToken<ArrayList<Group>>(){}.getType();
						Gson gson = new Gson();
						resultGroupList = gson.fromJson(struct, listType);
						resultGroupAdapter = new GroupAdapter(AddGroupActivity.this, resultGroupList);
						resultGroupListView.setAdapter(resultGroupAdapter);
					} else if(status==301){
						// The retry builds a new search from the text as it is at that moment,
						// which may differ from the keyword that got 301.
						TokenTools.autoLogin(mQueue,getFindGroupRequest(mQueue));
					} else {
						Toast.makeText(AddGroupActivity.this, 
								response.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures only show a toast; the previous results stay visible.
				Toast.makeText(AddGroupActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void initData() {
		// Reset so the interest list is empty rather than stale if the reply has no interest
		// category.
		interestGroupList = new ArrayList<Group>();
		// The loading view is placed into addGroup and must be hidden by one of the reply handlers
		// below.
		loading = LoadingUtil.showLoading(AddGroupActivity.this, addGroup);

		mQueue.add(getRequest(mQueue));
	}
	
	private Request getRequest(final RequestQueue mQueue) {
		String getGroupList = "https://api.kids-class.example/api.php/Group/list.html"+
				"?uid="+App.getInstance().getCurrentUser().getUser_id()+
				"&token="+App.getInstance().getCurrentUser().getToken(); 
		return new JsonObjectRequest(Request.Method.GET,
									 getGroupList, 
									 null, 
									 new Response.Listener<JSONObject>() {
									
									 	@Override
									 	public void onResponse(
									 			JSONObject response) {
									 		try {
									 			int status = response
									 					.getInt("status");
									 			// The loader is hidden once status has been read,
									 			// before the status is checked, so it also goes away
									 			// on 301 and on error statuses.
									 			LoadingUtil.hideLoading(
									 					AddGroupActivity.this,
									 					loading, addGroup);
									 			if (status == 200) {
									 				JSONArray data = (JSONArray) response
									 						.get("data");
									 				// 按分类拆分兴趣班列表
									 				for (int i = 0; i < data
									 						.length(); i++) {
									 					JSONObject groupObj = data
									 							.getJSONObject(i);
									 					Type listType = new TypeToken<ArrayList<Group>>() {
									 					}.getType();
									 					// Only group_type_id "1" counts as education; any
									 					// other id replaces the interest list. For entries
									 					// with ids "1" and "2", education comes from the
									 					// first and interest from the second. With two
									 					// non-"1" entries, the later one wins.
									 					if ("1".equals(groupObj
									 							.getString("group_type_id"))) {
									 						educationGroupList = new Gson()
									 								.fromJson(
									 										groupObj.get(
									 												"group_list")
									 												.toString(),
									 										listType);
									 					} else {
									 						interestGroupList = new Gson()
									 								.fromJson(
									 										groupObj.get(
									 												"group_list")
									 												.toString(),
									 										listType);
									 					}
									 				}
									 				// Adapters are set even if a category was missing,
									 				// so that list shows its previous contents, which is
									 				// empty on first load.
									 				interestGroupAdapter = new GroupAdapter(
									 						AddGroupActivity.this,
									 						interestGroupList);
									 				educationGroupAdapter = new GroupAdapter(
									 						AddGroupActivity.this,
									 						educationGroupList);
									 				interestGroupListView
									 						.setAdapter(interestGroupAdapter);
									 				educationGroupListView
									 						.setAdapter(educationGroupAdapter);
									 			} else if (status == 301) {
									 				// Retries the whole list load through autoLogin with
									 				// a newly built request; the loader is already
									 				// hidden at this point.
									 				TokenTools.autoLogin(mQueue,
									 						getRequest(mQueue));
									 			} else {
									 				Toast.makeText(
									 						AddGroupActivity.this,
									 						response.getString("info"),
									 						Toast.LENGTH_SHORT)
									 						.show();
									 			}
									 		} catch (JSONException e) {
									 			e.printStackTrace();
									 		}
									 	}
									 }, new Response.ErrorListener() {
									 	@Override
									 	public void onErrorResponse(VolleyError error) {
									 		// The loader is also hidden on network failure, so the
									 		// screen does not keep spinning.
									 		LoadingUtil.hideLoading(AddGroupActivity.this, loading, addGroup);
									 		Toast.makeText(AddGroupActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
									 	}
									 });
	}
}
