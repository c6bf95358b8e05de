/*
 * Points statistics screen. onCreate hides the title bar, looks up the counter views and wires the
 * rule link and the back area. initData sends one Volley GET with the current user's id and token.
 * A 200 reply carries a "data" object with entries keyed "1" to "5", each holding a "value", plus
 * "scores" and "sum", and these are written into the seven counters. A 301 status sends a rebuilt
 * request through TokenTools.autoLogin. The shop entry shows only an informational dialog.
 */
package com.elletra.xingquban;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xinquban.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralActivity extends BaseActivity {
	private RelativeLayout rl_myIn;
	private TextView tv_rule;
	private TextView qiandaoNum, fenxiangNum, beizanNum, pinglunNum,
			tianjiajigouNum, dangqianjifenNum,zongjifenNum;
	private Dialog dialog = null;
	/**
	 * Holds the "scores" string from the last successful reply. It is set in onResponse alongside
	 * the matching text view.
	 */
	private String scores;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_integral);
		super.onCreate(savedInstanceState);
		findViewById();
		setListener();
		refresh();

	}

	private void findViewById() {
		tv_rule = (TextView) this.findViewById(R.id.tv_rule);
		rl_myIn = (RelativeLayout) this.findViewById(R.id.rl_my_Integarl);
		qiandaoNum = (TextView) this.findViewById(R.id.tv_qiandaoNum);
		fenxiangNum = (TextView) this.findViewById(R.id.tv_fenxiangNum);
		beizanNum = (TextView) this.findViewById(R.id.tv_beizanNum);
		pinglunNum = (TextView) this.findViewById(R.id.tv_pinglunNum);
		tianjiajigouNum = (TextView) this.findViewById(R.id.tv_tianjiajigouNum);
		dangqianjifenNum = (TextView) this.findViewById(R.id.tv_dangqianjifenNum);
		zongjifenNum = (TextView) this.findViewById(R.id.tv_zongjifenNum);
	}

	private void refresh() {
	}


	private void setListener() {

		tv_rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyIntegralActivity.this, RuleActivity.class);
				startActivity(intent);

			}
		});
		rl_myIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void jifenduihaun(View v) {
		Intent intent = new Intent(this, IntegralExchangeActivity.class);
		startActivity(intent);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
	
		// A new queue per load, started explicitly after the request is queued.
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(getRequest(mQueue));
		mQueue.start();
	}

	/**
	 * 积分统计
	 * 
	 * @param mQueue
	 * @return
	 */
	private Request getRequest(final RequestQueue mQueue) {
		// uid and token are read when the request is built, so the copy rebuilt on a 301 uses the
		// values App holds at that moment.
		return new JsonObjectRequest(
				Request.Method.GET,
				"https://api.interest-class.example"
						+ "/api.php/Scores/count.html?uid="
						+ App.getInstance().getCurrentUser().getUser_id()
						+ "&token="
						+ App.getInstance().getCurrentUser().getToken(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 200) {
								// The "data" value is turned back into text and reparsed as its
								// own JSONObject.
								JSONObject data = new JSONObject(response.get("data").toString());
								// Mapping of keys to views: "3" goes to pinglunNum, "2" to
								// fenxiangNum, "1" to qiandaoNum, "5" to tianjiajigouNum and "4"
								// to beizanNum.
								String fenpingnum = data.getJSONObject("3").getString("value");
								String fenxiangnum = data.getJSONObject("2").getString("value");
								String qiandaonum = data.getJSONObject("1").getString("value");
								// The result is discarded, but getString throws JSONException when
								// "value2" is missing, which aborts the whole update.
								data.getJSONObject("1").getString("value2");
								String tiajiaorg = data.getJSONObject("5").getString("value");
								String dianzang = data.getJSONObject("4").getString("value");
								// Every read happens before any setText, so a missing key sends
								// control to the catch block and no counter is changed; the screen
								// never shows half new and half old values.
								scores = data.getString("scores");
								String sums = data.getString("sum");
								// An empty "sum" is shown as "0". The other counters are shown
								// exactly as received.
								sums = StringUtils.isEmpty(sums) ? "0" : sums;
								qiandaoNum.setText(qiandaonum);
								fenxiangNum.setText(fenxiangnum);
								beizanNum.setText(dianzang);
								pinglunNum.setText(fenpingnum);
								tianjiajigouNum.setText(tiajiaorg);
								dangqianjifenNum.setText(scores);
								zongjifenNum.setText(sums);
							} else if(status==301 ){
								// Statuses other than 200 and 301 are ignored without a message.
								TokenTools.autoLogin(mQueue,
										getRequest(mQueue));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures show a fixed toast and leave the counters untouched.
						Toast.makeText(MyIntegralActivity.this, "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Only shows a dialog with a notice message. The button's listener is empty, so a tap simply
	 * dismisses the dialog.
	 */
	public void toIntegralShop(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("积分商城功能正在努力开发中,敬请期待~");
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		builder.show();

	}

}
