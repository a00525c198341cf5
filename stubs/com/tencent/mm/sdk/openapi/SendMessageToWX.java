// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which cannot be had here; WeChat
// is not installed on this machine, so nothing is ever sent to it.
package com.tencent.mm.sdk.openapi;

/**
 * Sending a message to a WeChat chat or to Moments.
 */
public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		/** A chat the user picks. */
		public static final int WXSceneSession = 0;
		/** The user's Moments. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
