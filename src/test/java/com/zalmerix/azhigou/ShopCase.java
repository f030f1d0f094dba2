package com.zalmerix.azhigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import com.pingplusplus.android.PaymentActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Starts a fresh shop server stand-in for each test, with the proxy setting pointing the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopCase {
	HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(0);
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		assertEquals(InetSocketAddress.createUnresolved("127.0.0.1", port),
				ProxySelector.getDefault().select(URI.create("http://203.0.113.10/DmgShoping/")).get(0).address());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Points the proxy setting at a server that answers each request with a broken status line, so every
	 * request fails while the proxy stays reachable (an unreachable proxy would send the app to its own hosts).
	 */
	static void breakServer() throws IOException {
		ServerSocket broken = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket s = broken.accept();
					Thread answer = new Thread(() -> {
						try (s) {
							s.getOutputStream().write("broken\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
							s.shutdownOutput();
							s.getInputStream().transferTo(OutputStream.nullOutputStream());
						} catch (IOException e) {
							// the app closed the connection
						}
					});
					answer.setDaemon(true);
					answer.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		System.setProperty("http.proxyPort", String.valueOf(broken.getLocalPort()));
	}

	static MyApp app() {
		return (MyApp) RuntimeEnvironment.getApplication();
	}

	/** Logs a seeded user in the way Login leaves it: in MyApp and in the "user" preferences. */
	static void login(int id, String phone) {
		app().setUser_id(id);
		app().setUser_phone(phone);
		app().getSharedPreferences("user", 0).edit().putInt("user_id", id).putString("user_phone", phone).commit();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Network or none, as Robolectric's ConnectivityManager shadow reports it. */
	static void network(boolean on) {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(on);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void click(View v, int id) {
		v.findViewById(id).performClick();
	}

	/** Waits for the list to hold count rows, and lays them out. */
	static ListView list(Object screen, int id, int count) {
		ListView[] list = new ListView[1];
		waitFor(() -> {
			list[0] = screen instanceof View ? ((View) screen).findViewById(id) : ((Activity) screen).findViewById(id);
			return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == count;
		});
		shadowOf(list[0]).populateItems();
		return list[0];
	}

	static void tap(ListView list, int position) {
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(position);
	}

	/** The test's own look at the stand-in's state. */
	String ask(String action) throws IOException {
		URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/DmgShoping/" + action);
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Answers the payment the way the host would: runs the started PaymentActivity and hands its result back. */
	static void pay(Activity payer) {
		IntentForResult[] started = new IntentForResult[1];
		waitFor(() -> {
			IntentForResult next = shadowOf(payer).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent().getClassName().equals(PaymentActivity.class.getName())) {
				started[0] = next;
			}
			return started[0] != null;
		});
		Activity payment = start(PaymentActivity.class, started[0].intent);
		shadowOf(payer).receiveResult(started[0].intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Checks that the activity started the given screen, and starts it. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}
}
