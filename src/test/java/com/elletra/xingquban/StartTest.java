/*
 * Checks MainActivity's start-up routing under Robolectric. Without a login, MainActivity finishes
 * and its next started intent names Login. After loginAs from AppTestBase, MainActivity stays
 * open, becomes the app's context activity, shows the ball popup once it is focused, and each of
 * the seven buttons starts its own screen.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.elletra.xingquban.ceyice.TestActivity;
import com.elletra.xingquban.login.Login;
import com.elletra.xingquban.siliding.CooperateActivity;
import com.elletra.xinquban.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * MainActivity opens, sends a user who is not logged in to Login, and each entry
 * opens its screen.
 */
public class StartTest extends AppTestBase {

	@Test
	public void notLoggedInGoesToLogin() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		loginAs("13800000001");
		// 窗口获得焦点（设备上由系统给出）时显示悬浮球
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		assertTrue(!main.isFinishing());
		assertEquals(main, app().getContextActivity());
		PopupWindow ball = shadowOf(app()).getLatestPopupWindow();
		assertTrue(ball != null && ball.isShowing());
		// ids and screens are parallel arrays: the button at index i must start the class at index
		// i, so both arrays change together.
		int[] ids = { R.id.btn_found, R.id.btn_find_institution, R.id.btn_find_group, R.id.btn_my,
				R.id.btn_test, R.id.btn_cooperate, R.id.btn_course };
		Class<?>[] screens = { RecentActivity.class, FindInstitutionActivity.class, FindGroupActivity.class,
				MyActivity.class, TestActivity.class, CooperateActivity.class, CourseActivity.class };
		for (int i = 0; i < ids.length; i++) {
			// getNextStartedActivity removes the intent it returns, so each click is checked only
			// against the activity it started.
			main.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
