/*
 * Shows the activities of one group, fetched from the group-activity endpoint by the group's id.
 * The group comes from the host activity's intent extra "group", and the joined flag comes from
 * the fragment's arguments. Both are read in initData before the request is built. onCreateView
 * binds the list and empty image, borrows the loading container from GroupActivitiesActivity,
 * shows a loader and queues one GET on a new Volley queue. On status 200 the data is parsed into
 * ActivitiesElement objects and shown through ActivitiesAdapter, which also receives the joined
 * flag. A 301 goes to TokenTools.autoLogin, and other statuses are toasted.
 */
package com.elletra.xingquban.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.elletra.xingquban.adapter.ActivitiesAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.entity.ActivitiesElement;
import com.elletra.xingquban.entity.Group;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivitiesFragment extends Fragment {

    private ListView activitiesListView;
    private ImageView noActivitiesImageView;
    private List<ActivitiesElement> mActivitiesElementList;
    private ActivitiesAdapter mActivitiesAdapter;
    /**
     * Set by the constructor, but overwritten in initData from the arguments Bundle, which is the
     * value the adapter gets.
     */
    private boolean isJoined;                               //标示用户是否加入了此学习圈
    /**
     * Overwritten in initData from the activity intent; its group id is read into the request URL.
     */
    private Group mGroup;
    private TypegifView loading;
    /**
     * Loading container owned by GroupActivitiesActivity. The error listener also takes its toast
     * context from this view.
     */
    private RelativeLayout activies;

    /**
     * Needed when the system recreates the fragment; in that case initData reads isJoined from the
     * saved arguments.
     */
    public GroupActivitiesFragment() {
    }

    /**
     * isJoined is also put into the arguments Bundle, since fields set in a constructor are lost
     * when the system recreates the fragment through the empty constructor.
     */
    public GroupActivitiesFragment(Group mGroup,boolean isJoined){
        this.mGroup = mGroup;
        this.isJoined = isJoined;
        setArguments(new Bundle());
        getArguments().putBoolean("isJoined", isJoined);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_activities,null);
        initView(view);
        // The cast requires a GroupActivitiesActivity host and must precede initData, which hands
        // activies to showLoading.
        activies = ((GroupActivitiesActivity)getActivity()).activies;
        initData();
        return view;
    }

    private void initView(View v) {
        noActivitiesImageView = (ImageView) v.findViewById(R.id.iv_no_activities);
        activitiesListView = (ListView) v.findViewById(R.id.lv_activities);
    }

    private void initData() {
        // The intent extra wins over the constructor argument. It has to be read here, before
        // getRequest, because the URL needs mGroup.getGroup_id().
        mGroup = (Group) getActivity().getIntent().getSerializableExtra("group");
        // getArguments() is a Bundle only when the two-argument constructor was used.
        isJoined = getArguments().getBoolean("isJoined");
        mActivitiesElementList = new ArrayList<>();
        loading = LoadingUtil.showLoading(getActivity(),activies);
        // A new queue is made per view creation and threaded through getRequest so the 301 branch
        // can reuse it.
        final RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        mQueue.add(getRequest(mQueue));
        mQueue.start();
    }



    //学习圈活动
    private Request getRequest(final RequestQueue mQueue) {
        // The URL is built once per call, with page=1 and num=1000 for at most 1000 activities,
        // plus the group id and the user's current id and token.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://api.app-backend.example/api.php/GroupActivity/list.html?page=1&num=1000&groupId=" + mGroup.getGroup_id() + "&uid=" + App.getInstance().getCurrentUser().getUser_id() + "&token=" + App.getInstance().getCurrentUser().getToken(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing status throws JSONException before hideLoading; the catch
                            // only prints the trace.
                            int status = response.getInt("status");
                            LoadingUtil.hideLoading(getActivity(), loading,activies);
                            if (status == 200) {
                                // Unlike the other lists, there is no empty-string check here:
                                // data is always handed to Gson.
                                String json = response.get("data").toString();
                                Type type = new TypeToken<ArrayList<ActivitiesElement>>() {
                                }.getType();
                                mActivitiesElementList = new Gson().fromJson(json, type);


                                // For data "[]" the list is empty, so the empty image is shown;
                                // the adapter is still set, with zero rows.
                                if (mActivitiesElementList.size() > 0) {
                                    activitiesListView.setVisibility(View.VISIBLE);
                                    noActivitiesImageView.setVisibility(View.GONE);
                                } else {
                                    activitiesListView.setVisibility(View.GONE);
                                    noActivitiesImageView.setVisibility(View.VISIBLE);
                                }

                                // isJoined goes to the adapter, which may render rows differently
                                // for members and non-members of the group.
                                mActivitiesAdapter = new ActivitiesAdapter(getActivity(), mActivitiesElementList, isJoined);
                                activitiesListView.setAdapter(mActivitiesAdapter);
                            }else if(status== 301){
                                // Status 301 hands the queue and a freshly built request to
                                // TokenTools.autoLogin, with no view change here.
                                TokenTools.autoLogin(mQueue,getRequest(mQueue));
                            }else{
                                Toast.makeText(getActivity(), response.getString("info").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Error responses skip onResponse, so the loader is hidden here too. The
                        // toast takes its context from the container view rather than from
                        // getActivity.
                        LoadingUtil.hideLoading(getActivity(), loading,activies);
                        Toast.makeText(activies.getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
        return jsonObjectRequest;
    }
}
