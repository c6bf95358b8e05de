/*
 * Lists the activities the current user has saved as favourites, from the collection endpoint with
 * collectType=2. On view creation the fragment inflates fragment_favorites_org and binds its list
 * and empty image. It then takes the loading container from the host MyFavoritesActivity, shows a
 * loader and queues one GET on a new Volley queue. The response handler hides the loader and, on
 * status 200, parses the data into NearActivities shown through NearActivitiesAdapter, or shows
 * the empty image. A 301 goes to TokenTools.autoLogin, and other statuses toast the server's info.
 * Tapping a row opens DetailActivity with that activity.
 */
package com.elletra.xingquban.fragment;

import android.app.Fragment;
import android.content.Intent;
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
import com.elletra.xingquban.DetailActivity;
import com.elletra.xingquban.MyFavoritesActivity;
import com.elletra.xingquban.adapter.NearActivitiesAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.entity.NearActivities;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏-活动
 *
 */
public class MyFavoritesActivitiesFragment extends Fragment {
    private ListView listView;
    /**
     * Made visible instead of the list whenever status 200 yields an empty string or an empty
     * array.
     */
    private ImageView   noActivitiesImageView;
    private NearActivitiesAdapter mNearActivitiesAdapter;
    /**
     * Replaced wholesale by each parsed response; the click listener reads the field when tapped,
     * so positions match the adapter built from it.
     */
    private List<NearActivities> nearActivitiesList;
    /**
     * Loader handle from showLoading, returned to hideLoading by whichever callback fires.
     */
    private TypegifView loading;
    /**
     * Loading container belonging to MyFavoritesActivity, in which the loader is drawn.
     */
    private RelativeLayout activies;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites_org, null);
        // Views are bound before initData so the callbacks can switch their visibility.
        initView(view);
        // Requires a MyFavoritesActivity host; activies must be set before initData passes it to
        // showLoading.
        activies = ((MyFavoritesActivity)getActivity()).activies;
        initData();

        return view;
    }

    private void initView(View v) {
        noActivitiesImageView = (ImageView) v.findViewById(R.id.iv_no_activities);
        listView = (ListView) v.findViewById(R.id.lv_activities);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                Intent intent = new Intent(getActivity(),DetailActivity.class);
                // The whole NearActivities entry at this position is put into the intent under
                // nearActivities.
                intent.putExtra("nearActivities", nearActivitiesList.get(position));
                startActivity(intent);
            }
        });

    }


    private void initData() {
        nearActivitiesList = new ArrayList<>();
        loading = LoadingUtil.showLoading(getActivity(),activies);
        // A new queue per view creation. It is passed to getRequest so a 301 reply can hand it,
        // along with a rebuilt request, to TokenTools.autoLogin.
        final RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        // The URL is fixed when getRequest runs, with the user's id and token at that time and
        // page=1, num=1000 for up to 1000 favourites.
        mQueue.add(getRequest(mQueue));
        mQueue.start();

    }

    //活动
    private Request getRequest(final RequestQueue mQueue)
    {
        //我的收藏-收藏的活动
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://api.app-backend.example/api.php/Collection/list.html?collectType=2&page=1&num=1000&uid=" + App.getInstance().getCurrentUser().getUser_id() + "&token=" + App.getInstance().getCurrentUser().getToken(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Without a status field, getInt throws and the catch only prints the
                            // trace, before any loader or view change.
                            int status = response.getInt("status");
                            // Hidden before the detached check below, so this runs even after the
                            // fragment has left its activity.
                            LoadingUtil.hideLoading(getActivity(), loading,activies);
                            if (getActivity() == null) {// 已离开此页
                                return;
                            }
                            if (status == 200) {
                                String json = response.get("data").toString();
                                // An empty data string shows the empty image without parsing or
                                // setting an adapter.
                                if (StringUtils.isEmpty(json)) {
                                    listView.setVisibility(View.GONE);
                                    noActivitiesImageView.setVisibility(View.VISIBLE);
                                } else {
                                    Type type = new TypeToken<ArrayList<NearActivities>>() {
                                    }.getType();
                                    // Gson parses the string form of data. For "[]" the result is
                                    // empty, so the next check shows the empty image while an
                                    // empty adapter is still attached.
                                    nearActivitiesList = new Gson().fromJson(json, type);

                                    if (nearActivitiesList.size() > 0) {
                                        listView.setVisibility(View.VISIBLE);
                                        noActivitiesImageView.setVisibility(View.GONE);
                                    } else {
                                        listView.setVisibility(View.GONE);
                                        noActivitiesImageView.setVisibility(View.VISIBLE);
                                    }

                                    mNearActivitiesAdapter = new NearActivitiesAdapter(getActivity(), nearActivitiesList);
                                    listView.setAdapter(mNearActivitiesAdapter);
                                }
                            }else if(status== 301){
                                // Status 301 passes the queue and a freshly built request to
                                // TokenTools.autoLogin; nothing is shown here.
                                TokenTools.autoLogin(mQueue,getRequest(mQueue));
                            }else{
                                // Other statuses toast the info field; getString throws
                                // JSONException if it is absent.
                                Toast.makeText(getActivity(), response.getString("info"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls only this listener on failure, so the loader must be hidden
                        // here as well as in onResponse.
                        LoadingUtil.hideLoading(getActivity(), loading,activies);
                        if (getActivity() != null) {// 已离开此页则不提示
                            Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        return jsonObjectRequest;
    }

}
