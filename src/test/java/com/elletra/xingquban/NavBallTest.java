/*
 * Robolectric tests of the floating navigation ball on the user's page: a tap on the ball swaps it
 * for a circular menu whose buttons each start one of five screens and finish the page, while a
 * drag leaves the ball showing and opens no menu.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elletra.xingquban.base.App;
import com.elletra.xingquban.widget.CircleMenuView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The nav ball opens each of its five screens when tapped, and nothing when dragged. */
public class NavBallTest extends PersonalTestBase {

	/**
	 * Parallel to SCREENS; null marks the home button, which is found by its position instead of
	 * by its text.
	 */
	static final String[] LABELS = { "发现", "我的", "找机构", "找群组", null };
	static final Class<?>[] SCREENS = { RecentActivity.class, MyActivity.class, FindInstitutionActivity.class,
			FindGroupActivity.class, MainActivity.class };

	@Test
	public void ballOpensEachScreen() throws Exception {
		loginAs(USER7);
		for (int i = 0; i < SCREENS.length; i++) {
			// Each round builds a fresh page, because the button pressed in the previous round
			// finished it.
			MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().windowFocusChanged(true).get();
			assertNotNull(App.windowManager);
			PopupWindow ball = latestPopup();
			assertTrue(ball.isShowing());
			tap(ball.getContentView());
			PopupWindow menu = latestPopup();
			assertNotSame(ball, menu);
			assertFalse(ball.isShowing());
			// The menu popup's root holds the CircleMenuView as its first child.
			CircleMenuView open = (CircleMenuView) ((ViewGroup) menu.getContentView()).getChildAt(0);
			View button = LABELS[i] == null ? open.getChildAt(4) : findText(open, LABELS[i]);// 中间是首页
			button.performClick();
			started(a, SCREENS[i]);
			assertTrue(a.isFinishing());
			// 结束的界面上不再重建悬浮球
			assertSame(menu, latestPopup());
			assertFalse(menu.isShowing());
		}
	}

	@Test
	public void draggingTheBallLeftAndUpOpensNothing() throws Exception {
		loginAs(USER7);
		Robolectric.buildActivity(MyActivity.class).setup().windowFocusChanged(true);
		PopupWindow ball = latestPopup();
		View view = ball.getContentView();
		long t = SystemClock.uptimeMillis();
		// Down at (100,100), then a move and an up at (60,40): 40 px to the left and 60 px up.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 40, 0));
		assertSame(ball, latestPopup());
		assertTrue(ball.isShowing());
	}

	/**
	 * The most recently shown popup window that Robolectric recorded for the application, so any
	 * newly shown popup replaces the result.
	 */
	static PopupWindow latestPopup() {
		return shadowOf(app()).getLatestPopupWindow();
	}

	/**
	 * A down and an up at the same point 50 ms apart, with no move in between.
	 */
	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
