package com.fennovan.lovesnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fennovan.lovesnow.constants.ApiConstant;
import com.fennovan.lovesnow.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test class against its own replacement server on a free loopback port, with the API
 * setting pointing at it, and follows the app from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty(ApiConstant.API_SERVER_PROPERTY, server.getBaseUrl());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty(ApiConstant.API_SERVER_PROPERTY);
		server.stop();
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the HttpTaskManager threads work and idles the main looper until the condition holds.
	 */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The intent that the activity started last, which must open the given screen. */
	protected static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen that the activity started last. */
	protected static <T extends Activity> T openNext(Activity from, Class<T> expected) {
		return Robolectric.buildActivity(expected, nextStarted(from, expected)).setup().get();
	}
}
