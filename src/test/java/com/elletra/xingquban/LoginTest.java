/*
 * Covers logging in through the Login screen and getting back a session that ended. submit fills
 * the two fields and taps login without waiting; the tests then poll for the result, because the
 * answer arrives asynchronously. The last test ends a session with a direct exit call and checks
 * that a screen loading user data still succeeds. It also checks the app ends up with a token the
 * server accepts.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.entity.User;
import com.elletra.xingquban.login.Login;
import com.elletra.xinquban.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Logging in, and a call answered 301 logged in again by TokenTools.
 */
public class LoginTest extends AppTestBase {

	/**
	 * Each call builds a fresh Login screen, so a second submit does not reuse the first screen's
	 * fields or state.
	 */
	private Login submit(String mobile, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void seededAccountOpensMain() throws Exception {
		final Login login = submit("13800000008", PASSWORD);
		waitFor("MainActivity", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// A successful login starts MainActivity and finishes the Login screen.
		assertTrue(login.isFinishing());
		assertEquals("8", app().getCurrentUser().getUser_id());
		assertTrue(app().isLogin());
		assertEquals("8", app().getUserName());
		// MainActivity now stays open
		assertTrue(!Robolectric.buildActivity(MainActivity.class, next).setup().get().isFinishing());
	}

	@Test
	public void wrongPasswordShowsInfoAndEmptyFieldIsRefused() throws Exception {
		submit("13800000008", "wrong");
		// The wrong-password reply comes back asynchronously, so the test waits for any toast
		// before checking its text.
		waitFor("toast", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(app().getCurrentUser());

		Login empty = submit("13800000008", "");
		// An empty field is refused before any request, so the toast is there at once and nothing
		// is started.
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(empty).peekNextStartedActivity());
	}

	@Test
	public void expiredSessionIsLoggedInAgainAndTheCallGoesThrough() throws Exception {
		User user = loginAs("13800000001");
		String me = "https://api.interest-class.example/api.php/User/do.html?uid=1&token=" + user.getToken();
		// 同一用户在另一台设备上退出：会话结束
		call("GET", AppConstants.EXIT + "?uid=1&token=" + user.getToken(), null);
		assertEquals(301, new JSONObject(call("GET", me, null)).getInt("status"));

		final MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		// The nickname appears only once the profile call has gone through after the 301.
		waitFor("nickname", new Callable<Boolean>() {
			public Boolean call() {
				return "小明妈妈".equals(((TextView) my.findViewById(R.id.my_niCheng)).getText().toString());
			}
		});
		assertEquals("等级：二年级", ((TextView) my.findViewById(R.id.wodedengji)).getText().toString());
		// After the new login the app holds the same token, and the server accepts it again with
		// 200.
		assertEquals(user.getToken(), app().getCurrentUser().getToken());
		assertEquals(200, new JSONObject(call("GET", me, null)).getInt("status"));
	}
}
