/*
 * Sends a new institution's name, address and description, with the current user's id and token,
 * as a Volley POST form to the server's add endpoint. The click handler checks the required
 * fields, shows a loading overlay over the add layout and queues the request that getRequest
 * builds. The response listener hides the overlay, then shows a dialog on status 200, retries
 * through TokenTools on status 301, or toasts the server's "info" text.
 */
package com.elletra.xingquban;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.OperatingStateDialog;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddInstitutionActivity extends BaseActivity {

	private EditText institutionName;
	private RelativeLayout addInstitution;
	private EditText institutionAddress;
	private EditText institutionContent;
	/**
	 * Holds the overlay returned by LoadingUtil.showLoading so that both response listeners can
	 * hide it later.
	 */
	private TypegifView loading;
	private OperatingStateDialog mOperatingStateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_institution);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		//机构名称
		institutionName = (EditText) findViewById(R.id.et_institution_name);
		//添加机构
		addInstitution = (RelativeLayout) findViewById(R.id.ll_add_institution);
		//机构地址
		institutionAddress = (EditText) findViewById(R.id.et_institution_address);
		//机构内容
		institutionContent = (EditText) findViewById(R.id.et_institution_content);

	}

	@Override
	public void initData() {

	}

	/**
	 * Only name and address are required after trimming: a name of "   " trims to empty and shows
	 * the dialog instead, while an empty description is still sent.
	 */
	public void doAddInstitution(View view) {
		if (!StringUtils.isEmpty(institutionName.getEditableText().toString().trim()) && !StringUtils.isEmpty(institutionAddress.getEditableText().toString().trim())) {
			loading = LoadingUtil.showLoading(this, addInstitution);
			RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
			mQueue.add(getRequest(mQueue));
			mQueue.start();
		} else {
			mOperatingStateDialog = new OperatingStateDialog(this,
					R.style.dialog, "2130837822");
			mOperatingStateDialog.show();
		}
	}

	/**
	 * Builds a new request on every call, so the status 301 path can hand TokenTools a fresh copy
	 * along with the same queue.
	 */
	private Request getRequest(final RequestQueue mQueue) {
		return new StringRequest(Request.Method.POST,
				"https://api.sample.example/api.php/Org/add.html", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jb = new JSONObject(response);
					int status = jb.getInt("status");
					// Runs before the status check, so the overlay is cleared for every status
					// once the JSON has parsed.
					LoadingUtil.hideLoading(AddInstitutionActivity.this, loading, addInstitution);
					if (status == 200) {
						mOperatingStateDialog = new OperatingStateDialog(AddInstitutionActivity.this,
								R.style.dialog, "2130837505");
						mOperatingStateDialog.show();
					} else if (status == 301) {//token失效
						TokenTools.autoLogin(mQueue, getRequest(mQueue));
					} else {
						Toast.makeText(AddInstitutionActivity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LoadingUtil.hideLoading(AddInstitutionActivity.this, loading, addInstitution);
				Toast.makeText(AddInstitutionActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("orgName", institutionName.getEditableText().toString().trim());
				map.put("orgAddress", institutionAddress.getEditableText().toString().trim());
				map.put("orgDes", institutionContent.getEditableText().toString().trim());
				// Requires a logged-in user, because both lines dereference getCurrentUser()
				// directly; the numeric id becomes a string through concatenation with "".
				map.put("uid", App.getInstance().getCurrentUser().getUser_id() + "");
				map.put("token", App.getInstance().getCurrentUser().getToken());
				return map;
			}
		};
	}
}
