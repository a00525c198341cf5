package com.fennovan.lovesnow.net;

import com.fennovan.lovesnow.request.BaseGetRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class HttpGetConnector extends BaseHttpGetConnector {
	private URL url;
	/**
	 * Total attempts, not retries: at most three connections before null is returned.
	 */
	private final int REPEATS = 3;

	private final int CONNECT_TIMEOUT = 1000 * 5; // milliseconds
	private final int READ_TIMEOUT = 1000 * 10; // milliseconds
	private URLConnection connection = null;

	@SuppressWarnings("unused")
	private HttpGetConnector() {
	}

	/**
	 * Builds the URL once. Every attempt in getGetResponse reuses it.
	 */
	public HttpGetConnector(BaseGetRequest request) {
		try {			
			url = new URL(request.executeToREST());

		} catch (MalformedURLException e) {
		}
	}
	@Override
	public InputStream getGetResponse() {
		InputStream resource = null;
		int repeat = 0;
		// Worst case: 3 attempts, each up to 5 s to connect and 10 s to read, plus a 1 s pause
		// after any non-IO failure.
		while (repeat < REPEATS) {
			try {
				connection = url.openConnection();
				connection.setConnectTimeout(CONNECT_TIMEOUT);
				connection.setReadTimeout(READ_TIMEOUT);
				// The cast needs an http or https URL. getResponseCode also sends the request.
				int statusCode = ((HttpURLConnection) connection).getResponseCode();
				// Any status but 200 counts as a failure and is retried after the pause, with this
				// connection let go first.
				if (statusCode != HttpURLConnection.HTTP_OK) {
					((HttpURLConnection) connection).disconnect();
					throw new RuntimeException();
				}

				resource = connection.getInputStream();
				if (resource == null)
					throw new RuntimeException();
				// Ends the loop holding the open stream, which the caller reads.
				repeat = REPEATS;
			} catch (IOException ioException) {
				// IO errors, timeouts included, retry at once without pausing, with the failed
				// connection let go first.
				if (connection instanceof HttpURLConnection)
					((HttpURLConnection) connection).disconnect();
				repeat++;
			} catch (RuntimeException runtimeException) {
				repeat++;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			} catch (Exception e) {
			}
		}
		// Null if every attempt failed.
		return resource;
	}
}
