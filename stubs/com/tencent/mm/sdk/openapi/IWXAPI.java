// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which cannot be had here; WeChat
// is not installed on this machine, so nothing is ever sent to it.
package com.tencent.mm.sdk.openapi;

/**
 * The app's handle on the WeChat client.
 */
public interface IWXAPI {

	boolean isWXAppInstalled();

	/** Registers the app id with WeChat; true when accepted. */
	boolean registerApp(String appId);

	/** Sends the request to WeChat; true when WeChat took it. */
	boolean sendReq(BaseReq req);
}
