/*
 * Drives the app under Robolectric to the first screen a logged-in user sees and renders that
 * screen to a PNG. If MainActivity finishes at once, the Login it started is built from that
 * intent, filled in and clicked. The test then waits until Login starts its next activity and
 * builds MainActivity from that intent with window focus. After the main looper idles, the decor
 * view and the floating-ball popup are drawn onto one bitmap, written out, and the screen's class
 * is checked.
 */
package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elletra.xingquban.login.Login;
import com.elletra.xinquban.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Starts the app (README: mvn -B test -Dtest=StartDriver): opens MainActivity, logs in as a seeded
 * user when Login shows, and saves the screen reached to target/start-screen.png. Not part of the
 * normal test run (its name does not end in Test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartDriver extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity finishing during setup means it has sent the user on to Login, which is the
		// not-logged-in case that StartTest checks.
		if (shown.isFinishing()) {
			final Login login = Robolectric.buildActivity(Login.class,
					shadowOf(app()).getNextStartedActivity()).setup().get();
			((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
			((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
			login.findViewById(R.id.btn_login).performClick();
			// Login's result comes later, so the test polls until an activity has been started;
			// otherwise getNextStartedActivity below could return null.
			waitFor("login", new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(login).peekNextStartedActivity() != null;
				}
			});
			// windowFocusChanged(true) stands in for the focus a device's system gives, and it is
			// what lets the ball popup show.
			shown = Robolectric.buildActivity(MainActivity.class,
					shadowOf(login).getNextStartedActivity()).setup().windowFocusChanged(true).get();
		}
		// Runs queued main-thread work so the decor has its size before drawing; a zero width or
		// height would make createBitmap throw.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = shown.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		// 悬浮球在自己的窗口里（左侧、竖直居中），画在界面之上
		PopupWindow ball = shadowOf(app()).getLatestPopupWindow();
		if (ball != null && ball.isShowing()) {
			View ballView = ball.getContentView().getRootView();
			// Centres the ball vertically at x 0. For example, a 1280 px decor (640dp at xhdpi)
			// and a 160 px ball give an offset of 560.
			canvas.translate(0, (decor.getHeight() - ballView.getHeight()) / 2f);
			ballView.draw(canvas);
		}
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen reached: " + shown.getClass().getName() + ", saved to " + png.getAbsolutePath());
		// The assert comes last so that the PNG is saved even when the wrong screen is reached.
		assertEquals(MainActivity.class, shown.getClass());
	}
}
