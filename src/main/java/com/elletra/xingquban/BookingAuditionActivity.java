/*
 * Collects a child's and a parent's details for a trial-lesson booking and posts them to the
 * server as an order. On start it reads the target id and the isFinder flag from the intent and
 * fills the phone field from the signed-in user. It then fetches the user's children list and
 * prefills the child's name, sex and age from the first entry. Two radio groups keep the chosen
 * sexes in int fields. The booking request reads those fields and the text fields only when Volley
 * builds the POST body. Both requests treat status 200 as success, and on 301 pass a freshly built
 * copy of themselves, with the same queue, to TokenTools.autoLogin.
 */
package com.elletra.xingquban;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.Baby;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.OperatingStateDialog;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约试听界面
 */
public class BookingAuditionActivity extends BaseActivity {

	private RelativeLayout bookingAudition;
	private EditText babyName;
	private EditText age;
	private EditText parentName;
	private EditText phone;
	private RadioGroup babySex;
	private RadioGroup parentSex;
	private int institutionId;
	/**
	 * Sex codes follow the comment in the child listener: 1 for male, 2 for female. These starting
	 * values are sent unless a radio-group listener changes them.
	 */
	private int babySexVal = 1;
	private int parentSexVal = 2;
	private TypegifView loading;
	private OperatingStateDialog mOperatingStateDialog;
	/**
	 * True selects the activity-style order (actId, orderType 2) in getParams. False, which is
	 * also the value when the extra is missing, selects the organisation order (orgId, orderType
	 * 1).
	 */
	private boolean isFinder = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_booking_audition);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		bookingAudition = (RelativeLayout)findViewById(R.id.rl_booking_audition);
		babyName = (EditText)findViewById(R.id.et_baby_name);
		age = (EditText)findViewById(R.id.et_age);
		parentName = (EditText)findViewById(R.id.et_parent_name);
		phone = (EditText)findViewById(R.id.et_phone);
		// The phone field starts with the signed-in user's mobile number and can still be edited.
		phone.setText(App.getInstance().getCurrentUser().getUser_mobile());
		babySex = (RadioGroup)findViewById(R.id.rg_baby_sex);
	    babySex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
	    	  
            @Override  
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
                // Only the two known ids change the value, so any other checked id leaves the
                // previous code in place.
                if (checkedId == R.id.rb_king) 
                	//男：1  女：2
                   babySexVal = 1;
                if (checkedId == R.id.rb_queen)  
                   babySexVal = 2;
            }  
        });  
	    parentSex = (RadioGroup)findViewById(R.id.rg_parent_sex);
	    parentSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_man)
					parentSexVal = 1;
				if (checkedId == R.id.rb_woman)
					parentSexVal = 2;
			}
		});
	    
	    // Touching the background hides the soft keyboard. The listener returns
	    // hideSoftInputFromWindow's result, so the touch counts as handled only when a keyboard
	    // was actually hidden.
	    bookingAudition.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			    return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); 
			}
		});
	    
	}

	@Override
	public void initData() {
	    // A missing extra gives id 0 and isFinder false; getParams reads both later.
	    institutionId = getIntent().getIntExtra("institutionId", 0);
	    isFinder = getIntent().getBooleanExtra("isFinder", false);
	    initBabyList();
	}

	private void initBabyList(){
		// Each lookup gets its own new Volley queue, and the 301 path reuses that queue for the
		// retried request.
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(getBabyRequest(mQueue));
		mQueue.start();
	}
	
	private Request getBabyRequest(final RequestQueue mQueue) {
		// A page size of 1000 asks for the whole children list in one page, but only its first
		// entry is used.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/api.php/Children/list.html?uid=" + App.getInstance().getCurrentUser().getUser_id() + "&token=" + App.getInstance().getCurrentUser().getToken() + "&page=1&num=1000", 
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 200) {
								String data = response.get("data").toString();
								Type listType = new TypeToken<ArrayList<Baby>>() {}.getType();
								List<Baby> mBabyList = new Gson().fromJson(data, listType);
								// An empty list leaves the form untouched.
								if (mBabyList.size() > 0) {
									Baby baby = mBabyList.get(0);
									if (baby != null) {
										if (!StringUtils.isEmpty(baby.getChild_name())) {
											babyName.setText(baby.getChild_name());
										}
										// Any value other than "2", including null, checks the
										// male button. Checking a button fires the group listener,
										// which updates babySexVal.
										if ("2".equals(baby.getChild_sex())) {
											((RadioButton) findViewById(R.id.rb_queen)).setChecked(true);
										} else {
											((RadioButton) findViewById(R.id.rb_king)).setChecked(true);
										}
										if (!StringUtils.isEmpty(baby.getChild_year())) {
											int thisYear = Calendar.getInstance().get(Calendar.YEAR);
											// Age is the current calendar year minus the stored
											// birth year. A birth year three below the current one
											// yields 3; the current year or a later one yields 0
											// or less, and the field stays empty.
											int ageValue = thisYear - Integer.parseInt(baby.getChild_year());
											if (ageValue > 0) {
												age.setText(ageValue+"");
											}
										}
									}
								}
							} else if (status == 301) {
								TokenTools.autoLogin(mQueue, getBabyRequest(mQueue));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		// The error listener is null, so a network failure leaves the form as typed. Statuses
		// other than 200 and 301 are likewise ignored.
		return jsonObjectRequest;
		
	}
	
	
	public void doBookAudition(View view) {
		// All four text fields must be non-empty by StringUtils.isEmpty. Otherwise a state dialog
		// is shown and no request is sent.
		if (StringUtils.isEmpty(babyName.getEditableText().toString())
				|| StringUtils.isEmpty(age.getEditableText().toString())
				|| StringUtils.isEmpty(parentName.getEditableText().toString())
				|| StringUtils.isEmpty(phone.getEditableText().toString())) {
			  mOperatingStateDialog = new OperatingStateDialog(this, R.style.dialog, "2130837822");
		      mOperatingStateDialog.show();
		} else {
			// The loading view is kept in a field so that either response listener can remove it.
			loading = LoadingUtil.showLoading(this, bookingAudition);
			 RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
			 mQueue.add(getRequest(mQueue));
			 mQueue.start();
		}
	}
	
	private Request getRequest(final RequestQueue mQueue) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.service.example/api.php/Orders/do.html", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jb = new JSONObject(response);
					int status = jb.getInt("status");
					Log.i("==========booking=============", response);
					// The loading view is hidden before branching, so it clears for success, retry
					// and server error alike.
					LoadingUtil.hideLoading(BookingAuditionActivity.this, loading, bookingAudition);
					if (status == 200) {
						mOperatingStateDialog = new OperatingStateDialog(BookingAuditionActivity.this, R.style.dialog, "2130837505");
					    mOperatingStateDialog.showSingle();
					    // finish only schedules the close, so the analytics call below still runs
					    // with this activity as its context.
					    finish();
					    //统计:确认预约
					    MobclickAgent.onEvent(BookingAuditionActivity.this, "org_booking_audition_count");
					} else if (status == 301){
			    		TokenTools.autoLogin(mQueue, getRequest(mQueue));
			    	} else {
						// Any other status shows the server's info text.
						Toast.makeText(BookingAuditionActivity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LoadingUtil.hideLoading(BookingAuditionActivity.this, loading, bookingAudition);
				Toast.makeText(BookingAuditionActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				if (isFinder) {
				    map.put("actId", institutionId+"");
				    map.put("orderType", "2");
				} else {
				    map.put("orgId", institutionId+"");
				    map.put("orderType", "1");
				}
				// Text values are sent trimmed. The sex codes are the ints kept by the radio-group
				// listeners.
				map.put("bobyName", babyName.getEditableText().toString().trim());
				map.put("bobySex",  babySexVal + "");
				map.put("bobyAge", age.getEditableText().toString().trim());
				map.put("parentSurname", parentName.getEditableText().toString().trim());
				map.put("parentSex", parentSexVal +"");
				map.put("mobile", phone.getEditableText().toString().trim());
				// uid and token identify the current user, the same way as in the children
				// lookup's query string.
				map.put("uid", App.getInstance().getCurrentUser().getUser_id()+"");
				map.put("token", App.getInstance().getCurrentUser().getToken());
				return map;
			}
		};
		return stringRequest;
	}
}
