/*
 * Robolectric test of the user's own page: it must show the seeded user's nickname, grade and
 * avatar, and each entry must start its screen.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.elletra.xingquban.entity.User;
import com.elletra.xinquban.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My page shows the logged-in user and opens each entry. */
public class MyPageTest extends PersonalTestBase {

	@Test
	public void showsUserAndOpensEachEntry() throws Exception {
		loginAs(USER7);
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
		waitText(a, R.id.my_niCheng, "月月妈妈");
		assertEquals("等级：二年级", text(a, R.id.wodedengji));
		// The avatar must come from the touxiang drawable resource, checked through the shadow's
		// creation id.
		assertEquals(R.drawable.touxiang,
				shadowOf(((ImageView) a.findViewById(R.id.ci_face)).getDrawable()).getCreatedFromResId());

		a.findViewById(R.id.rl_face).performClick();
		// The profile entry passes the logged-in user as the serializable "user" extra.
		User shown = (User) started(a, PersonActivity.class).getSerializableExtra("user");
		assertEquals("13800000007", shown.getUser_mobile());
		a.findViewById(R.id.ll_my_integral).performClick();
		started(a, MyIntegralActivity.class);
		a.findViewById(R.id.ll_my_Collection).performClick();
		started(a, MyFavoritesActivity.class);
		clickText(a, "我的预约");
		started(a, MyBookingActivity.class);
		clickText(a, "我的评分");
		started(a, MyRatingsActivity.class);
		// Tapping the top bar must finish the page.
		a.findViewById(R.id.rl_my).performClick();
		assertTrue(a.isFinishing());
	}
}
