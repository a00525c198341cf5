package com.fennovan.lovesnow.net;

import com.fennovan.lovesnow.request.BasePostRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpPostConnector extends BaseHttpPostConnector {
	private HttpPost httpPost;
	/**
	 * At most five attempts, two more than the GET connector.
	 */
	private final int REPEATS = 5;

	private final int CONNECT_TIMEOUT = 1000 * 5; // milliseconds
	private final int READ_TIMEOUT = 1000 * 10; // milliseconds

	@SuppressWarnings("unused")
	private HttpPostConnector() {
	}

	/**
	 * The HttpPost is built once, and each attempt sends that same request again.
	 */
	public HttpPostConnector(BasePostRequest request) {
		httpPost = request.executeToEntity();
	}

	@Override
	public InputStream getPostResponse() {
		// One client serves every attempt of this call.
		HttpClient client = new DefaultHttpClient();

		int repeat = 0;
		InputStream resource = null;
		while (repeat < REPEATS) {
			try {
				// Timeouts go on the request's params, not on the client.
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						CONNECT_TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParameters, READ_TIMEOUT);
				// 自动重定向至新的URL
				HttpClientParams.setRedirecting(httpParameters, true);
				httpPost.setParams(httpParameters);
				HttpResponse response = client.execute(httpPost);
		        int statusCode = response.getStatusLine().getStatusCode();
				// Only 200 yields a body. Other statuses pause 0.5 s and retry.
				if (statusCode == HttpURLConnection.HTTP_OK)
					resource = response.getEntity().getContent();
				else
					throw new RuntimeException();
				// Leaves the loop with the entity stream unread.
				break;
			} catch (IOException ioException) {
				// Only a request that could not connect is sent again, at once. After a read timeout
				// or a lost response the server may already have acted on it, so the call fails.
				if (!(ioException instanceof ConnectException)
						&& !(ioException instanceof ConnectTimeoutException))
					break;
				repeat++;
			} catch (RuntimeException runtimeException) {
				repeat++;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			} catch (Exception e) {
			}
		}
		// Null if the call failed; its connections are then let go here.
		if (resource == null)
			client.getConnectionManager().shutdown();
		return resource;
	}
}
