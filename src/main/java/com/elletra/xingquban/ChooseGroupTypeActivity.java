/*
 * First step of creating a group: fetches the list of group types from the server and shows them
 * through GroupTypeAdapter. Tapping a row opens ChooseGroupKindsActivity with that type's id, name
 * and image path as extras. The loading view is shown in initData and hidden by whichever response
 * listener runs. A 301 status resends a fresh copy of the request through TokenTools.autoLogin.
 */
package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.elletra.xingquban.adapter.GroupTypeAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.GroupType;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择群类型Activity
 */
public class ChooseGroupTypeActivity extends BaseActivity {

	private RelativeLayout chooseGroupType;
	private ListView groupTypeListView;
	private TypegifView loading;
	private GroupTypeAdapter mGroupTypeAdapter;
	/**
	 * Filled only by a 200 response. The click handler indexes it by row position, which matches
	 * because the adapter is built from this same list.
	 */
	private List<GroupType> mGroupTypeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_group_type);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initView() {
		chooseGroupType =(RelativeLayout)findViewById(R.id.rl_choose_group_type);
		groupTypeListView = (ListView)findViewById(R.id.lv_group_type);
		groupTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// These three extras are the ones ChooseGroupKindsActivity reads in its initData.
				Intent intent = new Intent(ChooseGroupTypeActivity.this, ChooseGroupKindsActivity.class);
				intent.putExtra("groupType", mGroupTypeList.get(position).getGroup_type_id());
				intent.putExtra("groupTypeName", mGroupTypeList.get(position).getGroup_type_name());
				intent.putExtra("typeImagePath", mGroupTypeList.get(position).getType_image_path());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		loading = LoadingUtil.showLoading(this, chooseGroupType);
		// A new queue is made for each screen load. It is handed to getRequest so that a retry
		// after 301 uses the same queue.
		RequestQueue mAreaQueue = Volley.newRequestQueue(getApplicationContext());
		mAreaQueue.add(getRequest(mAreaQueue));
		mAreaQueue.start();
	}

	private Request getRequest(final RequestQueue mQueue) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/api.php/Group/type.html?uid=" + App.getInstance().getCurrentUser().getUser_id() + "&token=" + App.getInstance().getCurrentUser().getToken(), 
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
						    // The loading view is hidden before branching, so it clears for
						    // success, retry and server error alike.
						    LoadingUtil.hideLoading(ChooseGroupTypeActivity.this, loading, chooseGroupType);
						    if (status == 200) {
						    	String data = response.get("data").toString();
								Type listType = new TypeToken<ArrayList<GroupType>>() {}.getType();
								mGroupTypeList = new Gson().fromJson(data, listType);
								mGroupTypeAdapter = new GroupTypeAdapter(ChooseGroupTypeActivity.this, mGroupTypeList);
						        groupTypeListView.setAdapter(mGroupTypeAdapter);
						    } else if (status == 301) {
						    	TokenTools.autoLogin(mQueue, getRequest(mQueue));
						    } else {
						    	// Other statuses show the server's info message, and no adapter is
						    	// set.
						    	Toast.makeText(ChooseGroupTypeActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
						    }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure clears the loading view and shows a generic
						// connection-failed toast.
						LoadingUtil.hideLoading(ChooseGroupTypeActivity.this, loading, chooseGroupType);
						Toast.makeText(ChooseGroupTypeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
		return jsonObjectRequest;
	}

}
