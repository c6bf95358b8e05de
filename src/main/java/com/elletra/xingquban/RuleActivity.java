/*
 * Displays a static rules page without a title bar; tapping the root layout closes it, and there
 * is no data to load.
 */
package com.elletra.xingquban;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xinquban.R;

/**
 * 规则：积分规则和可创建群组数
 */
public class RuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rule);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		findViewById(R.id.rl_rule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Left empty because the page shows only its layout content.
	 */
	@Override
	public void initData() {
	}
}
