// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which cannot be had here; WeChat
// is not installed on this machine, so nothing is ever sent to it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Creates the IWXAPI for an app id. The one it returns sees no WeChat client: it is not installed,
 * registering is accepted and every request fails.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NoWeChatApi();
	}

	private static class NoWeChatApi implements IWXAPI {

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}
	}
}
