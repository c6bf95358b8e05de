/*
 * Group verification screen that loads its layout and, in initData, keeps the group passed in the
 * launching intent's "group" extra.
 */
package com.elletra.xingquban;

import android.os.Bundle;
import android.view.View;

import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.entity.Group;
import com.elletra.xinquban.R;

/**
 * 群验证
 */
public class GroupAuthenticationActivity extends BaseActivity{
    private Group mGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_authentication);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // Null when the launching intent carries no "group" extra.
        mGroup = (Group) getIntent().getSerializableExtra("group");
    }

    public void toSend(View view){

    }
}
