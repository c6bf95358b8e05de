/*
 * Shows a paged list of institutions fetched as JSON, filtered by keyword, category, region and
 * sort order, with the user's location sent for distance sorting. initView wires pull-to-refresh,
 * the search box and item clicks, and starts the location client. initData then requests the first
 * page, the category list and the top-level region list. The region, category and sort popups,
 * pull gestures and the search box all write the shared filter fields (orgClassId, regionId,
 * sortType, orgName, userLongitude/userLatitude) and page, then call findInstitutionList. That
 * method builds the URL from those fields and either replaces the list or appends to it, depending
 * on whether the pull-up footer is showing. A location listener keeps the first fix in
 * tempLocation, and later code copies its coordinates into the query fields.
 */
package com.elletra.xingquban;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elletra.xingquban.adapter.BusinessAreaListAdapter;
import com.elletra.xingquban.adapter.BusinessAreaSortAdapter;
import com.elletra.xingquban.adapter.CategoryListAdapter;
import com.elletra.xingquban.adapter.FilterListAdapter;
import com.elletra.xingquban.adapter.InstitutionAdapter;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.BusinessArea;
import com.elletra.xingquban.entity.Category;
import com.elletra.xingquban.entity.Institution;
import com.elletra.xingquban.util.BusinessAreaPinyinComparator;
import com.elletra.xingquban.util.CharacterParser;
import com.elletra.xingquban.util.CommonUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.ToastUtil;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.NavPopupWindow;
import com.elletra.xingquban.widget.SideBar;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @info 找机构
 */
public class FindInstitutionActivity extends BaseActivity {
	/**
	 * Root layout: the loading indicator is attached to it, and its width sizes every filter
	 * popup.
	 */
	private RelativeLayout findInstitutionLayout;
	/**
	 * Filter tab bar: anchor for all three popups and for the NavPopupWindow.
	 */
	private LinearLayout category;
	/**
	 * Looks up the same view id as businessAreaView, so both fields refer to one TextView; this
	 * field receives the chosen region's name.
	 */
	private TextView businessArea;
	private TextView categoryView;
	private View categoryViewSp;
	private TextView businessAreaView;
	private View businessAreaViewSp;
	private TextView sorterView;
	private View sorterViewSp;
	private PullToRefreshListView institutionListView;
	private EditText searchInput;
	private LinearLayout searchLayout;
	/**
	 * Null until the category request succeeds, and showCategory does nothing while it is null;
	 * index 0 is a synthetic "全部" entry with no id.
	 */
	private List<Category> categoryList;
	/**
	 * Top-level regions, null until loaded; index 0 is a synthetic "全部" entry that clears the
	 * region filter when picked.
	 */
	private List<BusinessArea> parentList;
	/**
	 * Child regions of the chosen parent; index 0 is always the synthetic "全区" entry that stands
	 * for the whole parent region.
	 */
	private List<BusinessArea> childitemList;
	/**
	 * Backing list of the institution adapter; fresh loads clear and refill this same instance
	 * rather than replacing it.
	 */
	private List<Institution> institutionList = new ArrayList<Institution>();
	/**
	 * The page most recently decoded from the list response.
	 */
	private List<Institution> resultList;
	private InstitutionAdapter mInstitutionAdapter = new InstitutionAdapter(
			this, institutionList);
	private NavPopupWindow mNavPopupWindow = null;
	private PopupWindow mPopWin;
	private PopupWindow mCategoryPopWin;
	private PopupWindow mSorterPopWin;
	private ImageView businessAreaRight;
	private ImageView categoryRight;
	private ImageView sorterRight;
	private ListView rootList;
	private ListView childList;
	private LinearLayout businessAreaLayout;
	private ArrayList<HashMap<String, Object>> itemList;
	/**
	 * Sort menu labels; the click handler maps positions 0–4 to sortType values 1, 2, 5, 4, 3.
	 */
	private String[] sorterItem = new String[] { "离我最近", "评价最多", "推荐最多",
			"收藏最多", "免费试听" };
	/**
	 * Adapter of the child region list; the side bar also uses it to turn a letter into a list
	 * position.
	 */
	private BusinessAreaSortAdapter childcla;
	private BusinessAreaPinyinComparator mBusinessAreaPinyinComparator;
	private FrameLayout flChild;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * Reused as a scratch string: it first holds the query part, then the full request URL.
	 */
	private String params;
	/**
	 * 0 means "no category filter", and the parameter is then left out of the query.
	 */
	private int orgClassId = 0;
	/**
	 * 0 means "no region filter", and the parameter is then left out of the query.
	 */
	private int regionId = 0;
	/**
	 * 0 means the default order; otherwise it holds the value chosen in the sort menu.
	 */
	private int sortType = 0;
	/**
	 * 0 means no coordinate; the parameter is only sent while it is nonzero, and the same holds
	 * for the latitude.
	 */
	public double userLongitude = 0;
	public double userLatitude = 0;
	/**
	 * Trimmed search text; an empty string means no keyword filter.
	 */
	private String orgName = "";
	/**
	 * Loading indicator of the current request; it is replaced each time findInstitutionList runs.
	 */
	private TypegifView loading;
	// 本页面共用的请求队列：创建时已启动，onDestroy 时停止
	private RequestQueue mQueue;
	private final String TAG = "找机构";
	/**
	 * Name of the parent region, shown in the tab when its "全区" entry is picked.
	 */
	private String areName = "";

	/**
	 * First location fix received; the listener assigns it only while it is null, so later fixes
	 * do not replace it.
	 */
	private BDLocation tempLocation;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_find_institution);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// The queue is created before any request is added; onDestroy stops it.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		showMapWithLocationClient(this);
		mBusinessAreaPinyinComparator = new BusinessAreaPinyinComparator();
		institutionListView = (PullToRefreshListView) findViewById(R.id.lv_institution);
		// Placeholder entry with an empty name that fills the list until the first response
		// replaces the contents.
		Institution ins = new Institution();
		ins.setOrg_name("");
		institutionList.add(ins);
		// BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
		institutionListView.setMode(PullToRefreshBase.Mode.BOTH);
		institutionListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page 1 with the footer hidden, so the response replaces the list.
						page = 1;
						findInstitutionList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The footer is showing, so the response is appended; the error listener
						// moves page back if this load fails.
						page += 1;
						findInstitutionList();
					}
				});
		// 设置PullToRefreshListView实例的刷新时文字显示
		ILoadingLayout startLabels = institutionListView.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
		// Labels for the pull-up footer.
		ILoadingLayout endLabels = institutionListView.getLoadingLayoutProxy(
				false, true);

		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
		findInstitutionLayout = (RelativeLayout) findViewById(R.id.ll_find_institution);
		category = (LinearLayout) findViewById(R.id.total_category);
		businessArea = (TextView) findViewById(R.id.tv_business_area);
		categoryView = (TextView) findViewById(R.id.tv_category);
		categoryViewSp = findViewById(R.id.v_category_sp);
		businessAreaView = (TextView) findViewById(R.id.tv_business_area);
		businessAreaViewSp = findViewById(R.id.v_business_area_sp);
		sorterView = (TextView) findViewById(R.id.tv_sorter);
		sorterViewSp = findViewById(R.id.v_sorter_sp);
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchInput = (EditText) findViewById(R.id.et_search);
		// Every text change reloads page 1 with the new keyword.
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimming makes whitespace-only input an empty keyword, which findInstitutionList
				// leaves out of the query.
				orgName = searchInput.getEditableText().toString().trim();
				page = 1;
				findInstitutionList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		categoryRight = (ImageView) findViewById(R.id.iv_category_right);
		businessAreaRight = (ImageView) findViewById(R.id.iv_business_area_right);
		sorterRight = (ImageView) findViewById(R.id.iv_sorter_right);
		institutionListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The pull-to-refresh header takes position 0, so the adapter index is
						// position - 1.
						Institution institution = institutionList
								.get(position - 1);
						Intent intent = new Intent(FindInstitutionActivity.this,
								InstitutionDetailActivity.class);
						intent.putExtra("institutionId",
								institution.getOrg_id());
						startActivity(intent);
					}
				});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Built once, on the first focus gain, when the anchor view has been laid out.
		if (hasFocus && mNavPopupWindow == null) {
			mNavPopupWindow = new NavPopupWindow(this, category, 0, 0);
		}
	}

	@Override
	public void initData() {
		// Analytics event counted each time this screen loads its data.
		MobclickAgent.onEvent(this, "org_click_count");
		// Loads page 1 with the default filters.
		findInstitutionList();
		// Loads the category list used by the category popup.
		mQueue.add(getRequest(mQueue));
		// Loads the top-level regions for the region popup; showBusinessArea does nothing until
		// this succeeds.
		mQueue
				.add(new JsonObjectRequest(
						Request.Method.GET,
						"https://api.learnhub.example/api.php/Org/region.html?parentId=52",
						null, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								try {
									if (response.getInt("status") == 200) {
										parentList = new ArrayList<BusinessArea>();
										String data = response.get("data")
												.toString();
										Type listType = new TypeToken<ArrayList<BusinessArea>>() {
										}.getType();
										// Synthetic first entry; a click at position 0 is treated
										// as "clear region filter".
										BusinessArea all = new BusinessArea();
										all.setRegion_name("全部");
										parentList.add(all);
										List<BusinessArea> results = new Gson()
												.fromJson(data, listType);
										parentList.addAll(results);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, null));
	}

	private int recordCount = 10;
	private int page = 1;

	private void findInstitutionList() {
		// Each active filter adds "key=value&"; zero or empty values are skipped.
		params = "";
		// The keyword is sent only while the search input is visible and non-empty, URL-encoded.
		if (searchInput.getVisibility() == View.VISIBLE
				&& !"".equals(orgName)) {
			params += "orgkeyWord=" + URLEncoder.encode(orgName) + "&";
		}
		if (orgClassId != 0) {
			params += "orgClassId=" + orgClassId + "&";
		}
		if (regionId != 0) {
			params += "regionId=" + regionId + "&";
		}
		if (sortType != 0) {
			params += "sortType=" + sortType + "&";
		}
		if (userLongitude != 0) {
			params += "userLongitude=" + userLongitude + "&";
		}
		if (userLatitude != 0) {
			params += "userLatitude=" + userLatitude + "&";
		}
		// Drops the trailing '&' and appends paging. Example: orgClassId 3 and sortType 2 give
		// "orgClassId=3&sortType=2&", then "…list.html?orgClassId=3&sortType=2&page=1&num=10".
		if (!"".equals(params)) {
			params = "https://api.learnhub.example/api.php/Org/list.html?"
					+ params.substring(0, params.length() - 1);
			params += "&page=" + page + "&num=" + recordCount;
		} else {
			params = "https://api.learnhub.example/api.php/Org/list.html?page="
					+ page + "&num=" + recordCount;
		}
		// Hides the previous request's indicator first, so overlapping requests do not stack
		// overlays.
		if (loading != null) {
			LoadingUtil.hideLoading(this, loading, findInstitutionLayout);
		}
		loading = LoadingUtil.showLoading(this, findInstitutionLayout);
		mQueue.add(new JsonObjectRequest(Request.Method.GET, params, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getInt("status") == 200) {
								String data = response.get("data").toString();
								Type listType = new TypeToken<ArrayList<Institution>>() {
								}.getType();
								resultList = new Gson().fromJson(data, listType);
								// Restarts the location client and copies the stored fix into the
								// query fields for the next request.
								if (mLocClient != null) {
									mLocClient.start();
									if (tempLocation != null) {
										userLongitude = tempLocation
												.getLongitude();
										userLatitude = tempLocation
												.getLatitude();
									}
								}
								// A hidden footer means a fresh load (pull-down, filter change,
								// search or first load), so the list is replaced; otherwise the
								// page is appended through addLast.
								if (!institutionListView.isFooterShown()) {
									institutionList.clear();
									institutionList.addAll(resultList);
									// A new adapter over the same list instance; setting it also
									// resets the list view's scroll state.
									mInstitutionAdapter = new InstitutionAdapter(
											FindInstitutionActivity.this,
											institutionList);
									institutionListView
											.setAdapter(mInstitutionAdapter);
									institutionListView.onRefreshComplete();
								} else {
									mInstitutionAdapter.addLast(resultList);
									// Notification and the end of the refresh spinner are posted
									// through CommonUtils.runOnUIThread after the append.
									CommonUtils.runOnUIThread(new Runnable() {

										@Override
										public void run() {
											mInstitutionAdapter
													.notifyDataSetChanged();
											institutionListView
													.onRefreshComplete();
										}
									});
								}
								// Copies the stored fix's coordinates again and redraws the list.
								if (tempLocation != null) {
									userLongitude = tempLocation
											.getLongitude();
									userLatitude = tempLocation
											.getLatitude();
									CommonUtils.runOnUIThread(new Runnable() {

										@Override
										public void run() {
											mInstitutionAdapter
													.notifyDataSetChanged();
										}
									});
								}
								if (loading != null) {
									LoadingUtil.hideLoading(
											FindInstitutionActivity.this,
											loading, findInstitutionLayout);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the indicator is hidden, the spinner stops and a toast is
						// shown, whether or not this was a pull-up.
						LoadingUtil.hideLoading(FindInstitutionActivity.this,
								loading, findInstitutionLayout);
						// 上拉加载失败：页码退回，再上拉时仍取这一页
						if (institutionListView.isFooterShown()) {
							page -= 1;
						}
						institutionListView.onRefreshComplete();
						Toast.makeText(FindInstitutionActivity.this, "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}
				}));
	}

	/**
	 * Opens the add-institution screen; the View parameter matches the shape of an XML onClick
	 * handler.
	 */
	public void toAddInstitution(View v) {
		Intent intent = new Intent(FindInstitutionActivity.this,
				AddInstitutionActivity.class);
		startActivity(intent);
	}

	/**
	 * Does nothing until the region list has loaded.
	 */
	public void showBusinessArea(View v) {
		if (parentList == null) {
			return;
		}
		if (mPopWin != null && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
		// Greys the other two tabs and highlights this one; the arrow turns back to "down" in the
		// popup's dismiss listener.
		categoryView.setTextColor(Color.parseColor("#858585"));
		categoryViewSp.setBackgroundColor(Color.parseColor("#c9c9c9"));
		sorterView.setTextColor(Color.parseColor("#858585"));
		sorterViewSp.setBackgroundColor(Color.parseColor("#c9c9c9"));
		businessAreaView.setTextColor(Color.parseColor("#28b8a7"));
		businessAreaRight.setImageResource(R.drawable.icon_up);
		businessAreaViewSp.setBackgroundColor(Color.parseColor("#28b8a7"));
		showBusinessAreaPopupWindow(findInstitutionLayout.getWidth(),
				findInstitutionLayout.getHeight());
	}

	/**
	 * Does nothing until the category list has loaded; otherwise it highlights the category tab
	 * and opens its popup.
	 */
	public void showCategory(View v) {
		if (categoryList == null) {
			return;
		}
		if (mCategoryPopWin != null && mCategoryPopWin.isShowing()) {
			mCategoryPopWin.dismiss();
		}
		categoryView.setTextColor(Color.parseColor("#28b8a7"));
		categoryViewSp.setBackgroundColor(Color.parseColor("#28b8a7"));
		categoryRight.setImageResource(R.drawable.icon_up);
		sorterView.setTextColor(Color.parseColor("#858585"));
		sorterViewSp.setBackgroundColor(Color.parseColor("#c9c9c9"));
		businessAreaView.setTextColor(Color.parseColor("#858585"));
		businessAreaViewSp.setBackgroundColor(Color.parseColor("#c9c9c9"));
		showCategoryPopupWindow(findInstitutionLayout.getWidth(),
				findInstitutionLayout.getHeight());
	}

	/**
	 * Needs no loaded data, because the sort options are the fixed sorterItem labels.
	 */
	public void showSorter(View v) {
		if (mSorterPopWin != null && mSorterPopWin.isShowing()) {
			mSorterPopWin.dismiss();
		}
		categoryView.setTextColor(Color.parseColor("#858585"));
		categoryViewSp.setBackgroundColor(Color.parseColor("#c9c9c9"));
		sorterView.setTextColor(Color.parseColor("#28b8a7"));
		sorterViewSp.setBackgroundColor(Color.parseColor("#28b8a7"));
		sorterRight.setImageResource(R.drawable.icon_up);
		businessAreaView.setTextColor(Color.parseColor("#858585"));
		businessAreaViewSp.setBackgroundColor(Color.parseColor("#c9c9c9"));
		showSorterPopupWindow(findInstitutionLayout.getWidth(),
				findInstitutionLayout.getHeight());
	}

	@SuppressWarnings("deprecation")
	private void showBusinessAreaPopupWindow(int width, int height) {
		// The first call builds the popup, its adapters and its listeners, and requests the
		// initial child list; later calls only show it again.
		if (mPopWin == null) {
			businessAreaLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.popup_business_area, null);
			rootList = (ListView) businessAreaLayout
					.findViewById(R.id.rootcategory);
			LinearLayout businessAreaPopup = (LinearLayout) businessAreaLayout
					.findViewById(R.id.ll_business_area);
			// Tapping the dimmed outer layout closes the popup.
			businessAreaPopup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopWin.dismiss();
				}
			});
			BusinessAreaListAdapter cla = new BusinessAreaListAdapter(
					FindInstitutionActivity.this, parentList);
			rootList.setAdapter(cla);
			cla.notifyDataSetChanged();
			flChild = (FrameLayout) businessAreaLayout
					.findViewById(R.id.child_lay);
			childList = (ListView) businessAreaLayout
					.findViewById(R.id.childcategory);
			// The child pane stays invisible until a child list has loaded.
			flChild.setVisibility(View.INVISIBLE);
			sideBar = (SideBar) businessAreaLayout.findViewById(R.id.sidrbar);
			// The letter overlay is looked up in the activity layout, not in the popup.
			dialog = (TextView) findViewById(R.id.dialog);
			sideBar.setTextView(dialog);

			// 设置右侧触摸监听
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					// Jumps to the first child whose section matches the touched letter; -1 means
					// no child has that letter.
					int position = childcla.getPositionForSection(s.charAt(0));
					if (position != -1) {
						childList.setSelection(position);
					}

				}
			});
			// The list area takes half the screen height, while the popup fills the height below
			// the anchor.
			int screenHeight = (getWindowManager().getDefaultDisplay()
					.getHeight()) / 2;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, screenHeight);
			LinearLayout layout = (LinearLayout) businessAreaLayout
					.findViewById(R.id.ll_business);
			layout.setLayoutParams(lp);
			mPopWin = new PopupWindow(businessAreaLayout, width,
					LinearLayout.LayoutParams.FILL_PARENT, true);
			mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					businessAreaRight.setImageResource(R.drawable.icon_down);
				}
			});
			// Translucent black backdrop; setting a background drawable also lets outside touches
			// dismiss the window.
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			mPopWin.setBackgroundDrawable(dw);
			mPopWin.setOutsideTouchable(true);
			// Drops below the tab bar, offset by 5 px to the right and 1 px down.
			mPopWin.showAsDropDown(category, 5, 1);
			mPopWin.update();
			rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// Any entry but "全部" loads that parent's children into the right pane; "全部"
					// clears the region filter at once.
					if (position != 0) {
						mQueue
								.add(new JsonObjectRequest(
										Request.Method.GET,
										"https://api.learnhub.example/api.php/Org/region.html?parentId="
												+ parentList.get(position)
														.getRegion_id(), null,
										new Response.Listener<JSONObject>() {

											@Override
											public void onResponse(
													JSONObject response) {
												try {
													if (response
															.getInt("status") == 200) {
														childitemList = new ArrayList<BusinessArea>();
														String data = response
																.get("data")
																.toString();
														Type listType = new TypeToken<ArrayList<BusinessArea>>() {
														}.getType();
														List<BusinessArea> mChilditemList = new Gson()
																.fromJson(data,
																		listType);
														// 去掉名称为空的商圈
														for (Iterator<BusinessArea> it = mChilditemList
																.iterator(); it
																.hasNext();) {
															// Removing through the iterator is what allows
															// entries to be dropped during the loop.
															if (StringUtils
																	.isEmpty(it
																			.next()
																			.getRegion_name())) {
																it.remove();
															}
														}
														// Sums the children's org_count values, where an
														// empty count adds 0 (for example "3", "" and "5"
														// give 8); the total is shown on the "全区" entry.
														int count = 0;
														CharacterParser characterParser;
														for (BusinessArea ba : mChilditemList) {
															characterParser = CharacterParser
																	.getInstance();
															String pinyin = characterParser
																	.getSelling(ba
																			.getRegion_name());
															String sortString;
															// The sort letter is the uppercased first character
															// of getSelling's result; an empty result or a non
															// A–Z first character becomes "#". For example, a
															// result starting with "c" gives "C".
															if ("".equals(pinyin)) {
																sortString = "";
															} else {
																sortString = pinyin
																		.substring(
																				0,
																				1)
																		.toUpperCase();
															}
															// 正则表达式，判断首字母是否是英文字母
															if (sortString
																	.matches("[A-Z]")) {
																ba.setSortLetters(sortString
																		.toUpperCase());
															} else {
																ba.setSortLetters("#");
															}

															count += StringUtils
																	.isEmpty(ba
																			.getOrg_count()) ? 0
																	: Integer
																			.parseInt(ba
																					.getOrg_count());
														}
														// Kept so that picking "全区" shows the parent's name
														// in the tab.
														areName = parentList
																.get(position)
																.getRegion_name();
														// 根据a-z进行排序源数据
														Collections
																.sort(mChilditemList,
																		mBusinessAreaPinyinComparator);
														childitemList.clear();
														// "全区" is added after sorting so it always stays
														// first; it carries the parent's region_id, so
														// picking it filters by the whole parent region.
														BusinessArea ba = new BusinessArea();
														ba.setRegion_name("全区");
														ba.setSortLetters("Q");
														ba.setOrg_count(count
																+ "");
														ba.setRegion_id(parentList
																.get(position)
																.getRegion_id());
														childitemList.add(ba);
														childitemList
																.addAll(mChilditemList);
														childcla = new BusinessAreaSortAdapter(
																FindInstitutionActivity.this,
																childitemList);
														childList
																.setAdapter(childcla);
														childcla.notifyDataSetChanged();
														flChild.setVisibility(View.VISIBLE);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}, null));
					} else {
						// Resets the tab label and drops the region filter before reloading page
						// 1.
						businessArea.setText("商圈");
						regionId = 0;
						page = 1;
						findInstitutionList();
						if (mPopWin != null) {
							mPopWin.dismiss();
						}
					}
				}
			});
			// Fills the child pane as soon as the popup first opens, using the fixed parent id
			// 500, and sets areName to match.
			mQueue
					.add(new JsonObjectRequest(
							Request.Method.GET,
							"https://api.learnhub.example/api.php/Org/region.html?parentId=500",
							null, new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									try {
										if (response.getInt("status") == 200) {
											childitemList = new ArrayList<BusinessArea>();
											String data = response.get("data")
													.toString();
											Type listType = new TypeToken<ArrayList<BusinessArea>>() {
											}.getType();
											List<BusinessArea> mChilditemList = new Gson()
													.fromJson(data, listType);
											int count = 0;
											CharacterParser characterParser;
											for (BusinessArea ba : mChilditemList) {
												characterParser = CharacterParser
														.getInstance();
												String pinyin = characterParser
														.getSelling(ba
																.getRegion_name());
												String sortString;
												if ("".equals(pinyin)) {
													sortString = "";
												} else {
													sortString = pinyin
															.substring(0, 1)
															.toUpperCase();
												}
												// 正则表达式，判断首字母是否是英文字母
												if (sortString.matches("[A-Z]")) {
													ba.setSortLetters(sortString
															.toUpperCase());
												} else {
													ba.setSortLetters("#");
												}

												count += StringUtils
														.isEmpty(ba
																.getOrg_count()) ? 0
														: Integer.parseInt(ba
																.getOrg_count());

											}
											// 根据a-z进行排序源数据
											Collections
													.sort(mChilditemList,
															mBusinessAreaPinyinComparator);
											childitemList.clear();
											BusinessArea ba = new BusinessArea();
											ba.setRegion_name("全区");
											// The id must match the request's parentId so that
											// "全区" filters by that parent.
											ba.setRegion_id("500");
											ba.setSortLetters("Q");
											ba.setOrg_count(count + "");
											areName = "东城区";
											childitemList.add(ba);
											childitemList.addAll(mChilditemList);
											childcla = new BusinessAreaSortAdapter(
													FindInstitutionActivity.this,
													childitemList);
											childList.setAdapter(childcla);
											childcla.notifyDataSetChanged();
											flChild.setVisibility(View.VISIBLE);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, null));
			// Sets the region filter from the picked child and reloads page 1.
			childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (mPopWin != null) {
						mPopWin.dismiss();
					}
					String rname = childitemList.get(position).getRegion_name();
					if ("全区".equals(rname)) {
						// The synthetic entry displays the parent region's name instead of "全区".
						rname = areName;
					}
					businessArea.setText(rname);
					// region_id must be a numeric string, because it goes through
					// Integer.parseInt.
					regionId = Integer.parseInt(childitemList.get(position)
							.getRegion_id());
					page = 1;
					findInstitutionList();
				}
			});
		} else {
			// The adapters and listeners from the first build are reused, so the parent list
			// adapter keeps the list instance it was given at that time.
			if (!mPopWin.isShowing()) {
				mPopWin.showAsDropDown(category, 5, 1);
				mPopWin.update();
			}
		}

	}

	@SuppressWarnings("deprecation")
	private void showCategoryPopupWindow(int width, int height) {
		if (mCategoryPopWin == null) {
			businessAreaLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.popup_category, null);
			rootList = (ListView) businessAreaLayout
					.findViewById(R.id.rootcategory);
			LinearLayout categoryPopup = (LinearLayout) businessAreaLayout
					.findViewById(R.id.ll_category);
			categoryPopup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCategoryPopWin.dismiss();
				}
			});
			CategoryListAdapter cla = new CategoryListAdapter(
					FindInstitutionActivity.this, categoryList);
			rootList.setAdapter(cla);
			cla.notifyDataSetChanged();
			int screenHeight = (getWindowManager().getDefaultDisplay()
					.getHeight()) / 2;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, screenHeight);
			FrameLayout layout = (FrameLayout) businessAreaLayout
					.findViewById(R.id.fl_category);
			layout.setLayoutParams(lp);
			mCategoryPopWin = new PopupWindow(businessAreaLayout, width,
					LinearLayout.LayoutParams.FILL_PARENT, true);
			mCategoryPopWin
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							categoryRight.setImageResource(R.drawable.icon_down);
						}
					});
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			mCategoryPopWin.setBackgroundDrawable(dw);
			mCategoryPopWin.setOutsideTouchable(true);
			mCategoryPopWin.showAsDropDown(category, 5, 1);
			mCategoryPopWin.update();
			rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The synthetic "全部" entry is recognised by its name; it resets the label and
					// sets orgClassId to 0.
					if ("全部".equals(categoryList.get(position).getOrg_class_name())) {
						categoryView.setText("分类");
						orgClassId = 0;
					} else {
						categoryView.setText(categoryList.get(position)
								.getOrg_class_name());
						// org_class_id must be numeric for Integer.parseInt.
						orgClassId = Integer.parseInt(categoryList.get(position)
								.getOrg_class_id());
					}
					if (mCategoryPopWin != null) {
						mCategoryPopWin.dismiss();
					}
					page = 1;
					findInstitutionList();
				}
			});
		} else {
			if (!mCategoryPopWin.isShowing()) {
				mCategoryPopWin.showAsDropDown(category, 5, 1);
				mCategoryPopWin.update();
			}
		}

	}

	@SuppressWarnings("deprecation")
	private void showSorterPopupWindow(int width, int height) {
		if (mSorterPopWin == null) {
			// FilterListAdapter reads each label from a map under the key "name".
			itemList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < sorterItem.length; i++) {
				HashMap<String, Object> items = new HashMap<String, Object>();
				items.put("name", sorterItem[i]);
				itemList.add(items);
			}
			businessAreaLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.popup_sorter, null);
			rootList = (ListView) businessAreaLayout
					.findViewById(R.id.rootcategory);
			FilterListAdapter cla = new FilterListAdapter(
					FindInstitutionActivity.this, itemList);
			rootList.setAdapter(cla);
			cla.notifyDataSetChanged();
			mSorterPopWin = new PopupWindow(businessAreaLayout, width,
					LinearLayout.LayoutParams.FILL_PARENT, true);
			mSorterPopWin
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							sorterRight.setImageResource(R.drawable.icon_down);
						}
					});
			LinearLayout sorterPopup = (LinearLayout) businessAreaLayout
					.findViewById(R.id.ll_sorter);
			sorterPopup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mSorterPopWin.dismiss();
				}
			});
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			mSorterPopWin.setBackgroundDrawable(dw);
			mSorterPopWin.setOutsideTouchable(true);
			mSorterPopWin.showAsDropDown(category, 5, 1);
			mSorterPopWin.update();
			rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					sorterView.setText(sorterItem[position]);
					if (mSorterPopWin != null) {
						mSorterPopWin.dismiss();
					}
					// Position 2 maps to 5 and position 4 maps to 3, while the others map to
					// position + 1. For example, "收藏最多" (position 3) gives 4.
					if (position == 2) {
						sortType = 5;
					} else if (position == 4) {
						sortType = 3;
					} else {
						sortType = position + 1;
					}
					// Only sortType 1 sends coordinates; any other choice zeroes them, so they are
					// left out of the query.
					if (sortType == 1) {
						if (tempLocation != null) {
							userLongitude = tempLocation.getLongitude();
							userLatitude = tempLocation.getLatitude();
						}
					} else {
						userLongitude = 0;
						userLatitude = 0;
					}
					page = 1;
					findInstitutionList();
				}
			});
		} else {
			if (!mSorterPopWin.isShowing()) {
				mSorterPopWin.showAsDropDown(category, 5, 1);
				mSorterPopWin.update();
			}
		}

	}

	/**
	 * Toggles the search bar between VISIBLE and GONE.
	 */
	public void showSearch(View v) {
		if (searchLayout.getVisibility() == View.GONE) {
			searchLayout.setVisibility(View.VISIBLE);
		} else {
			searchLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the category request; a factory method is used so that a fresh copy can be handed on
	 * when the status is 301.
	 */
	private Request getRequest(final RequestQueue mQueue) {
		return new JsonObjectRequest(Request.Method.GET,
				"https://api.learnhub.example/api.php/Org/orgClass.html",
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int status = response.getInt("status");
							// 200 fills the list, 301 hands TokenTools.autoLogin the queue and a
							// new copy of this request, and any other status shows the server's
							// "info" text.
							if (status == 200) {
								categoryList = new ArrayList<Category>();
								String data = response.get("data").toString();
								Type listType = new TypeToken<ArrayList<Category>>() {
								}.getType();
								// Synthetic first entry with no id; the category click handler
								// recognises it by name.
								Category all = new Category();
								all.setOrg_class_name("全部");
								categoryList.add(all);
								List<Category> results = new Gson().fromJson(
										data, listType);
								categoryList.addAll(results);
							} else if (status == 301) {
								TokenTools.autoLogin(mQueue, getRequest(mQueue));
							} else {
								ToastUtil.showToast(
										FindInstitutionActivity.this,
										response.getString("info"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, null);
	}

	/**
	 * GPS on, gcj02 coordinates, a fix requested every 30 000 ms, full address data; updates go to
	 * myListener.
	 */
	private void showMapWithLocationClient(Context context) {
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");// 设置返回的坐标类型为gcj02
		int span = 30000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为30000ms
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	/**
	 * On the first non-null fix it stores tempLocation, copies the coordinates and sets a new
	 * adapter; any later fix only updates the coordinates and redraws the list.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			if (tempLocation == null) {
				tempLocation = location;
				mInstitutionAdapter = new InstitutionAdapter(
						FindInstitutionActivity.this, institutionList);
				userLongitude = location.getLongitude();
				userLatitude = location.getLatitude();
				institutionListView.setAdapter(mInstitutionAdapter);
			}
			// This is false on the first call, because tempLocation was just set to this fix;
			// later fixes are different objects, so they take this branch.
			if (tempLocation != location) {
				userLongitude = location.getLongitude();
				userLatitude = location.getLatitude();
				mInstitutionAdapter.notifyDataSetChanged();
				Log.d("map", "On location change received:" + tempLocation);
				Log.d("map", "addr:" + location.getAddrStr());
			}
		}

		/**
		 * Empty callback; no POI results are used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates and the request queue before the base class tears down.
		if (mLocClient != null)
			mLocClient.stop();
		mQueue.stop();
		super.onDestroy();
	}
}
