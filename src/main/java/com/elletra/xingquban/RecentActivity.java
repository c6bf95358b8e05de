/*
 * Lists activities from the server and narrows them by a keyword typed into the search box. Each
 * text change stores the trimmed text in actName and calls findResult, which builds a URL and
 * queues a request on the queue made in initView. A successful response replaces the list and
 * adapter, and tapping a row opens DetailActivity with that row's NearActivities object. Tapping
 * rl_recent closes the screen, and showSearch shows or hides the search panel.
 */
package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.elletra.xingquban.adapter.NearActivitiesAdapter;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.NearActivities;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xinquban.R;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentActivity extends BaseActivity {

	private RelativeLayout rl_recent;

	private ListView listView;
	private LinearLayout searchPanel;
	private EditText searchTxt;
	/**
	 * Set by the latest successful response; the item click listener reads from it by position.
	 */
	private List<NearActivities> nearActivitiesList;
	private NearActivitiesAdapter mNearActivitiesAdapter;

	/**
	 * Null until the first text change; after that, the trimmed search text.
	 */
	private String actName;
	/**
	 * Never changed in this class, so every request asks for page 1 with up to 1000 items.
	 */
	private int page = 1;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recent);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// The queue is created here, before the text watcher and initData can call findResult.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		rl_recent = (RelativeLayout) findViewById(R.id.rl_recent);
		rl_recent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.lv_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RecentActivity.this,
						DetailActivity.class);
				// The row position indexes the list from the latest response, which is the same
				// list the current adapter shows.
				intent.putExtra("nearActivities",
						nearActivitiesList.get(position));
				startActivity(intent);
			}
		});
		searchPanel = (LinearLayout)findViewById(R.id.ll_search);
		searchTxt = (EditText) findViewById(R.id.et_search);
		searchTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimming means text made only of spaces sends no keyword, so all activities are
				// listed again.
				actName = s.toString().trim();
				findResult();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void initData() {
		findResult();
	}

	public void findResult() {
		// For example, with actName "art" the URL is
		// "...list.html?page=1&num=1000&actKeyWord=art"; URLEncoder turns a space into "+".
		StringBuilder sb = new StringBuilder(
				"https://api.app-service.example/api.php/Activity/list.html?page=")
				.append(page).append("&num=1000");
		if (!StringUtils.isEmpty(actName)) {
			sb.append("&actKeyWord=").append(URLEncoder.encode(actName));
		}
		final String params = sb.toString();
		// Every keystroke queues its own request, and whichever response arrives last sets the
		// list.
		mQueue.add(getRequest(mQueue, params));
		mQueue.start();
	}

	/**
	 * params holds the complete URL and is captured as final so a 301 retry asks for the same page
	 * and keyword.
	 */
	private Request getRequest(final RequestQueue mQueue, final String params) {
		return new JsonObjectRequest(Request.Method.GET, params, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 200) {
								// The data array is turned back into a string and parsed by Gson
								// into an ArrayList of NearActivities.
								String data = response.get("data").toString();
								Type type = new TypeToken<ArrayList<NearActivities>>() {
								}.getType();
								nearActivitiesList = new Gson().fromJson(data,
										type);
								mNearActivitiesAdapter = new NearActivitiesAdapter(
										RecentActivity.this,
										nearActivitiesList);
								listView.setAdapter(mNearActivitiesAdapter);
							}else if (status == 301) {
								TokenTools.autoLogin(mQueue, getRequest(mQueue, params));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure only a toast is shown; the list keeps its previous adapter.
						Toast.makeText(RecentActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}
	
	/**
	 * Called from the layout; it switches the search panel between GONE and VISIBLE.
	 */
	public void showSearch(View view){
		if(searchPanel.getVisibility() == View.GONE){
			searchPanel.setVisibility(View.VISIBLE);
		}else{
			searchPanel.setVisibility(View.GONE);
		}
	}
}
