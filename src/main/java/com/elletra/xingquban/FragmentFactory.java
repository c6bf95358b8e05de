/*
 * Maps the checked tab id on a group screen to a new fragment, giving the same Group and isJoined
 * flag to either the group activities fragment or the user's group activities fragment; an unknown
 * id returns null.
 */
package com.elletra.xingquban;

import android.app.Fragment;

import com.elletra.xingquban.entity.Group;
import com.elletra.xingquban.fragment.GroupActivitiesFragment;
import com.elletra.xingquban.fragment.MyGroupActivitiesFragment;
import com.elletra.xinquban.R;

/**
 * 群活动的Fragment工厂
 */
class FragmentFactory {

	public static Fragment getInstanceByIndex(int index, Group group, boolean isJoined) {
		Fragment fragment = null;
		switch (index) {
		case R.id.rb_group_activities:
			fragment = new GroupActivitiesFragment(group, isJoined);
			break;
		case R.id.rb_my_group_activities:
			fragment = new MyGroupActivitiesFragment(group, isJoined);
			break;
		}
		return fragment;
	}
}
