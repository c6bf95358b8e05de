/*
 * Lists goods for points exchange. initData puts one GET request on a new Volley queue. The reply
 * either fills an IntegralExchangeAdapter or switches the screen to a no-data image. A 301 status
 * sends a rebuilt copy of the request, with the queue, to TokenTools.autoLogin. Other statuses
 * show the server's "info" text, and network errors show a fixed toast.
 */
package com.elletra.xingquban;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elletra.xingquban.adapter.IntegralExchangeAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.Goods;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xinquban.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换
 * 
 */
public class IntegralExchangeActivity extends BaseActivity {
	private ListView listView;
	private ImageView noData;
	private IntegralExchangeAdapter mIntegralExchangeAdapter;
	private List<Goods> mGoodsList;
	private LinearLayout result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature must run before setContentView, because Android rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_integral_exchange);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.lv_list);
		noData = (ImageView) findViewById(R.id.iv_no_data);
		result = (LinearLayout) findViewById(R.id.ll_result);
	}

	@Override
	public void initData() {
		RequestQueue mRequestQueue = Volley
				.newRequestQueue(getApplicationContext());
		mRequestQueue.add(getRequest(mRequestQueue));
		mRequestQueue.start();
	}

	private Request getRequest(final RequestQueue mQueue) {
		// Asks for page 1 with up to 1000 items, so everything is fetched in a single request
		// without paging.
		return new JsonObjectRequest(Request.Method.GET,
				"https://api.groups-app.example/api.php/Scores/exchange.html?uid="
						+ App.getInstance().getCurrentUser().getUser_id()
						+ "&token="
						+ App.getInstance().getCurrentUser().getToken() + "&page="
						+ 1 + "&num=" + 1000, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 200) {
								String data = response.get("data").toString();
								Type listType = new TypeToken<ArrayList<Goods>>() {
								}.getType();
								mGoodsList = new Gson().fromJson(data, listType);
								// An empty list hides both the result container and the list and
								// shows the no-data image; the else branch reverses all three, so
								// repeated loads switch cleanly.
								if (mGoodsList.size() == 0) {
									result.setVisibility(View.GONE);
									listView.setVisibility(View.GONE);
									noData.setVisibility(View.VISIBLE);
								} else {
									result.setVisibility(View.VISIBLE);
									listView.setVisibility(View.VISIBLE);
									noData.setVisibility(View.GONE);
									mIntegralExchangeAdapter = new IntegralExchangeAdapter(
											IntegralExchangeActivity.this,
											mGoodsList);
									listView.setAdapter(mIntegralExchangeAdapter);
								}
							} else if (status == 301) {
								// getRequest builds a new request object for each retry, because
								// the same request is not queued twice.
								TokenTools.autoLogin(mQueue,
										getRequest(mQueue));
							} else {
								// Any status other than 200 or 301 shows the server-supplied
								// "info" message.
								Toast.makeText(IntegralExchangeActivity.this,
										response.getString("info"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(IntegralExchangeActivity.this, "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
