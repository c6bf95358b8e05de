/*
 * Maps the checked radio button id on the favorites screen to a new fragment, either the
 * organisations one or the activities one; any other id returns null, so callers must handle null.
 */
package com.elletra.xingquban;

import android.app.Fragment;

import com.elletra.xingquban.fragment.MyFavoritesActivitiesFragment;
import com.elletra.xingquban.fragment.MyFavoritesOrgFragment;
import com.elletra.xinquban.R;

/**
 * 我的收藏 Fragment工厂
 */
class FavoritesFragmentFactory {

	public static Fragment getInstanceByIndex(int checkedId) {
		Fragment fragment = null;
		switch (checkedId) {
		case R.id.rb_favorites_org:
			fragment = new MyFavoritesOrgFragment();
			break;
		case R.id.rb_my_favorites_activities:
			fragment = new MyFavoritesActivitiesFragment();
			break;
		}
		return fragment;
	}
}
