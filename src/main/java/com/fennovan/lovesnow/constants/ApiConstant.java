package com.fennovan.lovesnow.constants;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * API constants shared by the requests, and the one API setting: the Java system property
 * {@link #API_SERVER_PROPERTY} (for example "http://127.0.0.1:8080") replaces the scheme, host and
 * port of every API URL, while paths and queries stay as the code writes them.
 */
public interface ApiConstant {

	/**
	 * System property naming the API server, like "http://127.0.0.1:8080". Unset or empty, every
	 * URL is used as written.
	 */
	String API_SERVER_PROPERTY = "lovesnow.api.server";

	/**
	 * Where ImageUtils.uploadPortraitToServer posts the portrait (raw JPEG body).
	 */
	String PORTRAIT_UPLOAD_URL = "https://api.example/app/account/upload_portrait";

	/**
	 * Points the given URL at the server named by {@link #API_SERVER_PROPERTY}: scheme, host and
	 * port come from the property, path and query from the URL. For example, with the property set
	 * to "http://127.0.0.1:8080", "https://api.example/app/order/find" becomes
	 * "http://127.0.0.1:8080/app/order/find". Unset, or for a URL that cannot be parsed, the URL
	 * comes back unchanged.
	 */
	static String toServerUrl(String url) {
		String server = System.getProperty(API_SERVER_PROPERTY);
		if (url == null || server == null || server.trim().length() == 0) {
			return url;
		}
		try {
			URI target = new URI(url);
			URI base = new URI(server.trim());
			StringBuilder sb = new StringBuilder();
			sb.append(base.getScheme()).append("://").append(base.getRawAuthority());
			String path = target.getRawPath();
			if (path != null) {
				sb.append(path);
			}
			if (target.getRawQuery() != null) {
				sb.append('?').append(target.getRawQuery());
			}
			return sb.toString();
		} catch (URISyntaxException e) {
			return url;
		}
	}
}
