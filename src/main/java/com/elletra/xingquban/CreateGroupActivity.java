/*
 * Asks the server how many more groups the current user may create and shows the matching buttons.
 * initData shows a loading indicator and sends one GET carrying the user's uid and token. The
 * response listener hides the indicator, then the groups_num count chooses between the create
 * button and the cannot-create button with the add link. The two click handlers only open the
 * group-type chooser or the rules screen.
 */
package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupActivity extends BaseActivity{
	/**
	 * Last count reported by the server; it stays 0 until a status-200 response is parsed.
	 */
	private int canCreateCount = 0;
	private RelativeLayout createGroupLayout;
	private TypegifView loading;

	private TextView canCreateCountTextView;
	private Button createGroup;
	private Button cannotCreateGroup;
	private TextView add;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_create_group);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		createGroupLayout = (RelativeLayout) findViewById(R.id.rl_create_group);
		canCreateCountTextView = (TextView) findViewById(R.id.tv_can_create_count);
		createGroup = (Button) findViewById(R.id.b_create_group);
		cannotCreateGroup = (Button) findViewById(R.id.b_cannot_create_group);
		add = (TextView) findViewById(R.id.tv_add);
	}
	
	@Override
	public void initData() {
		// Kept in a field so that both the response listener and the error listener can hide the
		// same indicator.
		loading = LoadingUtil.showLoading(this, createGroupLayout);
		//执行队列
		RequestQueue createGroupCountQueue = Volley.newRequestQueue(getApplicationContext());
		createGroupCountQueue.add(getRequest(createGroupCountQueue));
		createGroupCountQueue.start();
	}
	
	private Request getRequest(final RequestQueue mQueue){
		// uid and token go into the query string when the request is built, so the 301 retry gets
		// a new URL built with the current user's values.
		Request getCanCreateGroupCountRequest = new JsonObjectRequest(Request.Method.GET, "https://api.groupapp.example/api.php/Group/checkPermission.html?uid=" + App.getInstance().getCurrentUser().getUser_id() + "&token=" + App.getInstance().getCurrentUser().getToken(), null,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int status = response.getInt("status");
					
					// Hidden before the status is checked, so any response that parses clears the
					// indicator; the error listener does the same for network failures.
					LoadingUtil.hideLoading(CreateGroupActivity.this,loading,createGroupLayout);
					
					if(status==200){
						JSONObject data = (JSONObject) response.get("data");
						// groups_num arrives as a string and is parsed to an int here.
						canCreateCount = Integer.parseInt(data.getString("groups_num"));
						// A count of 3 shows the create button and "3"; a count of 0 hides it and
						// shows the cannot-create button and the add link; a negative count shows
						// the create button with "N" instead of a number.
						if(canCreateCount>0){
							createGroup.setVisibility(View.VISIBLE);
							cannotCreateGroup.setVisibility(View.GONE);
							add.setVisibility(View.GONE);
							canCreateCountTextView.setText(canCreateCount + "");
						}else if(canCreateCount == 0){
							createGroup.setVisibility(View.GONE);
							cannotCreateGroup.setVisibility(View.VISIBLE);
							add.setVisibility(View.VISIBLE);
							canCreateCountTextView.setText(canCreateCount + "");
						}else{
							createGroup.setVisibility(View.VISIBLE);
							cannotCreateGroup.setVisibility(View.GONE);
							add.setVisibility(View.GONE);
							canCreateCountTextView.setText("N");
						}
					}else if(status==301){
						// Passes TokenTools.autoLogin the same queue and a freshly built copy of
						// this request.
						TokenTools.autoLogin(mQueue, getRequest(mQueue));
					}else{
						Toast.makeText(CreateGroupActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LoadingUtil.hideLoading(CreateGroupActivity.this, loading, createGroupLayout);
				Toast.makeText(CreateGroupActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
		
		return getCanCreateGroupCountRequest;
	}
	
	public void toCreateGroup(View v){
		Intent intent = new Intent(this, ChooseGroupTypeActivity.class);
		startActivity(intent);
	}
	/**
	 * Linked to the add view, which is only made visible when the count is 0.
	 */
	public void addCount(View v){
		Intent intent = new Intent(this, RuleActivity.class);
		startActivity(intent);
	}
}
