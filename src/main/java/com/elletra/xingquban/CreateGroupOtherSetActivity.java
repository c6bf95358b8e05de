/*
 * Final step of group creation. It takes the type, category, name and image ids passed in by the
 * earlier screens, adds the location, description and two switch settings entered here, and posts
 * them all to the server. Switch changes are mirrored into two boolean fields, which getParams
 * turns into "1" or "0". On status 200 it finishes and brings FindGroupActivity forward with
 * FLAG_ACTIVITY_CLEAR_TOP; 301 hands a rebuilt request to TokenTools.autoLogin, and other statuses
 * show the server's info text.
 */
package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xinquban.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupOtherSetActivity extends BaseActivity {

	private String type;
	private int category;
	private String groupName;
	private EditText groupPlace;
	private EditText description;
	private Switch addValidate;
	private Switch messgeUnRemind;
	private String imageIds;
	
	/**
	 * Both flags start false and change only through the switch listeners, so a switch that is
	 * never toggled sends "0".
	 */
	private boolean needApprovalRequired = false;	//是否需要审核
	private boolean unRemind = false;	//是否不提醒
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_create_group_other_set);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		groupPlace = (EditText) findViewById(R.id.et_group_place);
		description = (EditText) findViewById(R.id.et_description);
		addValidate = (Switch) findViewById(R.id.sh_add_validate);
		messgeUnRemind = (Switch) findViewById(R.id.sh_messge_un_remind);
		
		addValidate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				needApprovalRequired = isChecked;
			}
		});
		
		messgeUnRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				unRemind = isChecked;
			}
		});
	}
	
	@Override
	public void initData() {
		type = getIntent().getStringExtra("type");
		// Defaults to 1 when the extra is absent and is sent as groupClassId.
		category = getIntent().getIntExtra("category",1);
		groupName = getIntent().getStringExtra("groupName");
		imageIds = getIntent().getStringExtra("imageIds");
	}
	
	/**
	 * Builds a new queue per tap; the inputs are not checked here, so whatever they hold at send
	 * time is posted.
	 */
	public void toSubmit(View v){
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(getRequest(mQueue));
		mQueue.start();
	}
	
	private Request getRequest(final RequestQueue mQueue){
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.groupapp.example/api.php/Group/create.html",  
				new Response.Listener<String>() {  
			@Override  
			public void onResponse(String response) {
				try {
					JSONObject jb = new JSONObject(response);
					int status = jb.getInt("status");
					if(status==200){
						// Finishes this screen first; CLEAR_TOP then closes any activities above
						// an existing FindGroupActivity in the task instead of stacking a new
						// copy.
						CreateGroupOtherSetActivity.this.finish();
						Intent intent = new Intent(CreateGroupOtherSetActivity.this, FindGroupActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						startActivity(intent);
					}else if(status==301){
						// Passes TokenTools.autoLogin the same queue and a freshly built copy of
						// this request.
						TokenTools.autoLogin(mQueue, getRequest(mQueue));
					}else{
						Toast.makeText(CreateGroupOtherSetActivity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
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
			protected Map<String, String> getParams() throws AuthFailureError {  
				// Volley calls getParams while building the POST body, so the description and
				// place inputs are read at send time rather than when the button is tapped.
				Map<String, String> map = new HashMap<String, String>();
				map.put("groupName", groupName);
				map.put("desc", description.getEditableText().toString().trim());
				// Every group created here is sent with public set to "1"; no control on this
				// screen changes it.
				map.put("public", "1");
				if(needApprovalRequired){
					map.put("groupConfirmation", "1");
				}else{
					map.put("groupConfirmation", "0");
				}
				if(unRemind){
					map.put("groupMessageDisturb", "1");
				}else{
					map.put("groupMessageDisturb", "0");
				}
				
				// groupImage is left out of the map only when imageIds is exactly the empty
				// string.
				if(!"".equals(imageIds)){
					map.put("groupImage", imageIds);
				}
				map.put("groupAddress", groupPlace.getEditableText().toString().trim());
				map.put("groupClassId", category + "");
				map.put("groupTypeId", type + "");
				// uid and token come from the current user at send time, so a retry after
				// autoLogin picks up whatever values are current then.
				map.put("uid", App.getInstance().getCurrentUser().getUser_id() + "");
				map.put("token", App.getInstance().getCurrentUser().getToken());
				return map;  
			}  
		};
		return stringRequest;
	}
}
