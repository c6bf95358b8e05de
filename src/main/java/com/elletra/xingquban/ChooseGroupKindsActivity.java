/*
 * Second step of creating a group: shows the group type chosen on the previous screen and lets the
 * user pick one of its categories. initData reads the type id, name and image path from the
 * intent, fetches that type's categories and lists their names. The chosen category id is kept in
 * one field, with -1 meaning none. Both the click handler and the adapter's row view read that
 * field. toNext forwards the type id and the chosen category to InputGroupNameActivity.
 */
package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.GroupCategory;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择群分类Activity
 */
public class ChooseGroupKindsActivity extends BaseActivity {

	private RelativeLayout chooseGroup;
	private ImageView typeImageView;
	private TextView typeNameTextView;
	private ListView kindsListView;
	private SimpleAdapter adapter;
	private String groupType;
	private String groupTypeName;
	private TypegifView loading;
	/**
	 * Holds the fetched categories in list order, so a row position indexes straight into it.
	 */
	private List<GroupCategory> categoryList;
	/**
	 * Holds the chosen group_class_id, parsed to int. It stays -1 until the user taps a row, and
	 * toNext refuses to continue while it is -1.
	 */
	private int category = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_group_kinds);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initView() {
		chooseGroup =(RelativeLayout)findViewById(R.id.rl_choose_group);
		typeImageView = (ImageView)findViewById(R.id.iv_type);
		typeNameTextView = (TextView)findViewById(R.id.tv_type_name);
		kindsListView = (ListView)findViewById(R.id.lv_kinds);
		kindsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v,int postion, long id) {
				// Clears the tick on every row currently laid out. Rows off screen get their tick
				// set again by getView when they are reused.
				for (int i = 0; i < kindsListView.getChildCount(); i++) {
					RelativeLayout rl = (RelativeLayout) kindsListView.getChildAt(i); 
					rl.findViewById(R.id.tv_checked).setVisibility(View.GONE);
				}
				v.findViewById(R.id.tv_checked).setVisibility(View.VISIBLE);
				// The position indexes categoryList because the adapter rows were built from it in
				// the same order.
				category = Integer.parseInt(categoryList.get(postion).getGroup_class_id());
			}
		});
	}

	@Override
	public void initData() {
		groupType = getIntent().getStringExtra("groupType");
		groupTypeName = getIntent().getStringExtra("groupTypeName");
    	String typeImagePath = getIntent().getStringExtra("typeImagePath");
	    if (!StringUtils.isEmpty(typeImagePath)) {
	    	// A relative image path is joined to the server host. With no path, a bundled icon is
	    	// shown instead.
	    	ImageUtils.displaySyncImage(this, "http://api.service.example" + typeImagePath, typeImageView );
	    } else {
	    	typeImageView.setImageResource(R.drawable.icon2);
	    }
	    typeNameTextView.setText(groupTypeName);
		// The loading view covers the layout until one of the response listeners hides it.
		loading = LoadingUtil.showLoading(this, chooseGroup);
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.add(getRequest(mQueue));
		mQueue.start();
	}

	private Request getRequest(final RequestQueue mQueue) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://api.service.example/api.php/Group/class.html?groupTypeId=" + groupType + "&uid=" + App.getInstance().getCurrentUser().getUser_id() + "&token=" + App.getInstance().getCurrentUser().getToken(), 
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
						    LoadingUtil.hideLoading(ChooseGroupKindsActivity.this, loading, chooseGroup);
						    if (status == 200) {
						    	String data = response.get("data").toString();
								Type listType = new TypeToken<ArrayList<GroupCategory>>() {}.getType();
								categoryList = new Gson().fromJson(data, listType);
								// Only the name goes into each row map. The id stays in
								// categoryList and is read by position.
								List<Map<String, Object>> kindsList = new ArrayList<Map<String, Object>>();
								for (int i = 0; i < categoryList.size(); i++) {
									Map<String, Object> listem = new HashMap<String, Object>();
									listem.put("name", categoryList.get(i).getGroup_class_name());
									kindsList.add(listem);
								}
								adapter = new SimpleAdapter(ChooseGroupKindsActivity.this, kindsList, R.layout.item_group_kinds, new String[] {"name"}, new int[] {R.id.tv_kinds_name}) {
									@Override
									public View getView(int position, View convertView, ViewGroup parent) {
										// 复用的行（不在屏幕上的）也按选中的分类显示勾
										View row = super.getView(position, convertView, parent);
										// The comparison is done as text. With category 7, the row
										// whose id is "7" shows the tick and every other row hides
										// it. The value -1 matches no row unless an id is "-1".
										row.findViewById(R.id.tv_checked).setVisibility((category + "").equals(categoryList.get(position).getGroup_class_id()) ? View.VISIBLE : View.GONE);
										return row;
									}
								};
								kindsListView.setAdapter(adapter);
						    } else if (status == 301) {
						    	// A 301 status hands a freshly built copy of this request, with
						    	// the same queue, to TokenTools.autoLogin.
						    	TokenTools.autoLogin(mQueue, getRequest(mQueue));
						    } else {
						    	Toast.makeText(ChooseGroupKindsActivity.this, response.getString("info"), Toast.LENGTH_SHORT).show();
						    }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingUtil.hideLoading(ChooseGroupKindsActivity.this, loading, chooseGroup);
						Toast.makeText(ChooseGroupKindsActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
		return jsonObjectRequest;
	}	
	
	public void toNext(View v) {
		if (-1 == category) {
			Toast.makeText(this, "请选择一个群分类然后点击下一步", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, InputGroupNameActivity.class);
			// The type id is passed on as a string under "type", and the category as an int.
			intent.putExtra("type", groupType);
			intent.putExtra("category", category);
			startActivity(intent);
		}
	}
	

}
