/*
 * Shows one group's detail page and lets the current user join, leave, dissolve, mute or set join
 * validation for it. The Group passed in the intent is shown at once, then replaced by a fresh
 * copy from the group info request. That reply decides which panels and buttons appear by
 * comparing the group's owner id and member list with the current user. All server calls go
 * through one Volley queue created in initView and stopped in onDestroy, and each sends the
 * current user's uid and token. A chat-SDK group listener registered in onCreate closes the page
 * when the user is removed from this group.
 */
package com.elletra.xingquban;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.GroupChangeListener;
import com.google.gson.Gson;
import com.elletra.xingquban.adapter.GroupPersonGridViewAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.Group;
import com.elletra.xingquban.entity.User;
import com.elletra.xingquban.util.ChatUtils;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.NoticeUtil;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TextAreaEditDialog;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views and fields are filled in by initView and initData. mGroup starts as the intent's Group and
 * is overwritten by the parsed info reply, so later handlers read whichever copy is current.
 */
public class GroupDetailActivity extends BaseActivity {
	private RelativeLayout groupDetail, addGroupLayout;
	private View addGroupView;
	private ImageView groupHeadImage;
	private TextView groupTypeName, groupName, groupNo, tag;
	private TextView groupPersonCount, description;
	private GridView gridview;
	/**
	 * Head image paths for the member grid, one entry per affiliation in order. A member with no
	 * image path gets an empty string, so positions stay aligned with members.
	 */
	private List<String> headImageList;
	/**
	 * Requests to the app's API send getGroup_id. The info lookup, the no-remind cache, the chat
	 * conversation and the removal listener use getGroup_appid instead.
	 */
	private Group mGroup;

	private LinearLayout setPanel;
	private Button applyJoinBtn, dissolveGroup, exitGroupBtn;
	/**
	 * groupUserId holds the owner's user id, taken once from the intent's Group and not updated
	 * from the info reply.
	 */
	private String type, groupUserId;
	private GroupPersonGridViewAdapter mGridViewAdapter;
	private Switch noRemind, addValidate;
	private TypegifView loading;
	private RelativeLayout myGroupCardPanel;
	private View groupCardSp, setSp;
	private TextView myGroupCard;
	/**
	 * Starts from the intent extra and is then set by whether the current user appears in the
	 * reply's affiliations; it is passed on to the activities page.
	 */
	private boolean isJoined = false;
	private RequestQueue mQueue;
	/**
	 * Kept so onDestroy can unregister the same listener instance.
	 */
	private GroupChangeListener mGroupChangeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before super.onCreate, so its views already exist when the base
		// class's onCreate runs.
		setContentView(R.layout.activity_group_detail);
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate; the listener's callbacks read mGroup, which initData
		// sets from the intent.
		bindListener();
	}

	private void bindListener() {
		// The listener is assigned to the field inside the same expression so that onDestroy can
		// remove it.
		EMGroupManager.getInstance().addGroupChangeListener(
				mGroupChangeListener = new GroupChangeListener() {

					@Override
					public void onUserRemoved(String groupId, String groupName) {
						// Only a removal from the group on screen closes this page; removals from
						// other groups fall through to the notice alone.
						if (mGroup.getGroup_appid().equals(groupId)) {
							// 已不在此群组：找群组加载的群组列表已过时，回到找群组时重新加载
							App.myGroupList.clear();
							// Opens the find-group page and finishes this one, since the user can
							// no longer act on this group.
							Intent intent = new Intent();
							intent.setClass(GroupDetailActivity.this,
									FindGroupActivity.class);
							startActivity(intent);
							finish();
						}
						// Shown for every removal event, whichever group it names.
						NoticeUtil.showKickGroupNotice(groupName);
					}

					// The remaining group events need no handling on this page, so their callbacks
					// are empty.
					@Override
					public void onInvitationReceived(String groupId,
							String groupName, String inviter, String reason) {
					}

					@Override
					public void onInvitationDeclined(String groupId,
							String invitee, String reason) {
					}

					@Override
					public void onInvitationAccpted(String groupId,
							String inviter, String reason) {
					}

					@Override
					public void onGroupDestroy(String groupId, String groupName) {
					}

					@Override
					public void onApplicationReceived(String groupId,
							String groupName, String applyer, String reason) {
					}

					@Override
					public void onApplicationAccept(String groupId,
							String groupName, String accepter) {
					}

					@Override
					public void onApplicationDeclined(String groupId,
							String groupName, String decliner, String reason) {
					}
				});
		// Called after the listener is registered; setAppInited tells the chat SDK the app is
		// ready to receive its events.
		EMChat.getInstance().setAppInited();
	}

	@Override
	protected void onDestroy() {
		// Removing the listener and stopping the queue keep SDK events and pending requests from
		// reaching this activity after it is destroyed.
		super.onDestroy();
		EMGroupManager.getInstance().removeGroupChangeListener(mGroupChangeListener);
		mQueue.stop();
	}

	@Override
	public void initView() {
		// This is the single queue for every request on this page. initData and the click handlers
		// use it, so initView has to run before them.
		mQueue = Volley.newRequestQueue(this);
		groupDetail = (RelativeLayout) findViewById(R.id.rl_group_detail);
		addGroupLayout = (RelativeLayout) findViewById(R.id.rl_add_group);
		addGroupView = findViewById(R.id.v_add_group);
		groupHeadImage = (ImageView) findViewById(R.id.iv_group_headimage);
		groupTypeName = (TextView) findViewById(R.id.tv_group_type_name);
		groupName = (TextView) findViewById(R.id.tv_group_name);
		groupNo = (TextView) findViewById(R.id.tv_group_no);
		tag = (TextView) findViewById(R.id.tv_tag);
		myGroupCardPanel = (RelativeLayout) findViewById(R.id.rl_my_group_card);
		myGroupCard = (TextView) findViewById(R.id.tv_my_group_card);
		groupPersonCount = (TextView) findViewById(R.id.tv_group_person_count);
		gridview = (GridView) findViewById(R.id.gridview);
		setPanel = (LinearLayout) findViewById(R.id.ll_set);
		applyJoinBtn = (Button) findViewById(R.id.b_apply_join);
		exitGroupBtn = (Button) findViewById(R.id.b_exit_group);
		dissolveGroup = (Button) findViewById(R.id.b_dissolve_group);
		groupCardSp = findViewById(R.id.v_group_card_sp);
		setSp = findViewById(R.id.v_set_sp);
		noRemind = (Switch) findViewById(R.id.sh_no_remind);
		addValidate = (Switch) findViewById(R.id.sh_add_validate);
		description = (TextView) findViewById(R.id.tv_description);
		// Saves the do-not-disturb flag for this group. Checked sends "1" and unchecked sends "0",
		// posted as form fields with the group id, uid and token.
		noRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					final boolean isChecked) {
				// isPressed is false when setChecked is called from code, as in the
				// ifMessageDisturb reply handler, so only a user's tap posts a change.
				if (!buttonView.isPressed()) return; // 代码里设置开关状态时不提交
				mQueue.add(new StringRequest(Request.Method.POST,
						"https://api.groupapp.example/api.php/Group/messageDisturb.html",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject object = new JSONObject(response);
									int status = object.getInt("status");
									if (status == 200) {
										// A non-200 status is only logged; the switch keeps the
										// position the user chose.
										Log.i("免打扰设置", "成功");
									} else {
										Log.i("免打扰设置失败", response);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// On a network error the toast is the only feedback and the switch
								// is not reverted.
								Toast.makeText(GroupDetailActivity.this, "网络连接失败",
										Toast.LENGTH_SHORT).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// Volley calls getParams when it builds the request body. The local cache
						// below is therefore updated at that moment, before and regardless of the
						// server's reply.
						Map<String, String> map = new HashMap<String, String>();
						map.put("groupId", mGroup.getGroup_id());
						if (isChecked) {
							map.put("messageDisturb", "1");
						} else {
							map.put("messageDisturb", "0");
						}
						// The no-remind cache is keyed by the chat id (getGroup_appid), not by the
						// API group id sent above.
						if (isChecked) {
							// 放入本地缓存
							ChatUtils.putNoRemindGroups(GroupDetailActivity.this,
									mGroup.getGroup_appid());
						} else {
							// 移出本地缓存
							ChatUtils.removeNoRemindGroupsById(GroupDetailActivity.this,
									mGroup.getGroup_appid());
						}
						// The uid is concatenated with "" to turn it into a String for the map.
						map.put("uid",
								App.getInstance().getCurrentUser().getUser_id() + "");
						map.put("token", App.getInstance().getCurrentUser()
								.getToken());
						return map;
					}

				});
			}
		});
		// Saves whether joining needs approval. Checked sends groupConfirmation "1" and unchecked
		// sends "0", as a PUT to the group edit endpoint.
		addValidate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					final boolean isChecked) {
				// Same guard as the no-remind switch, so the setChecked calls in the info reply
				// handler do not send an edit.
				if (!buttonView.isPressed()) return; // 代码里设置开关状态时不提交
				mQueue.add(new StringRequest(Request.Method.PUT,
						"https://api.groupapp.example/api.php/Group/edit.html",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject object = new JSONObject(response);
									int status = object.getInt("status");
									if (status == 200) {
										Log.i("加群验证设置", "成功");
									} else {
										// Non-200 replies are only logged and the switch is not
										// reset.
										Log.i("加群验证设置失败", response);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(GroupDetailActivity.this, "网络连接失败",
										Toast.LENGTH_SHORT).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// Unlike the no-remind switch, no local cache is touched here; only the
						// server setting changes.
						Map<String, String> map = new HashMap<String, String>();
						map.put("groupId", mGroup.getGroup_id());
						if (isChecked) {
							map.put("groupConfirmation", "1");
						} else {
							map.put("groupConfirmation", "0");
						}

						map.put("uid",
								App.getInstance().getCurrentUser().getUser_id() + "");
						map.put("token", App.getInstance().getCurrentUser()
								.getToken());
						return map;
					}

				});
			}
		});

	}

	@Override
	public void initData() {
		// Shows a loading overlay over the detail layout; both the success and the error path of
		// the info request hide it again.
		loading = LoadingUtil.showLoading(this, groupDetail);

		// The caller must put a Serializable Group under "group"; its owner id is read straight
		// away.
		mGroup = (Group) getIntent().getSerializableExtra("group");
		groupUserId = mGroup.getUser_id();
		// The add-group row is shown only when the owner id equals App's getUserName value.
		if (groupUserId.equals(App.getInstance().getUserName())) {
			addGroupLayout.setVisibility(View.VISIBLE);
			addGroupView.setVisibility(View.VISIBLE);
		} else {
			addGroupLayout.setVisibility(View.GONE);
			addGroupView.setVisibility(View.GONE);
		}
		// The caller's isJoined is only a starting value; the info reply recomputes it.
		isJoined = getIntent().getBooleanExtra("isJoined", false);
		type = getIntent().getStringExtra("type");
		if (mGroup != null) {
			groupName.setText(mGroup.getGroup_name());
			// With no uploaded image path, a built-in head image is chosen from getGroup_image.
			// Otherwise the path is appended to the API host and the image is loaded from there.
			if (mGroup.getGroup_image_path() == null) {
				groupHeadImage.setImageResource(ImageUtils
						.getGroupSystemHeadImage(mGroup.getGroup_image()));
			} else {
				ImageUtils.displaySyncImage(this, "http://api.groupapp.example"
						+ mGroup.getGroup_image_path(), groupHeadImage);
			}

			// Fetches the do-not-disturb flag alongside the info request; its reply only sets the
			// noRemind switch.
			mQueue.add(getRequest(mQueue));

			// Loads the full group record with a GET; the group app id, uid and token go in the
			// query string.
			mQueue.add(new JsonObjectRequest(Request.Method.GET,
					"https://api.groupapp.example/api.php/Group/info.html"
							+ "?groupAppid="
							+ mGroup.getGroup_appid()
							+ "&uid="
							+ App.getInstance().getCurrentUser().getUser_id()
							+ "&token="
							+ App.getInstance().getCurrentUser().getToken(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								int status = response.getInt("status");
								// The overlay is hidden before the status check. It also goes away
								// for non-200 replies, which leave the page as filled from the
								// intent.
								LoadingUtil.hideLoading(
										GroupDetailActivity.this, loading,
										groupDetail);
								if (status == 200) {
									String data = response.get("data")
											.toString();
									// The parsed Group replaces the intent's copy. It is used by
									// every later request and passed as an extra to the photo,
									// video, activity and member pages.
									mGroup = new Gson().fromJson(data,
											Group.class);
									boolean hasJoin = false;
									// Scans all affiliations without stopping at the first match;
									// hasJoin ends true if any member's user id equals the current
									// user's.
									for (User u : mGroup.getAffiliations()) {
										if (u.getUser_id().equals(
												App.getInstance().getCurrentUser()
														.getUser_id())) {
											hasJoin = true;
										}
									}
									isJoined = hasJoin;
									if (!StringUtils.isEmpty(mGroup
											.getGroup_type_name())) {
										groupTypeName.setText(mGroup
												.getGroup_type_name());
										groupTypeName
												.setVisibility(View.VISIBLE);
									} else {
										groupTypeName.setVisibility(View.GONE);
									}
									// The owner or a member sees the settings panel and the
									// group-card panel, with the apply button hidden. The owner
									// also gets the dissolve button and a member gets the exit
									// button; anyone else sees the apply button and the two
									// separators instead.
									if (groupUserId.equals(App.getInstance()
											.getCurrentUser().getUser_id())
											|| hasJoin) {
										if (groupUserId.equals(App
												.getInstance().getCurrentUser()
												.getUser_id())) {
											dissolveGroup
													.setVisibility(View.VISIBLE);
											exitGroupBtn
													.setVisibility(View.GONE);
										} else {
											dissolveGroup
													.setVisibility(View.GONE);
											exitGroupBtn
													.setVisibility(View.VISIBLE);
										}
										myGroupCardPanel
												.setVisibility(View.VISIBLE);
										setPanel.setVisibility(View.VISIBLE);
										applyJoinBtn.setVisibility(View.GONE);
										groupCardSp.setVisibility(View.GONE);
										setSp.setVisibility(View.GONE);
										// The confirmation flag is compared as the string "1", and
										// any other value unchecks the switch. These setChecked
										// calls post nothing because of the isPressed guard.
										if (mGroup.getGroup_confirmation()
												.equals("1")) {
											addValidate.setChecked(true);
										} else {
											addValidate.setChecked(false);
										}
									} else {
										myGroupCardPanel
												.setVisibility(View.GONE);
										setPanel.setVisibility(View.GONE);
										exitGroupBtn.setVisibility(View.GONE);
										applyJoinBtn
												.setVisibility(View.VISIBLE);
										groupCardSp.setVisibility(View.VISIBLE);
										setSp.setVisibility(View.VISIBLE);
									}
									groupNo.setText(mGroup.getGroup_newid());
									// An empty address becomes "", so a group with class name
									// "Sport" and no address shows "Sport " with a trailing space.
									String address = "";
									if (StringUtils.isEmpty(mGroup
											.getGroup_address())) {
										address = "";
									} else {
										address = mGroup.getGroup_address();
									}
									tag.setText(mGroup.getGroup_class_name()
											+ " " + address);
									// Falls back to a fixed "no description yet" text when the
									// description is empty.
									if (StringUtils.isEmpty(mGroup
											.getGroup_des())) {
										description.setText("暂无简介");
									} else {
										description.setText(mGroup
												.getGroup_des());
									}
									myGroupCard.setText(mGroup
											.getUser_nickname());
									groupPersonCount.setText(mGroup
											.getUser_count() + "人"); // 设置人数
									// The grid is rebuilt only when the reported user count is
									// above zero. Its cells come from the affiliations list, not
									// from the count.
									if (mGroup.getUser_count() > 0) {
										headImageList = new ArrayList<String>();
										for (int i = 0; i < mGroup
												.getAffiliations().size(); i++) {
											// For example, affiliations with image paths "a.jpg",
											// "" and "b.jpg" give the list ["a.jpg", "", "b.jpg"],
											// three cells in member order.
											if (!StringUtils
													.isEmpty(mGroup
															.getAffiliations()
															.get(i)
															.getUser_image_path())) {
												headImageList
														.add(mGroup
																.getAffiliations()
																.get(i)
																.getUser_image_path());
											} else {
												headImageList.add("");
											}
										}
										mGridViewAdapter = new GroupPersonGridViewAdapter(
												GroupDetailActivity.this,
												headImageList);
										gridview.setAdapter(mGridViewAdapter);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network failure the overlay is hidden and a toast is shown; the
							// page keeps the intent's data.
							LoadingUtil.hideLoading(GroupDetailActivity.this,
									loading, groupDetail);
							Toast.makeText(GroupDetailActivity.this, "网络连接失败",
									Toast.LENGTH_SHORT).show();
						}
					}));
		}
	}

	/**
	 * Runs its work on a new thread. The approval branch switches to the UI thread to show its
	 * dialog. The direct branch only enqueues a request, which Volley accepts from any thread and
	 * answers on the main thread.
	 */
	public void toApplyJoin(View v) { // 申请加入
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Groups with confirmation "1" need an application message, so a text dialog
					// asks for it first; otherwise the join request is sent at once.
					if ("1".equals(mGroup.getGroup_confirmation())) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								final TextAreaEditDialog mDialog = new TextAreaEditDialog(
										GroupDetailActivity.this,
										R.style.myDialogTheme, new TextView(
												GroupDetailActivity.this),
										"请输入验证信息");
								mDialog.params.put("type", "groupDetail");
								mDialog.setCanceledOnTouchOutside(true);
								mDialog.show();
								// The listener is set after show(), but it only fires on
								// dismissal, so no dismissal is missed.
								mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										// Dismissing with an empty editName sends nothing. A
										// non-empty text is posted as groupMessageContent with the
										// group id.
										if (!StringUtils
												.isEmpty(mDialog.editName)) {
											mQueue.add(new StringRequest(
													Request.Method.POST,
													"https://api.groupapp.example/api.php/GroupsMessage/do.html",
													new Response.Listener<String>() {
														@Override
														public void onResponse(
																String response) {
															try {
																JSONObject object = new JSONObject(
																		response);
																int status = object
																		.getInt("status");
																// Here a 200 means the application was sent, not
																// that the user joined; the page closes and the
																// find-group page opens.
																if (status == 200) {
																	Toast.makeText(
																			GroupDetailActivity.this,
																			"恭喜您申请发送成功！",
																			Toast.LENGTH_SHORT)
																			.show();
																	Intent intent = new Intent(
																			GroupDetailActivity.this,
																			FindGroupActivity.class);
																	startActivity(intent);
																	finish();
																} else {
																	Toast.makeText(
																			GroupDetailActivity.this,
																			"对不起申请发送失败！",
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
															Toast.makeText(GroupDetailActivity.this, "网络连接失败",
																	Toast.LENGTH_SHORT).show();
														}
													}) {

												@Override
												protected Map<String, String> getParams()
														throws AuthFailureError {
													Map<String, String> map = new HashMap<String, String>();
													map.put("groupId",
															mGroup.getGroup_id());
													map.put("groupMessageContent",
															mDialog.editName);
													map.put("uid",
															App.getInstance().getCurrentUser().getUser_id() + "");
													map.put("token", App
															.getInstance()
															.getCurrentUser()
															.getToken());
													return map;
												}
											});
										}
									}
								});
							}
						});
					} else {
						// Without approval, the same endpoint is posted without message content,
						// and a 200 means the user is now a member.
						mQueue.add(new StringRequest(Request.Method.POST,
								"https://api.groupapp.example/api.php/GroupsMessage/do.html",
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										try {
											Log.i("申请加群", response);
											JSONObject object = new JSONObject(
													response);
											int status = object.getInt("status");
											if (status == 200) {
												Toast.makeText(
														GroupDetailActivity.this,
														"恭喜您已成功加入该群组！",
														Toast.LENGTH_SHORT).show();
												// Re-running initData shows the overlay again and
												// re-fetches the flag and the group info, so the
												// panels switch to the member view.
												initData();
											} else {
												// Other statuses show the server's "info" text. A
												// reply without that key throws JSONException, which
												// is only printed.
												Toast.makeText(
														GroupDetailActivity.this,
														object.getString("info"),
														Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										Toast.makeText(GroupDetailActivity.this, "网络连接失败",
												Toast.LENGTH_SHORT).show();
									}
								}) {
							@Override
							protected Map<String, String> getParams()
									throws AuthFailureError {
								Map<String, String> map = new HashMap<String, String>();
								map.put("groupId", mGroup.getGroup_id());
								map.put("uid",
										App.getInstance().getCurrentUser().getUser_id() + "");
								map.put("token", App.getInstance().getCurrentUser()
										.getToken());
								return map;
							}
						});
					}
				} catch (Exception e) {
					// Any exception while choosing a branch or enqueueing is printed and
					// swallowed, so the tap then has no visible effect.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Asks for confirmation, then posts the group id with uid and token to the leave endpoint;
	 * cancel does nothing.
	 */
	public void toExitGroup(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				GroupDetailActivity.this);
		builder.setTitle("提出群组");
		builder.setMessage("确认退出该群组？");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						mQueue.add(new StringRequest(Request.Method.POST,
								"https://api.groupapp.example/api.php/Group/out.html",
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										try {
											Log.i("========退群=======", response);
											JSONObject object = new JSONObject(
													response);
											int status = object.getInt("status");
											if (status == 200) {
												Toast.makeText(
														GroupDetailActivity.this,
														"恭喜您已成功退出该群组！",
														Toast.LENGTH_SHORT)
														.show();
												// On success the user goes to the find-group page
												// and this page is finished.
												Intent intent = new Intent(
														GroupDetailActivity.this,
														FindGroupActivity.class);
												startActivity(intent);
												finish();
											} else {
												// The failure toast appends the raw server reply to
												// the message.
												Toast.makeText(
														GroupDetailActivity.this,
														"对不起退群失败！"
																+ response,
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										Toast.makeText(GroupDetailActivity.this, "网络连接失败",
												Toast.LENGTH_SHORT).show();
									}
								}) {
							@Override
							protected Map<String, String> getParams()
									throws AuthFailureError {
								Map<String, String> map = new HashMap<String, String>();
								map.put("groupId", mGroup.getGroup_id());
								map.put("uid",
										App.getInstance().getCurrentUser().getUser_id() + "");
								map.put("token", App.getInstance().getCurrentUser()
										.getToken());
								return map;
							}
						});
					}
				});
		// The neutral button has an empty handler; tapping it just closes the dialog.
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.show();
	}

	/**
	 * The photo, video and member pages receive mGroup as it is at tap time, which after a
	 * successful info load is the server copy.
	 */
	public void toGroupPhotos(View v) {
		// 群组圖片界面
		Intent intent = new Intent(GroupDetailActivity.this,
				GroupPhotoesActivity.class);
		intent.putExtra("group", mGroup);
		startActivity(intent);
	}

	public void toSmallVideoes(View v) {
		// 小视频
		Intent intent = new Intent(this, SmallVideoesActivity.class);
		intent.putExtra("group", mGroup);
		startActivity(intent);
	}

	/**
	 * The activities page also receives isJoined, as last computed from the info reply.
	 */
	public void toGroupActvities(View v) {
		// 群组活动
		Intent intent = new Intent(GroupDetailActivity.this,
				GroupActivitiesActivity.class);
		intent.putExtra("group", mGroup);
		intent.putExtra("isJoined", isJoined);
		startActivity(intent);
	}

	public void toClear(View v) {
		// 清空聊天记录
		AlertDialog.Builder builder = new AlertDialog.Builder(
				GroupDetailActivity.this);
		builder.setTitle("清空全部记录");
		builder.setMessage("确认清空所有聊天记录？");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Clears only the local chat conversation keyed by the group's chat id; no
						// request is sent to the app's server.
						EMChatManager.getInstance().clearConversation(
								mGroup.getGroup_appid());
						Toast.makeText(GroupDetailActivity.this, "记录已清空",
								Toast.LENGTH_SHORT).show();
					}
				});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.show();
	}

	public void toDissolveGroup(View v) {
		// 解散群组
		AlertDialog.Builder builder = new AlertDialog.Builder(
				GroupDetailActivity.this);
		builder.setTitle("解散群组");
		builder.setMessage("确认解散该群组？");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Uses DELETE with the group id, uid and token in the query string and no
						// body.
						mQueue.add(new JsonObjectRequest(Request.Method.DELETE,
								"https://api.groupapp.example/api.php/Group/do.html"
										+ "?groupId=" + mGroup.getGroup_id()
										+ "&uid="
										+ App.getInstance().getCurrentUser()
												.getUser_id() + "&token="
										+ App.getInstance().getCurrentUser()
												.getToken(), null,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										try {
											int status = response
													.getInt("status");
											if (status == 200) {
												Toast.makeText(
														GroupDetailActivity.this,
														"恭喜您已成功解散该群组！",
														Toast.LENGTH_SHORT)
														.show();
												// finish() only schedules this activity's end, so
												// the startActivity call after it still opens the
												// find-group page.
												finish();
												Intent intent = new Intent(
														GroupDetailActivity.this,
														FindGroupActivity.class);
												startActivity(intent);
											} else {
												Toast.makeText(
														GroupDetailActivity.this,
														"对不起解散群组失败！",
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										Toast.makeText(GroupDetailActivity.this, "网络连接失败",
												Toast.LENGTH_SHORT).show();
									}
								}));
					}
				});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.show();
	}

	public void toGroupMembers(View v) {
		Intent intent = new Intent(GroupDetailActivity.this,
				GroupPersonActivity.class);
		intent.putExtra("group", mGroup);
		startActivity(intent);

	}

	// 获得网络请求
	private Request getRequest(final RequestQueue mQueue) {
		// Builds a fresh request on every call, because the status 301 branch passes
		// TokenTools.autoLogin a new copy made by calling this method again. The error listener is
		// null, so a failed fetch leaves the switch untouched and shows no toast.
		return new JsonObjectRequest(Request.Method.GET,
				"https://api.groupapp.example/api.php/Group/ifMessageDisturb.html"
						+ "?groupId="
						+ mGroup.getGroup_id()
						+ "&uid="
						+ App.getInstance().getCurrentUser().getUser_id() + "&token="
						+ App.getInstance().getCurrentUser().getToken(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 200) {
								String data = response.get("data").toString();
								// The data field is compared after toString. A reply of 1 gives
								// "1" and checks the switch; 0 or any other value unchecks it.
								if ("1".equals(data)) {
									noRemind.setChecked(true);
								} else {
									noRemind.setChecked(false);
								}
							} else if (status == 301) {
								// The queue used here is the parameter, which is the activity's
								// own queue when called from initData.
								TokenTools.autoLogin(mQueue, getRequest(mQueue));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

}
