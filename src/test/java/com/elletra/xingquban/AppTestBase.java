package com.elletra.xingquban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.AppConstants;
import com.elletra.xingquban.entity.User;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.TypegifView;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Robolectric tests against the server replacement: starts it, logs a seeded user in as Login
 * does, and waits for the app's network answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final String PASSWORD = "123456";

	/**
	 * Starts the server and resolves every host once: the app calls start() on queues that
	 * Volley.newRequestQueue already started, which interrupts a dispatcher that may hold a request,
	 * and the JDK cannot read the hosts file on an interrupted thread (harmless on a device). With
	 * -Dsun.net.inetaddr.ttl=-1 the address cache answers from then on.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
		String hosts = new String(Files.readAllBytes(Paths.get(System.getProperty("jdk.net.hosts.file"))), "UTF-8");
		for (String host : hosts.trim().split("\\s+")) {
			InetAddress.getAllByName(host);
		}
	}

	/** While set, every connection the app opens fails, as with no network. */
	protected static volatile boolean offline;

	/**
	 * Connections go through this selector: an API call over plain HTTP (it would carry the user's
	 * id, token or password in clear) and any call while offline go to a port where nothing
	 * listens, so they fail as a lost network does.
	 */
	static {
		final ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (offline || "http".equals(uri.getScheme()) && String.valueOf(uri.getPath()).startsWith("/api.php/")) {
					return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
				}
				return direct.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	@After
	public void online() {
		offline = false;
	}

	protected static App app() {
		return App.getInstance();
	}

	/** Logs the seeded user with this mobile in and keeps it in App, as Login does. */
	protected static User loginAs(String mobile) throws Exception {
		JSONObject answer = new JSONObject(call("POST", AppConstants.LOGIN_URL,
				"mobile=" + mobile + "&password=" + PASSWORD));
		User user = new Gson().fromJson(answer.get("data").toString(), User.class);
		app().setUser(user);
		app().setLogin(true);
		app().setUserName(user.getUser_id());
		TokenTools.saveLogin(app(), mobile, PASSWORD);
		return user;
	}

	/** A plain HTTP call to the server replacement, outside the app; answers the body. */
	protected static String call(String method, String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = c.getOutputStream();
			os.write(form.getBytes(StandardCharsets.UTF_8));
			os.close();
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	protected static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** Runs the main looper until the condition holds (network answers arrive there), or fails. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until the latest toast says this. */
	protected static void waitToast(final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Whether a loading animation shows on this screen. */
	protected static boolean loadingShown(Activity activity) {
		java.util.ArrayList<View> views = new java.util.ArrayList<View>();
		views.add(activity.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof TypegifView) {
				return true;
			}
			if (views.get(i) instanceof ViewGroup) {
				for (int c = 0; c < ((ViewGroup) views.get(i)).getChildCount(); c++) {
					views.add(((ViewGroup) views.get(i)).getChildAt(c));
				}
			}
		}
		return false;
	}

	/** Waits for the loading animation to go after a request failed; the screen says why. */
	protected static void waitFailed(final Activity activity) throws Exception {
		waitFor("the loading animation hidden", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !loadingShown(activity);
			}
		});
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
	}

	/** Volley's dispatcher threads alive: five for each request queue that runs. */
	protected static int volleyThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += (t instanceof NetworkDispatcher || t instanceof CacheDispatcher) && t.isAlive() ? 1 : 0;
		}
		return n;
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the screen the activity opens next and starts it with the Intent it built. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
		return start(cls, started(from, cls));
	}

	/** Waits until the screen the app opened last is this one; answers the Intent it built. */
	protected static Intent started(final Activity from, final Class<?> cls) throws Exception {
		waitFor(cls.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next = shadowOf(from).peekNextStartedActivity();
				return next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName());
			}
		});
		return shadowOf(from).getNextStartedActivity();
	}

	/** The row the list shows at this position, drawn as the list draws it. */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
