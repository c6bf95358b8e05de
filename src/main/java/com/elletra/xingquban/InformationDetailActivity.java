/*
 * Shows the message detail screen: it sets its layout after the platform onCreate and holds no
 * state.
 */
package com.elletra.xingquban;

import android.app.Activity;
import android.os.Bundle;

import com.elletra.xinquban.R;

/**
 * 消息详情
 * 
 *
 */
public class InformationDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_detail);
	}
}
