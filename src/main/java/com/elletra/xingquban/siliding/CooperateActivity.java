/*
 * Shows a form for an organisation's name, address, phone and an extra description, and posts it
 * to a cooperation endpoint. Tapping the background layout closes the screen. Tapping submit
 * copies the trimmed fields into the org* fields. If the name, phone or address is empty, it shows
 * an OperatingStateDialog and stops. Otherwise it sends a form-encoded UTF-8 POST on a new thread.
 * A JSON reply whose status is 200 shows an image toast, and any other status shows a text toast,
 * both on the UI thread. An HTTP status other than 200 is only logged.
 */
package com.elletra.xingquban.siliding;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.widget.OperatingStateDialog;
import com.elletra.xinquban.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CooperateActivity extends Activity {

	private OperatingStateDialog mOperatingStateDialog;
	private ImageButton tijiao;
	private RelativeLayout rl_cooperate;
	private EditText jigouName, jigouAddress, jigouNum, buchong;

	private String orgName, orgAddress, orgPhone, orgDes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cooperate);
		rl_cooperate = (RelativeLayout) findViewById(R.id.rl_cooperate);
		tijiao = (ImageButton) findViewById(R.id.ib_cebianlanTijiao);
		jigouName = (EditText) findViewById(R.id.jigouName);
		jigouAddress = (EditText) findViewById(R.id.jigouAddress);
		jigouNum = (EditText) findViewById(R.id.jigouNum);
		buchong = (EditText) findViewById(R.id.buchong);

		// The root layout acts as a dismiss area: any tap on it that reaches it finishes the
		// activity.
		rl_cooperate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CooperateActivity.this.finish();
			}
		});
		// Wiring the submit button needs the views found above, so it runs last.
		listener();
	}

	private void listener() {
		tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orgName = jigouName.getText().toString().trim();
				orgAddress = jigouAddress.getText().toString().trim();
				orgPhone = jigouNum.getText().toString().trim();
				orgDes = buchong.getText().toString().trim();
				
				// The description may be empty, while the other three fields are required.
				if(StringUtils.isEmpty(orgName)
						|| StringUtils.isEmpty(orgPhone)
						|| StringUtils.isEmpty(orgAddress)){
					mOperatingStateDialog = new OperatingStateDialog(CooperateActivity.this, R.style.dialog, "2130837822");
					mOperatingStateDialog.show();
					return;
				}
				String uriAPI = "http://api.course-portal.example/api.php/Cooperate/do.html";
				// 建立HttpPost对象
				final HttpPost httpRequest = new HttpPost(uriAPI);
				// Post运作传送变数必须用NameValuePair[]阵列储存
				final List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Each value goes under the form key shown. The description is sent even when it
				// is empty.
				params.add(new BasicNameValuePair("orgName", orgName));
				params.add(new BasicNameValuePair("orgAddress", orgAddress));
				params.add(new BasicNameValuePair("orgPhone", orgPhone));
				params.add(new BasicNameValuePair("orgDes", orgDes));
				// Network or JSON failures are only printed; the user gets no message.
				// 在后台线程中发出请求，界面不等它返回
				new Thread() {
					public void run() {
						try {
							// 发出Http请求
							httpRequest.setEntity(new UrlEncodedFormEntity(params,
									"UTF-8"));
							// 取得Http响应
							HttpResponse httpResponse = new DefaultHttpClient()
									.execute(httpRequest);
							// 若状态码为200表示请求成功
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								// 取出返回字符串
								String strResult = EntityUtils.toString(httpResponse
										.getEntity());
								JSONTokener jsonToken = new JSONTokener(strResult);
								JSONObject jobj = (JSONObject) jsonToken.nextValue();
								// Success means the JSON body's own status field is 200, which is
								// separate from the HTTP status checked above. A missing field
								// throws and ends in the catch below.
								final boolean saved = jobj.getInt("status") == 200;
								// 提示回到界面线程显示
								runOnUiThread(new Runnable() {
									// Toasts have to be shown on the UI thread, so the result is
									// handed over through runOnUiThread.
									public void run() {
										if (saved) {
											// The success toast's whole view is the success image,
											// centred on screen.
											Toast imageToast = new Toast(CooperateActivity.this);
											imageToast.setGravity(Gravity.CENTER, 0, 0);
											ImageView imageView = new ImageView(
													CooperateActivity.this);
											imageView
													.setImageResource(R.drawable.tijiaochenggongbtn);
											imageToast.setView(imageView);
											imageToast.setDuration(500);
											imageToast.show();
										} else {
											Toast.makeText(CooperateActivity.this,
													"提交失败，请检查信息", Toast.LENGTH_SHORT).show();
										}
									}
								});
								Log.d("联系合作返回", strResult);
							} else {
								Log.d("a", "Error Response"
										+ httpResponse.getStatusLine().toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
	}
}
