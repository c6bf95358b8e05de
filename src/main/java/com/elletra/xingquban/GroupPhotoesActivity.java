/*
 * Loads a group's photo album and decides whether the clear-all control is shown. initData starts
 * two independent GET requests, each on its own Volley queue, so their replies can arrive in
 * either order. One asks whether the current user may clear the album, and its answer toggles the
 * clear view. The other fetches the album records, attaches each record's picture URLs and hands
 * the list to MediumAdapter. toClear confirms with a dialog and posts the clear request; on
 * success it calls initData again, which rebuilds everything from scratch.
 */
package com.elletra.xingquban;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.elletra.xingquban.adapter.MediumAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.Group;
import com.elletra.xingquban.entity.SendedMedium;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群相册
 * 
 */
public class GroupPhotoesActivity extends BaseActivity {
	private RelativeLayout groupPhotoes;
	private ListView groupPhotoesListView;
	private MediumAdapter mMediumAdapter;
	/**
	 * Replaced wholesale by the Gson result on each successful load rather than appended to, so a
	 * reload after clearing never keeps stale records.
	 */
	private List<SendedMedium> sendedMediumList;
	private Group mGroup;
	/**
	 * Hidden or shown only by the ifGroups reply in getRequest; a failed or non-200 reply leaves
	 * it as the layout declares it.
	 */
	private TextView clear;
	private TypegifView loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate so that the findViewById lookups in initView
		// resolve against this layout whenever they run.
		setContentView(R.layout.activity_group_photoes);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		groupPhotoes = (RelativeLayout) findViewById(R.id.rl_group_photoes);
		groupPhotoesListView = (ListView) findViewById(R.id.lv_group_photoes);
		clear=(TextView) findViewById(R.id.tv_clear);
	}

	@Override
	public void initData() {
		// Requires a Group under the "group" extra, because both request URLs below call
		// getGroup_id on it.
		mGroup = (Group) getIntent().getSerializableExtra("group");
		sendedMediumList = new ArrayList<SendedMedium>();
		// Both listeners of the list request hide this indicator; the ifGroups request never
		// touches it.
		loading = LoadingUtil.showLoading(this, groupPhotoes);
		
		// The permission check runs on its own queue, separate from the list request, so neither
		// waits for the other.
		RequestQueue mShowClearQueue = Volley.newRequestQueue(getApplicationContext());
		mShowClearQueue.add(getRequest(mShowClearQueue)); 
		mShowClearQueue.start();
		
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest mRequest = new JsonObjectRequest(
				Request.Method.GET,"https://api.groups-app.example/api.php/GroupsPicture/list.html?groupId="
										+ mGroup.getGroup_id()+"&uid="+App.getInstance().getCurrentUser().getUser_id()+"&token="+App.getInstance().getCurrentUser().getToken(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							int status = response.getInt("status");
							// Hidden before the status is checked, so the indicator disappears on
							// any parseable reply, including a non-200 one that shows nothing and
							// no toast.
							LoadingUtil.hideLoading(GroupPhotoesActivity.this,
									loading, groupPhotoes);
							if (status == 200) {
 
								// The "data" array is turned into SendedMedium objects by Gson;
								// the nested picture URLs are then pulled from the raw JSON
								// separately.
								String data = response.get("data").toString();
								Type listType = new TypeToken<ArrayList<SendedMedium>>() {
								}.getType();
								sendedMediumList = new Gson().fromJson(data,
										listType);
								
								// Index i addresses both the Gson list and the raw "data" array,
								// which works because both come from the same array in the same
								// order.
								for(int i=0;i<sendedMediumList.size();i++){
								
									//取出该条记录的全部照片地址
									 JSONArray imageArr=(JSONArray) ((JSONObject) ((JSONArray)response.get("data")).get(i)).get("pictures");
										List<String>imageList=new ArrayList<String>();
										for(int j=0;j<imageArr.length();j++){
											
											imageList.add(((JSONObject)imageArr.get(j)).getString("picture_image"));
										}
										//如果达到5个照片则末尾添加空字符串
										if(imageList.size()==5){
											imageList.add("");
										} 
										sendedMediumList.get(i).setImages(imageList);
									 
								}
								
								// The adapter receives the group id along with the enriched list.
								mMediumAdapter = new MediumAdapter(
										GroupPhotoesActivity.this,
										sendedMediumList, mGroup.getGroup_id());
								groupPhotoesListView.setAdapter(mMediumAdapter);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingUtil.hideLoading(GroupPhotoesActivity.this, loading, groupPhotoes);
						Toast.makeText(GroupPhotoesActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(mRequest);
		mQueue.start();
	}
	
	public void toClear(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("清空全部记录");
		builder.setMessage("确认清空所有照片记录？");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
						StringRequest mRequest = new StringRequest(
								Request.Method.POST,
								"https://api.groups-app.example/api.php/GroupsPicture/clear.html",
								new Response.Listener<String>() {

									@Override
									public void onResponse(String respone) {
										try {
											JSONObject res = new JSONObject(respone);
											int status=res.getInt("status");
											if(status==200){
												
												Toast.makeText(GroupPhotoesActivity.this, "清空相册成功", Toast.LENGTH_SHORT).show();
												// Reloading reruns the whole initData: new queues,
												// the loading indicator again, the permission check
												// and a fresh list.
												initData();
											}else{
												Toast.makeText(GroupPhotoesActivity.this, "对不起清空失败！", Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										Toast.makeText(GroupPhotoesActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
									} 
								}) {
							@Override
							protected Map<String, String> getParams()
									throws AuthFailureError {
								// Sent as form parameters in the POST body, unlike the GET
								// requests, which carry the same identity values in the query
								// string.
								Map<String, String> map = new HashMap<String, String>();
								map.put("groupId",mGroup.getGroup_id());
								map.put("uid",""+App.getInstance().getCurrentUser().getUser_id());
								map.put("token",App.getInstance().getCurrentUser().getToken());
								return map;
							}

						};

						mQueue.add(mRequest);
						mQueue.start();
						
					}
				});
		// The empty listener only gives the button its label; the dialog closes on its own.
		builder.setNeutralButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.show();
	} 
	/**
	 * Builds the ifGroups permission check. It has no error listener, so a network failure changes
	 * nothing on screen. On status 301 a newly built copy of this same request is handed with the
	 * queue to TokenTools.autoLogin.
	 */
	private Request getRequest(final RequestQueue mQueue) {
		return new JsonObjectRequest(
				Request.Method.GET,"https://api.groups-app.example/api.php/GroupsPicture/ifGroups.html?groupId="
										+ mGroup.getGroup_id()+"&uid="+App.getInstance().getCurrentUser().getUser_id()+"&token="+App.getInstance().getCurrentUser().getToken(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							int status = response.getInt("status");
							if (status == 200) { 
								String data=response.get("data").toString();
								// Any data value other than the string "1", such as "0", hides the
								// clear control.
								if("1".equals(data)){ 
									clear.setVisibility(View.VISIBLE);
								}else{
									clear.setVisibility(View.GONE);
								} 
							} else if (status == 301) { 
								TokenTools.autoLogin(mQueue, getRequest(mQueue));
							} 
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}, null);
	}
}
