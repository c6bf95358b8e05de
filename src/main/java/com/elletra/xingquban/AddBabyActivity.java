/*
 * Collects a baby's nickname, sex and birth year and month, then posts them to the server.
 * onCreate wires the views, the sex radio group and a touch handler that closes the keyboard, then
 * calls setListener for the back, birthday and submit views. Picking a date in the dialog built by
 * onCreateDialog fills yearValue, monthValue and the birthday label. The submit handler checks the
 * name and the label, then queues the request from getRequest, whose form fields read yearValue,
 * monthValue and sex when the request is sent. A 200 reply closes the screen, and a 301 reply
 * passes a freshly built copy of the request to TokenTools.autoLogin.
 */
package com.elletra.xingquban;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xinquban.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加宝宝Activity
 *
 */
public class AddBabyActivity extends Activity{
	
	private EditText  name;//昵称
	private TextView timeBirth;//生日
	private RadioButton rb;
	private RadioGroup rg_sex;//性别组
	private RelativeLayout rl_addBaby;//返回按钮
	
	private ImageButton addBaby_tijiao;//提交按钮
	private Dialog mdialog;//日期选择对话框
	private Calendar calendar;
	
	/**
	 * Sent as childSex: "1" by default and whenever any button other than rb_female is checked,
	 * "2" for rb_female.
	 */
	private String sex="1";//默认是男宝宝
	/**
	 * Set only in onDateSet, so it stays null until a date has been picked.
	 */
	private String yearValue;
	/**
	 * Set only in onDateSet, always two digits, e.g. "03".
	 */
	private String monthValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_baby);
		
		name = (EditText) findViewById(R.id.et_name);
		timeBirth = (TextView) findViewById(R.id.tv_chusheng);
		rl_addBaby = (RelativeLayout) findViewById(R.id.rl_addBaby);
		addBaby_tijiao = (ImageButton) findViewById(R.id.ib_addbaby_tijiao);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {				
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the female button maps to "2"; every other checked id, including a cleared
				// group, falls back to "1".
				if(checkedId==R.id.rb_female){
					sex="2";
				}else{
					sex="1";
				}
			}
		});				
		LinearLayout addbaby = (LinearLayout) findViewById(R.id.add_baby);
		addbaby.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View focus = AddBabyActivity.this.getCurrentFocus();
				// With no focused view there is no keyboard window to close, so false lets the
				// touch go on to other handlers.
				if (focus == null) {
					return false;
				}
				// The touch counts as consumed only when hiding the keyboard actually succeeded.
				return imm.hideSoftInputFromWindow(
						focus.getWindowToken(), 0);
			}
		 
		});
		
		setListener();
	}

	private void setListener() {
		//返回 
		rl_addBaby.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AddBabyActivity.this.finish();
			}
		});
		
		//时间
		timeBirth.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// showDialog(0) runs onCreateDialog the first time and keeps that dialog for later
				// calls, so mdialog is set before the lookup below.
				showDialog(0);
				
				int SDKVersion=getSDKVersionNumber();
				// Searches the dialog's whole view tree, because the picker sits inside the
				// dialog's own layout.
				DatePicker dp =findDatePicker((ViewGroup) mdialog.getWindow().getDecorView());
				
				if (dp != null) {
			        // Below version 11 and above 14 one inner child of the picker, found by fixed
			        // child indexes, is hidden; versions 11 to 14 are left unchanged. A value of 0
			        // from a failed parse takes the first branch.
			        if(SDKVersion<11){
			        	((ViewGroup) dp.getChildAt(0)).getChildAt(1).setVisibility(
				    			View.GONE);
				        }else if(SDKVersion>14){
				        	 ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
						    		.getChildAt(2).setVisibility(View.GONE);
				        }			     
			    }
			}
		});	
		
		//提交
		addBaby_tijiao.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String nameValue = name.getEditableText().toString().trim();
				String birthDay = timeBirth.getText().toString().trim();
				// Both the trimmed nickname and the birthday label must be non-empty; otherwise an
				// image toast is shown and nothing is sent.
				if (StringUtils.isEmpty(nameValue) || StringUtils.isEmpty(birthDay) ) {// 若输入为空
																
					Toast imageToast = new Toast(AddBabyActivity.this);
					imageToast.setGravity(Gravity.CENTER, 0, 0);
					ImageView imageView = new ImageView(
							AddBabyActivity.this);
					imageView.setImageResource(R.drawable.qingwanshanxinxi);
					imageToast.setView(imageView);
					imageToast.setDuration(500);
					imageToast.show();	
					
				} else {		
				// A new queue is created on each tap that passes the check.
				RequestQueue mQueue=Volley.newRequestQueue(getApplicationContext());
				mQueue.add(getRequest(mQueue, nameValue));
				mQueue.start();
				
			  }
			}
		});		

	}
	
	/**
	 * Builds the POST that adds the baby; mQueue and nameValue are kept so a 301 reply can rebuild
	 * the same request for autoLogin.
	 */
	private Request getRequest(final RequestQueue mQueue,final String nameValue) {
		
		return 	new StringRequest(Request.Method.POST,
									"https://api.kids-class.example/api.php/Children/add.html",
									new Response.Listener<String>() {
											@Override
											public void onResponse(String response) {
												JSONObject jb;
												try {
													jb= new JSONObject(response);
													int status=jb.getInt("status");
													// 200 closes the screen, 301 retries through
													// autoLogin with a new copy of this request, and any
													// other status shows the server's info text.
													if(status==200){	
														AddBabyActivity.this.finish();
													}else if(status==301){	
														TokenTools.autoLogin(mQueue, getRequest(mQueue,nameValue));
													}else{
														Toast.makeText(AddBabyActivity.this, 
																jb.getString("info"), Toast.LENGTH_SHORT).show();
													}
												} catch (JSONException e) {
													// A reply that is not valid JSON, or lacks status,
													// is only logged, and the screen stays open.
													e.printStackTrace();
												}	
											}
									}, 
									new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError arg0) {
											// Network or HTTP failures only show a toast; nothing
											// is retried.
											Toast.makeText(AddBabyActivity.this,
													"网络连接失败", Toast.LENGTH_SHORT).show();
										}
									}
							) {
								@Override
								protected Map<String, String> getParams()
														throws AuthFailureError {
									// getParams runs when Volley sends the request, so the year,
									// month and sex are read at send time, including for the
									// retried copy.
									Map<String,String> map = new HashMap<String,String>();
									map.put("childName", nameValue);
									map.put("childYear",yearValue);
									map.put("childMonth", monthValue);
									map.put("childSex", sex);
									// Both values come from the current user in App, so a
									// logged-in user must be present.
									map.put("uid", App.getInstance().getCurrentUser().getUser_id()+"");
									map.put("token", App.getInstance().getCurrentUser().getToken());
									return map;
								}
							};
	}
		

	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Reset first so that any id other than 0 returns null.
		mdialog = null;	
		switch (id) {
		case 0: // 弹出DatePickerDialog对话框
			// The picker opens on today's date.
			calendar = Calendar.getInstance();			
			mdialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					yearValue= new StringBuilder().append(year).toString();
					// monthOfYear is 0-based: 2 gives "03", and 10 gives "11".
					monthValue =monthOfYear + 1<10?"0"+(monthOfYear + 1):(monthOfYear + 1)+"";
					// The label's month is not padded, e.g. monthOfYear 2 gives "3月" after the
					// year and "年".
					timeBirth.setText(new StringBuilder().append(year).append("年").append(monthOfYear + 1)
							.append("月").toString());
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return mdialog;
	}
	
	/**
	 * 作用:递归查找对话框中的DatePicker
	 * @param group
	 * @return
	 */
	private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            // Depth-first, in child order; the first DatePicker met is returned.
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        // Returned for a null group or a tree with no DatePicker.
        return null;
    }
	
	/**
	 *  function:获取当前手机SDK版本号
	 * @return int 类型
	 *
	 */
	public static int getSDKVersionNumber() { 
		int sdkVersion=0;
		try { 
		// Parses the platform's version string; if it is not numeric the method returns 0.
		sdkVersion = Integer.valueOf(Build.VERSION.SDK); 
		} catch (NumberFormatException e) { 
			
		}
		return sdkVersion; 
	}
}
