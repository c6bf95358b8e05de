/*
 * Shows a group's activities in two tabs that swap fragments in one container. initView must run
 * before initData, because initData uses the fragment manager and the create button that initView
 * looks up. initData reads the group and the joined flag from the launching intent, hides the
 * create button for non-members and loads the default tab. After that, each tab change recolors
 * both tab labels and replaces the fragment. Both paths build their fragment through
 * FragmentFactory with the same group and flag, and toCreateActivities passes that pair on to the
 * creation screen.
 */
package com.elletra.xingquban;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.Group;
import com.elletra.xinquban.R;

public class GroupActivitiesActivity extends BaseActivity{

    public RelativeLayout activies;
    private TextView createActivies;
    private RadioGroup radioGroup;
    private FragmentManager fragmentManager;
    private Group mGroup;
    /**
     * Stays false until initData reads the launching intent. It decides whether the create button
     * is shown and is handed to every fragment the factory builds.
     */
    private boolean isJoined = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_activitiess);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        fragmentManager = getFragmentManager();
        createActivies = (TextView)  findViewById(R.id.tv_create_activies);
        radioGroup = (RadioGroup)findViewById(R.id.rg_tab);
        activies = (RelativeLayout) findViewById(R.id.rl_activies);
        // Each tab change builds a new fragment and does not reuse the previous one. The checked
        // button's view id is the factory's index.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 高亮选中的标签
                   if (checkedId == R.id.rb_group_activities) {
                         ((RadioButton)findViewById(R.id.rb_group_activities)).setTextColor(Color.parseColor("#ffffff"));
                         ((RadioButton)findViewById(R.id.rb_my_group_activities)).setTextColor(Color.parseColor("#46c1b2"));
                     } else {
                         ((RadioButton)findViewById(R.id.rb_my_group_activities)).setTextColor(Color.parseColor("#ffffff"));
                         ((RadioButton)findViewById(R.id.rb_group_activities)).setTextColor(Color.parseColor("#46c1b2"));
                   }
                   FragmentTransaction transaction = fragmentManager.beginTransaction();
                   Fragment fragment = FragmentFactory.getInstanceByIndex(checkedId, mGroup, isJoined);
                   transaction.replace(R.id.fl_activities_content, fragment);
                   transaction.commit();
            }
        });
    }

    @Override
    public void initData() {
        mGroup = (Group) getIntent().getSerializableExtra("group");
        isJoined = getIntent().getBooleanExtra("isJoined", false);
        // 未加入群组不显示添加活动按钮
        if (!isJoined) {
            createActivies.setVisibility(View.GONE);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 默认显示群组活动
        Fragment fragment = FragmentFactory.getInstanceByIndex(R.id.rb_group_activities,mGroup,isJoined);
        transaction.replace(R.id.fl_activities_content, fragment);
        transaction.commit();
    }

    /**
     * Layout click handler that forwards the group and the joined flag unchanged, so the creation
     * screen sees the same membership state.
     */
    public void toCreateActivities(View view){
        Intent intent = new Intent(this, CreateGroupActivitiesActivity.class);
        intent.putExtra("group", mGroup);
        intent.putExtra("isJoined", isJoined);
        startActivity(intent);
    }
 }
