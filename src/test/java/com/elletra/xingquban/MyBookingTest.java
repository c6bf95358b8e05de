/*
 * Robolectric tests of the bookings screen for the seeded user: each of its two tabs must list
 * what Orders/list holds, and offline each tab must report the failure.
 */
package com.elletra.xingquban;

import com.elletra.xinquban.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My bookings, institutions and activities, each row opening its detail. */
public class MyBookingTest extends PersonalTestBase {

	@Test
	public void listsBookedInstitutionsAndActivities() throws Exception {
		loginAs(USER7);
		MyBookingActivity a = Robolectric.buildActivity(MyBookingActivity.class).setup().get();
		// assertTabs asks the server with orderType 1 for institutions and 2 for activities.
		assertTabs(a, R.id.rb_booking_activities, "Orders/list", "orderType");
	}

	@Test
	public void withoutNetworkEachTabSaysSo() throws Exception {
		loginAs(USER7);
		offline = true;
		MyBookingActivity a = Robolectric.buildActivity(MyBookingActivity.class).setup().get();
		assertTabsFail(a, R.id.rb_booking_org, R.id.rb_booking_activities);
	}
}
