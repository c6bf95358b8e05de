/*
 * Lists a group's members sorted by pinyin initial, shows the owner, and filters the list by
 * nickname as the user types. initData fetches members with a Volley GET; on success the list is
 * parsed, tagged with sort letters, sorted and given to a new adapter, and status 301 hands a
 * rebuilt request to TokenTools.autoLogin. groupPersonList is the shared source for every filter
 * and for the kick flow, which POSTs the kick and removes that member on success. onCreate
 * registers a broadcast receiver and a group change listener, and onDestroy removes both. initView
 * must run before initData, whose loading spinner and callbacks use the views found there.
 */
package com.elletra.xingquban;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.easemob.chat.EMChat;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.GroupChangeListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elletra.xingquban.adapter.GroupPersonSortAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.Group;
import com.elletra.xingquban.entity.User;
import com.elletra.xingquban.util.CharacterParser;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.NoticeUtil;
import com.elletra.xingquban.util.PinyinComparator;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class GroupPersonActivity extends BaseActivity {
	private ListView sortListView;
	private TextView owner;
	private ImageView ownerHeadImage;
	private EMGroup groupDetail;
	private GroupPersonSortAdapter mGroupPersonSortAdapter;
	private PinyinComparator pinyinComparator;
	/**
	 * Null until the member request succeeds, which is why toChatOwner checks it before use.
	 */
	private User ownerUser;
	private EditText search;
	private RelativeLayout groupPerson;
    private TypegifView loading;
    private Group mGroup;
    /**
     * The full, unfiltered member list. A fetch replaces it wholesale, a successful kick shrinks
     * it, and every search filters from it.
     */
    private List<User> groupPersonList = new ArrayList<User>();
    private GroupRemoveUserReceiver mGroupRemoveUserReceiver;
    private GroupChangeListener mGroupChangeListener;
	/**
	 * The receiver and listener registered here are undone in onDestroy. Without that they would
	 * keep calling into a finished activity.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_person);
		super.onCreate(savedInstanceState);
        registerGroupRemoveUserReceiver();
        bindListener();
	}

    private void bindListener() {
        // 通知管理
        EMGroupManager.getInstance().addGroupChangeListener(mGroupChangeListener = new GroupChangeListener() {

            @Override
            public void onUserRemoved(String group_appid, String groupName) {
                // Matches on group_appid, the same id the member request sends, so navigation only
                // happens when the removal is from the group shown here.
                if (mGroup.getGroup_appid().equals(group_appid)) {
                    // 已不在此群组：找群组加载的群组列表已过时，回到找群组时重新加载
                    App.myGroupList.clear();
                    Intent intent = new Intent();
                    intent.setClass(GroupPersonActivity.this, FindGroupActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Runs for any group the user is removed from, not only this one, and runs after
                // the navigation above.
                NoticeUtil.showKickGroupNotice(groupName);
            }

            @Override
            public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) { }

            @Override
            public void onInvitationDeclined(String groupId, String invitee, String reason) { }

            @Override
            public void onInvitationAccpted(String groupId, String inviter, String reason) { }

            @Override
            public void onGroupDestroy(String groupId, String groupName) { }

            @Override
            public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) { }

            @Override
            public void onApplicationAccept(String groupId, String groupName, String accepter) { }

            @Override
            public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) { }

        });
        EMChat.getInstance().setAppInited();
    }

	@Override
	public void initView() {
		groupPerson = (RelativeLayout) findViewById(R.id.rl_group_person);
		pinyinComparator = new PinyinComparator();
		sortListView = (ListView) findViewById(R.id.lv_group_person);
		owner = (TextView) findViewById(R.id.tv_owner);
		ownerHeadImage = (ImageView) findViewById(R.id.iv_headimage);
		search = (EditText) findViewById(R.id.et_search);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole field rather than the changed span, so whitespace-only input
				// counts as empty and restores the full list.
				String search_item = search.getEditableText().toString().trim();
				if (StringUtils.isEmpty(search_item)) {
					// A new adapter is built on every keystroke, because filterUserList returns a
					// fresh list rather than filtering in place.
					mGroupPersonSortAdapter = new GroupPersonSortAdapter(
							GroupPersonActivity.this, groupPersonList);
					sortListView.setAdapter(mGroupPersonSortAdapter);
				} else {

					List<User> filterUserList = filterUserList(groupPersonList,
							search_item);
					mGroupPersonSortAdapter = new GroupPersonSortAdapter(
							GroupPersonActivity.this, filterUserList);
					sortListView.setAdapter(mGroupPersonSortAdapter);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the current adapter, so while a search is active the
				// position refers to the filtered list.
				User gp = (User) parent.getItemAtPosition(position);
				Intent intent = new Intent(GroupPersonActivity.this,
						GroupChatActivity.class);
				// Same chat type and extras as toChatOwner, so members and the owner open the same
				// kind of chat.
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", gp.getUser_id());
				intent.putExtra("userName", gp.getUser_nickname());
				startActivity(intent);
			}
		});
		sortListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// Final so the dialog button and the request's getParams can still read it
						// after this method returns.
						final User kicked = (User) parent.getItemAtPosition(position);
						// 弹出对话框踢人

						AlertDialog.Builder builder = new AlertDialog.Builder(
								GroupPersonActivity.this);
						builder.setTitle("踢出用户");
						builder.setMessage("确认踢出此用户？");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										String url = "https://api.app-backend.example/api.php/Group/kick.html";
										// A new request queue is created for each confirmed kick.
										RequestQueue mQueue = Volley
												.newRequestQueue(GroupPersonActivity.this);
										StringRequest stringRequest = new StringRequest(
												Request.Method.POST,
												url,
												new Response.Listener<String>() {

													@Override
													public void onResponse(
															String response) {
														try {
                                                            Log.i("========踢人=======", response);
                                                            JSONObject json = new JSONObject(response);
															// A missing or non-numeric status throws
															// JSONException, which is only printed. No toast
															// appears in that case.
															int status = json
																	.getInt("status");
															// On success the member is removed from the full
															// list, and the current search text is applied again
															// so the visible list stays filtered. For example,
															// with "an" typed, the list is rebuilt from the
															// members whose nicknames still contain "an".
															if (status == 200) {
																groupPersonList
																		.remove(kicked);
																String search_item = search.getEditableText().toString().trim();
																mGroupPersonSortAdapter = new GroupPersonSortAdapter(
																		GroupPersonActivity.this,
																		StringUtils.isEmpty(search_item) ? groupPersonList
																				: filterUserList(groupPersonList, search_item));
																sortListView
																		.setAdapter(mGroupPersonSortAdapter);
																Toast.makeText(
																				GroupPersonActivity.this,
																				"恭喜您踢人成功！",
																				Toast.LENGTH_SHORT)
																		.show();
															} else {
																// The raw server response is shown in the failure
																// toast.
																Toast.makeText(
																				GroupPersonActivity.this,
																				"对不起踢人失败！"
                                                                                        +response,
                                                                                Toast.LENGTH_SHORT)
																		.show();
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												},
												new Response.ErrorListener() {
													@Override
													public void onErrorResponse(
															VolleyError error) {
														Toast.makeText(GroupPersonActivity.this, "网络连接失败",
																Toast.LENGTH_SHORT).show();
													}
												}) {

											@Override
											protected Map<String, String> getParams()
													throws AuthFailureError {
												// The group is identified by group_id here, while
												// the member fetch uses group_appid. Numeric user
												// ids are turned into strings by appending an empty
												// string.
												Map<String, String> map = new HashMap<String, String>();
												map.put("groupId", mGroup
														.getGroup_id());
												map.put("kickUid",kicked.getUser_id()+"");
												map.put("uid",
														App.getInstance()
																.getCurrentUser()
																.getUser_id()
																+"");
												map.put("token",
														App.getInstance()
																.getCurrentUser().getToken());
												return map;
											}
										};
										mQueue.add(stringRequest);
										// The request is added to the queue before the queue is
										// started.
										mQueue.start();
									}
								});
						builder.setNeutralButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								});
						builder.show();

						// Returning true consumes the long press, so the item click listener does
						// not also open a chat.
						return true;
					}
				});
	}

	/**
	 * Returns a new list and never changes the source. A null or empty source gives an empty list,
	 * and null users or users with empty nicknames are skipped. The match is a case-sensitive
	 * substring test, so "an" matches "Dan" but not "DAN".
	 */
	public List<User> filterUserList(List<User> sourceUserList,
			String search_item) {

		List<User> filteredUserList = new ArrayList<User>();

		if (null == sourceUserList || sourceUserList.size() == 0) {
			return filteredUserList;
		}
		for (User user : sourceUserList) {
			if (null == user || StringUtils.isEmpty(user.getUser_nickname())) {
				continue;
			}

			if (user.getUser_nickname().contains(search_item)) {
				filteredUserList.add(user);
			}
		}
		return filteredUserList;
	}

	public void toChatOwner(View view) {
        if (ownerUser == null) return; // 群主信息还没有加载
        Intent intent = new Intent(GroupPersonActivity.this,
                GroupChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", ownerUser.getUser_id());
        intent.putExtra("userName", ownerUser.getUser_nickname());
        startActivity(intent);
	}

	@Override
	public void initData() {
		// Without a "group" extra, no spinner is shown and nothing is fetched.
		mGroup = (Group) getIntent().getSerializableExtra("group");
		if (null != mGroup) {
            // The spinner overlays groupPerson and is hidden in both the success and the error
            // callback.
            loading = LoadingUtil.showLoading(this, groupPerson);

            // The queue is built on the application context.
            RequestQueue findGroupMemberQueue = Volley.newRequestQueue(getApplicationContext());
            findGroupMemberQueue.add(getRequest(findGroupMemberQueue));
            findGroupMemberQueue.start();
		}

	}

	/**
	 * Changes each User in place and returns the same list. A nickname whose pinyin starts with
	 * "li" gets "L". An empty pinyin, or one that starts with a digit or symbol, fails the [A-Z]
	 * test and gets "#".
	 */
	private List<User> filledData(List<User> date) {
		for (User gp : date) {
			CharacterParser characterParser = CharacterParser.getInstance();
			String pinyin = characterParser.getSelling(gp.getUser_nickname());
			String sortString = "";

			if ("".equals(pinyin)) {
				sortString = "";
			} else {
				sortString = pinyin.substring(0, 1).toUpperCase();
			}

			if (sortString.matches("[A-Z]")) {
				gp.setSortLetters(sortString.toUpperCase());
			} else {
				gp.setSortLetters("#");
			}

		}
		return date;
	}


    /**
     * Builds a GET that sends the group appid, the current user's id and the token in the query
     * string. The queue is a parameter so that the 301 branch can pass it, together with a freshly
     * built request, to autoLogin.
     */
    private Request getRequest(final RequestQueue queue) {
        return new JsonObjectRequest(Request.Method.GET,
                "https://api.app-backend.example/api.php/Group/member.html?groupAppid="
                + mGroup.getGroup_appid()
                + "&uid="
                + App.getInstance().getCurrentUser().getUser_id()
                + "&token="+App.getInstance().getCurrentUser().getToken(),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int status = response.getInt("status");
                    // The spinner is hidden before the status is checked, so it is gone for every
                    // status value the server returns.
                    LoadingUtil.hideLoading(GroupPersonActivity.this,
                            loading,
                            groupPerson);
                    if (status==200) {
                        JSONObject data = (JSONObject) response
                                .get("data");
                        // The member array is taken as a JSON string and parsed by Gson into an
                        // ArrayList of User, using the TypeToken type.
                        String datalist = data.get("member").toString();
                        Type listType = new TypeToken<ArrayList<User>>() {}.getType();
                        groupPersonList = new Gson().fromJson(datalist, listType);

                        groupPersonList = filledData(groupPersonList);

                        // owner
                        String text = data.get("owner").toString();
                        // The owner also arrives as an array with the same element type, and only
                        // its first entry is used.
                        List<User> owners = new Gson().fromJson(
                                text, listType);
                        ownerUser = owners.get(0);
                        // A non-empty image path is relative and is appended to the server base.
                        // An empty path falls back to the bundled drawable.
                        if (!StringUtils.isEmpty(ownerUser
                                .getUser_image_path())) {
                            ImageUtils
                                    .displaySyncImage(
                                            GroupPersonActivity.this,
                                            "http://api.app-backend.example"
                                                    + ownerUser
                                                    .getUser_image_path(),
                                            ownerHeadImage);
                        } else {
                            ownerHeadImage
                                    .setImageResource(R.drawable.xiaozhushou);
                        }

                        owner.setText(ownerUser.getUser_nickname());

                        // 根据a-z进行排序源数据
                        Collections.sort(groupPersonList,
                                pinyinComparator);
                        mGroupPersonSortAdapter = new GroupPersonSortAdapter(
                                GroupPersonActivity.this,
                                groupPersonList);
                        sortListView
                                .setAdapter(mGroupPersonSortAdapter);

                    } else if (status == 301) {
                        // The token is rejected, so the queue and a newly built member request go
                        // to TokenTools.autoLogin. The spinner is already hidden at this point.
                        TokenTools.autoLogin(queue, getRequest(queue));
                    }else{
                        // Any other status shows the server's "info" text.
                        Toast.makeText(
                                GroupPersonActivity.this,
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
                LoadingUtil.hideLoading(GroupPersonActivity.this, loading, groupPerson);
                Toast.makeText(GroupPersonActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

	
	 /**
	  * Priority 1000 on the filter for the remove-user action. Registered from onCreate and
	  * unregistered in onDestroy.
	  */
	 public void registerGroupRemoveUserReceiver() {
	        mGroupRemoveUserReceiver = new GroupRemoveUserReceiver();
	        IntentFilter removeUserFilter = new IntentFilter();
	        removeUserFilter.setPriority(1000);
	        removeUserFilter.addAction("com.elletra.xingquban.group_remove_user");
	        registerReceiver(mGroupRemoveUserReceiver,removeUserFilter);
	    }
	    
	 /**
	  * Unregisters the receiver and removes the exact listener instance stored in bindListener.
	  */
	 @Override
	protected void onDestroy() {
	   	super.onDestroy();
	    unregisterReceiver(mGroupRemoveUserReceiver);
	    EMGroupManager.getInstance().removeGroupChangeListener(mGroupChangeListener);
	 }
	    /**
	     * On the remove-user broadcast it shows a toast and calls initData again, which shows the
	     * spinner and refetches the members.
	     */
	    public class GroupRemoveUserReceiver extends BroadcastReceiver {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            if ("com.elletra.xingquban.group_remove_user".equals(intent.getAction())) {
	                Toast.makeText(GroupPersonActivity.this,"被踢出群组", Toast.LENGTH_SHORT).show();
	                initData();
	            }
	        }
	    }
}
