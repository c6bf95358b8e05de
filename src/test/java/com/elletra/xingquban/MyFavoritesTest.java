/*
 * Robolectric tests of the favourites screen for the seeded user: its institution and activity
 * tabs must match Collection/list, and offline both tabs must report the failure.
 */
package com.elletra.xingquban;

import com.elletra.xinquban.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My favourites, institutions and activities, each row opening its detail. */
public class MyFavoritesTest extends PersonalTestBase {

	@Test
	public void listsFavouriteInstitutionsAndActivities() throws Exception {
		loginAs(USER7);
		MyFavoritesActivity a = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
		// collectType 1 selects institutions and 2 activities in the server calls that assertTabs
		// makes.
		assertTabs(a, R.id.rb_my_favorites_activities, "Collection/list", "collectType");
	}

	@Test
	public void withoutNetworkEachTabSaysSo() throws Exception {
		loginAs(USER7);
		offline = true;
		MyFavoritesActivity a = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
		assertTabsFail(a, R.id.rb_favorites_org, R.id.rb_my_favorites_activities);
	}
}
