/*
 * Shows the user's activities in one group as a two-level expandable list. The server returns
 * parent rows that each carry their child activities, and tapping a parent inserts its children
 * into, or removes them from, the flat list the adapter displays. The group and the joined flag
 * are passed through the fragment arguments, and initData reads them back before the request is
 * built. The response handler fills in display fields for each child: title, address, status, and
 * a weekday plus MM/dd text. It also sets levels 0 and 1, then attaches ActivitiesTreeViewAdapter.
 * Status 301 hands a rebuilt request to TokenTools.autoLogin, and any other status shows the
 * server's info message.
 */
package com.elletra.xingquban.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.elletra.xingquban.GroupActivitiesActivity;
import com.elletra.xingquban.adapter.ActivitiesTreeViewAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.entity.ActivitiesElement;
import com.elletra.xingquban.entity.Group;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupActivitiesFragment extends Fragment {

	private ListView myActivitiesListView;
	private ImageView noMyActivitiesImageView;
	private ActivitiesTreeViewAdapter mActivitiesAdapter;
	/**
	 * This flat list is what the adapter renders. Expanded children sit directly after their
	 * parent, so the order of the list encodes the tree.
	 */
	private List<ActivitiesElement> mActivitiesElementList;
	private int currentPosition;
	private Group mGroup;
	private boolean isJoined;
	private RelativeLayout activies;
	private TypegifView loading;

	public MyGroupActivitiesFragment() {
	}

	/**
	 * The values are also copied into the arguments so that initData can recover them after the
	 * system recreates the fragment through the empty constructor.
	 */
	public MyGroupActivitiesFragment(Group group, boolean isJoined) {
		mGroup = group;
		this.isJoined = isJoined;
		setArguments(new Bundle());
		getArguments().putSerializable("group", group);
		getArguments().putBoolean("isJoined", isJoined);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_group_activities,
				null);
		initView(view);
		// Requires a GroupActivitiesActivity host; this container holds the loading indicator and
		// also supplies the context for the adapter and the error toast.
		activies = ((GroupActivitiesActivity) getActivity()).activies;
		initData();
		return view;
	}

	private void initView(View v) {
		noMyActivitiesImageView = (ImageView) v
				.findViewById(R.id.iv_no_my_activities);
		myActivitiesListView = (ListView) v.findViewById(R.id.lv_my_activities);
		myActivitiesListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						currentPosition = position;
						// A row without children only shows its title in a toast.
						if (mActivitiesElementList.get(position).isMhasChild()) {
							if (mActivitiesElementList.get(position)
									.isExpanded()) {
								mActivitiesElementList.get(position)
										.setExpanded(false);
								// Collapses the row: the scan starts at the next row and collects
								// rows while they are deeper than the tapped one. Example: if
								// position 2 is at level 0, rows 3 and 4 are at level 1 and row 5
								// is at level 0, then rows 3 and 4 are removed and the scan stops
								// at 5.
								ActivitiesElement element = mActivitiesElementList
										.get(position);
								ArrayList<ActivitiesElement> temp = new ArrayList<>();
								for (int i = position + 1; i < mActivitiesElementList
										.size(); i++) {
									if (element.getLevel() < mActivitiesElementList
											.get(i).getLevel()) {
										temp.add(mActivitiesElementList.get(i));
									} else {
										break;
									}
								}
								mActivitiesElementList.removeAll(temp);
								mActivitiesAdapter.notifyDataSetChanged();
							} else {
								mActivitiesElementList.get(position)
										.setExpanded(true);
								ActivitiesElement obj = mActivitiesElementList
										.get(position);
								// Expands the row: each child gets the parent's level plus one, is
								// set collapsed and is inserted at position + 1 + its index in the
								// child list. Example: a parent at 2 with three children places
								// them at 3, 4 and 5.
								int level = obj.getLevel() + 1;
								for (ActivitiesElement element : obj
										.getChildList()) {
									element.setLevel(level);
									element.setExpanded(false);
									mActivitiesElementList.add(position + 1
											+ obj.getChildList().indexOf(element), element);
								}
								mActivitiesAdapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(
									getActivity(),
									mActivitiesElementList.get(position)
											.getOutlineTitle(), 2000).show();
						}
					}
				});
	}

	private void initData() {
		// The arguments overwrite whatever the constructor set, so a recreated fragment behaves
		// the same as one built with values.
		mGroup = (Group) getArguments().getSerializable("group");
		isJoined = getArguments().getBoolean("isJoined");
		mActivitiesElementList = new ArrayList<ActivitiesElement>();
		loading = LoadingUtil.showLoading(getActivity(), activies);
		RequestQueue mQueue = Volley.newRequestQueue(getActivity());
		mQueue.add(getRequest(mQueue));
		mQueue.start();
	}

	/**
	 * Fetches page 1 with up to 1000 rows for this group, signed with the current user's id and
	 * token.
	 */
	private Request getRequest(final RequestQueue mQueue) {
		return new JsonObjectRequest(
				Request.Method.GET,
				"https://api.app.example/api.php/GroupActivity/myActListAll.html"
						+ "?page=1&num=1000&groupId=" + mGroup.getGroup_id()
						+ "&uid=" + App.getInstance().getCurrentUser().getUser_id() + "&token="
						+ App.getInstance().getCurrentUser().getToken(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							LoadingUtil.hideLoading(getActivity(), loading,
									activies);
							if (status == 200) {
								String data = response.get("data").toString();
								Type listType = new TypeToken<ArrayList<ActivitiesElement>>() {
								}.getType();
								mActivitiesElementList = new Gson().fromJson(
										data, listType);

								for (ActivitiesElement ae : mActivitiesElementList) {
									// tree view
									if (Integer.parseInt(ae
											.getGroups_act_count()) > 0) {
										ae.setMhasChild(true);
										// The children arrive embedded in act_list; their display
										// fields are copied from the raw server fields below.
										List<ActivitiesElement> mChirldActivitiesElementList = ae
												.getAct_list();
										for (ActivitiesElement cae : mChirldActivitiesElementList) {
											cae.setUsername(cae
													.getUser_nickname());
											cae.setOutlineTitle(cae
													.getGroup_act_name());
											cae.setAddress(cae
													.getGroup_act_address());
											// The status is 3 when the record status is empty and
											// is otherwise parsed from the string.
											int statusVal = 3;
											if (!StringUtils.isEmpty(cae
													.getGroup_record_status())) {
												statusVal = Integer.parseInt(cae
														.getGroup_record_status());
											}
											cae.setStatus(statusVal);
											if (!StringUtils.isEmpty(cae
													.getGroup_act_date())) {
												String dateVal = cae
														.getGroup_act_date();
												String time = cae
														.getGroup_act_time();
												// group_act_date is taken as seconds and multiplied
												// by 1000 to get milliseconds, so 1500 becomes
												// 1500000. Both the MM/dd text and the weekday use
												// the device's default time zone.
												Date date = new Date(new Long(
														dateVal) * 1000);
												Calendar cal = Calendar
														.getInstance();
												cal.setTime(new Date(new Long(
														dateVal) * 1000));
												dateVal = new SimpleDateFormat(
														"MM/dd").format(date);

												// DAY_OF_WEEK picks a weekday label, and the final
												// text reads label, space, MM/dd, space, then the
												// server's time string unchanged.
												int week = cal
														.get(Calendar.DAY_OF_WEEK);
												String weekVal = "";
												if (week == Calendar.MONDAY) {
													weekVal = "周一";
												} else if (week == Calendar.TUESDAY) {
													weekVal = "周二";
												} else if (week == Calendar.WEDNESDAY) {
													weekVal = "周三";
												} else if (week == Calendar.THURSDAY) {
													weekVal = "周四";
												} else if (week == Calendar.FRIDAY) {
													weekVal = "周五";
												} else if (week == Calendar.SATURDAY) {
													weekVal = "周六";
												} else if (week == Calendar.SUNDAY) {
													weekVal = "周日";
												}
												cae.setDateTime(weekVal + " "
														+ dateVal + " " + time);
											}
											// Children are fixed at level 1 and linked to their
											// parent; the expand handler sets their level again
											// from the parent's level.
											cae.setMhasChild(false);
											cae.setMhasParent(true);
											cae.setLevel(1);
											cae.setParent(ae);
										}
										ae.setChildList(mChirldActivitiesElementList);
										mActivitiesAdapter = new ActivitiesTreeViewAdapter(
												activies.getContext(),
												mActivitiesElementList,
												isJoined);
										myActivitiesListView
												.setAdapter(mActivitiesAdapter);
									} else {
										ae.setMhasChild(false);
									}
									ae.setGroupName(ae.getGroup_name());
									// The subtitle embeds the raw count string exactly as the
									// server sent it.
									ae.setGroupContent("共参与"
											+ ae.getGroups_act_count() + "个群活动");
									ae.setLevel(0);
									ae.setMhasParent(false);
								}

								if (mActivitiesElementList.size() > 0) {
									myActivitiesListView
											.setVisibility(View.VISIBLE);
									noMyActivitiesImageView
											.setVisibility(View.GONE);
								} else {
									myActivitiesListView
											.setVisibility(View.GONE);
									noMyActivitiesImageView
											.setVisibility(View.VISIBLE);
								}

								// At this point the list holds only the top-level rows; children
								// enter it only when a row is tapped.
								mActivitiesAdapter = new ActivitiesTreeViewAdapter(
										activies.getContext(), mActivitiesElementList,
										isJoined);
								myActivitiesListView
										.setAdapter(mActivitiesAdapter);
							} else if (status == 301) {
								TokenTools.autoLogin(mQueue, getRequest(mQueue));
							} else {
								Toast.makeText(getActivity(),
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
						// Volley routes connection failures, timeouts and non-2xx responses here;
						// each hides the indicator and shows the network-failure toast.
						LoadingUtil.hideLoading(getActivity(), loading,
								activies);
						Toast.makeText(activies.getContext(), "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
