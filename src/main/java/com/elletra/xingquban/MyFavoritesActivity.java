/*
 * Favorites screen with an org tab and an activities tab. The checked radio button picks a
 * fragment from FavoritesFragmentFactory, which is placed into the favorites container, and the
 * two button colors are swapped. initData puts the org tab's fragment in place when the screen
 * opens.
 */
package com.elletra.xingquban;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xinquban.R;

/**
 * 我的收藏
 */
public class MyFavoritesActivity extends BaseActivity {
	private RadioGroup radioGroup;
	private FragmentManager fragmentManager;
	public RelativeLayout activies;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_favorites);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// Set up in initView because initData depends on it and is expected to run afterwards.
		fragmentManager = getFragmentManager();
		radioGroup = ((RadioGroup) findViewById(R.id.rg_tab));
		activies = (RelativeLayout) findViewById(R.id.rl_activies);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Anything but the org button counts as the activities tab. The checked
						// button turns white and the other takes the accent color.
						if (checkedId == R.id.rb_favorites_org) {
							((RadioButton) findViewById(R.id.rb_favorites_org))
									.setTextColor(Color.parseColor("#ffffff"));
							((RadioButton) findViewById(R.id.rb_my_favorites_activities))
									.setTextColor(Color.parseColor("#46c1b2"));
						} else {
							((RadioButton) findViewById(R.id.rb_my_favorites_activities))
									.setTextColor(Color.parseColor("#ffffff"));
							((RadioButton) findViewById(R.id.rb_favorites_org))
									.setTextColor(Color.parseColor("#46c1b2"));
						}
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						// Called with the checked button's resource id, the same key initData
						// passes for the first tab.
						Fragment fragment = FavoritesFragmentFactory
								.getInstanceByIndex(checkedId);
						// replace removes the fragment already in the container, so switching tabs
						// never stacks fragments.
						transaction.replace(R.id.fl_favorites_content,
								fragment);
						transaction.commit();
					}
				});
	}

	@Override
	public void initData() {
		// The initial fragment is placed without checking a button. So the listener does not run,
		// and the colors come from the layout.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = FavoritesFragmentFactory
				.getInstanceByIndex(R.id.rb_favorites_org);
		transaction.replace(R.id.fl_favorites_content, fragment);
		transaction.commit();
	}

}
