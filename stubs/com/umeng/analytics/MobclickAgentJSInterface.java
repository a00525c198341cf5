// Stand-in for the Umeng analytics SDK's WebView bridge (com.umeng.analytics.MobclickAgentJSInterface),
// which cannot be had here. The real one installs its own WebChromeClient that passes page events to
// Umeng and everything else to the app's client; here no page events are recorded, so the app's
// client is installed as it is.
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hooks a WebView up to analytics, keeping the given WebChromeClient in charge of the page.
 */
public class MobclickAgentJSInterface {

	public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient client) {
		webView.setWebChromeClient(client);
	}
}
