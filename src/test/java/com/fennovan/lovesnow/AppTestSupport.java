package com.fennovan.lovesnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fennovan.lovesnow.constants.ApiConstant;
import com.fennovan.lovesnow.server.StubServer;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs each test class against its own replacement server on a free loopback port, with the API
 * setting pointing at it, and follows the app from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected static StubServer server;

	/** What a gateway in front of the server answers when the server is down. */
	protected static final String ERROR_PAGE = "<html><body><h1>502 Bad Gateway</h1></body></html>";

	/** The server's own error reply, with no data. */
	protected static final String REFUSAL = "{\"code\":10001,\"message\":\"服务繁忙\"}";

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

	/** Holds every HttpTaskManager thread until the latch counts down: requests made meanwhile wait for it. */
	protected static CountDownLatch holdRequests() {
		CountDownLatch release = new CountDownLatch(1);
		for (int i = 0; i < ReflectionHelpers.<Integer>getStaticField(HttpTaskManager.class, "POOL_SIZE"); i++) {
			HttpTaskManager.getInstance().submit(() -> {
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		return release;
	}

	/** Waits until the requests made so far have run, then runs on the main looper what they posted. */
	protected static void requestsDone() throws Exception {
		int threads = ReflectionHelpers.<Integer>getStaticField(HttpTaskManager.class, "POOL_SIZE");
		CountDownLatch all = new CountDownLatch(threads);
		for (int i = 0; i < threads; i++) {
			// All threads meet here only once every request queued before has run.
			HttpTaskManager.getInstance().submit(() -> {
				all.countDown();
				try {
					all.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		assertTrue("requests still running", all.await(20, TimeUnit.SECONDS));
		idle();
	}

	/** The intent that the activity started last, which must open the given screen. */
	protected static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Posts a form to the replacement server; the reply's text. */
	protected static String post(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return StringUtils.convertStreamToString(conn.getInputStream());
	}

	/** One API call in the app's envelope, as test set-up; the reply's data, which must be a success. */
	protected static JsonElement call(String path, String data) throws Exception {
		String params = "{\"source\":\"app.android\",\"trace_id\":\"" + System.nanoTime() + "\",\"data\":" + data + "}";
		JsonObject reply = JsonParser.parseString(post(path, "params=" + URLEncoder.encode(params, "UTF-8")))
				.getAsJsonObject();
		assertEquals(reply.toString(), 10000, reply.get("code").getAsInt());
		return reply.get("data");
	}

	/**
	 * Points the API setting at a server that answers each call to the path with the page, and hands every other call
	 * on to the replacement server; closing it points the setting back.
	 */
	protected static AutoCloseable answering(String path, String page) throws Exception {
		URI base = URI.create(server.getBaseUrl());
		HttpServer front = HttpServer.create(new InetSocketAddress(base.getHost(), 0), 0);
		front.createContext("/", exchange -> {
			String called = exchange.getRequestURI().getPath();
			String reply = page;
			if (!called.equals(path)) {
				try {
					reply = post(called, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		front.start();
		System.setProperty(ApiConstant.API_SERVER_PROPERTY, base.getScheme() + "://" + base.getHost() + ":" + front.getAddress().getPort());
		return () -> {
			System.setProperty(ApiConstant.API_SERVER_PROPERTY, server.getBaseUrl());
			front.stop(0);
		};
	}

	/** The resort's season as the server publishes it (work_day): {start, end}. */
	protected static LocalDate[] season(String resort) throws Exception {
		JsonObject workDay = call("/app/snowpark/detail", "{\"snow_park_code\":\"" + resort + "\"}").getAsJsonObject()
				.getAsJsonObject("work_day");
		return new LocalDate[] { LocalDate.parse(workDay.get("start").getAsString()), LocalDate.parse(workDay.get("end").getAsString()) };
	}

	/** The resort's sold-out dates as the server publishes them. */
	protected static JsonArray soldOut(String resort) throws Exception {
		return call("/app/snowpark/limit_date", "{\"snow_park_code\":\"" + resort + "\"}").getAsJsonObject().getAsJsonArray("sell_out");
	}

	/** The first day from today in the resort's season that is not sold out. */
	protected static LocalDate skiDay(String resort) throws Exception {
		LocalDate start = season(resort)[0];
		LocalDate day = start.isAfter(LocalDate.now()) ? start : LocalDate.now();
		JsonArray soldOut = soldOut(resort);
		while (soldOut.contains(new JsonPrimitive(day.toString()))) {
			day = day.plusDays(1);
		}
		return day;
	}

	/** Opens the screen that the activity started last. */
	protected static <T extends Activity> T openNext(Activity from, Class<T> expected) {
		return Robolectric.buildActivity(expected, nextStarted(from, expected)).setup().get();
	}
}
