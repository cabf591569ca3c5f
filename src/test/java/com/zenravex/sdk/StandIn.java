/*
 * Gives each test a clean SDK and a freshly started local server. Static SDK fields are cleared
 * through reflection before the StandInServer starts, and tests then seed and read its state.
 * unreachable() switches the http.proxyPort system property between the server's port and a port
 * that was just freed, so network calls can be made to fail and then recover. waitUntil polls a
 * condition while draining the Robolectric main looper, so callbacks that background work posts to
 * the main thread get to run between checks.
 */
package com.zenravex.sdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.UserSessionStore;
import com.zenravex.stub.StandInServer;
import com.zenravex.stub.StandInState;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.rules.ExternalResource;

/**
 * Shared test rule: before each test it clears the SDK's process-wide state and starts a fresh
 * server stand-in that the proxy properties point at; after it, stops the stand-in.
 * Use: {@code @Rule public StandIn standIn = new StandIn();} then {@code standIn.state}.
 */
public class StandIn extends ExternalResource {
	public StandInServer server;
	public StandInState state;

	@Override
	protected void before() throws Throwable {
		// Cleared so that objects cached in these static fields by one test cannot carry its
		// session or settings into the next.
		clearStatic(ApiClient.class, "instance");
		clearStatic(UserSessionStore.class, "instance");
		CmgeAppService.account = null;
		CmgeAppService.appInfo = null;
		CmgeAppService.loggedIn = false;
		server = new StandInServer().start();
		state = server.state;
	}

	@Override
	protected void after() {
		server.stop();
	}

	/**
	 * Works only on static fields, because set(null, null) passes no receiver; getDeclaredField
	 * throws if the name is not declared on that exact class.
	 */
	public static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Points the proxy at a port where nothing listens (true) or back at the stand-in (false). */
	public void unreachable(boolean on) throws Exception {
		int port = server.getPort();
		if (on) {
			// Binding port 0 lets the OS pick a free port, and closing the socket at once leaves a
			// port where nothing is listening, so proxied connections are refused.
			ServerSocket closed = new ServerSocket(0);
			port = closed.getLocalPort();
			closed.close();
		}
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	public static void waitUntil(Condition condition) throws Exception {
		// The deadline is checked only after each try, so the condition is always checked at least
		// once, and is checked again every 20 ms after that.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs whatever background threads posted to the main thread, so
			// conditions that depend on UI callbacks can become true.
			shadowOf(getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}
}
