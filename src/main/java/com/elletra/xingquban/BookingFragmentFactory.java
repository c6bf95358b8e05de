/*
 * Maps a booking tab's radio-button id to a new fragment instance.
 */
package com.elletra.xingquban;

import android.app.Fragment;

import com.elletra.xingquban.fragment.BookingActivitiesFragment;
import com.elletra.xingquban.fragment.BookingOrgFragment;
import com.elletra.xinquban.R;

/**
 * Fragment工厂
 */
class BookingFragmentFactory {

	/**
	 * Each call builds a new fragment. Any id other than the two tabs returns null.
	 */
	public static Fragment getInstanceByIndex(int index) {
		Fragment fragment = null;
		switch (index) {
		case R.id.rb_booking_org:
			fragment = new BookingOrgFragment();
			break;
		case R.id.rb_booking_activities:
			fragment = new BookingActivitiesFragment();
			break;
		}
		return fragment;
	}
}
