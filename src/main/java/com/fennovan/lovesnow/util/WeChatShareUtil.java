package com.fennovan.lovesnow.util;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信分享工具：把一个网页链接作为消息发给微信好友。
 */
public class WeChatShareUtil {

	/** The same app id CheckQRCodeActivity checks the WeChat client with. */
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	private static final String SHARE_TITLE = "滑雪邀请";

	/**
	 * Sends the page at url, with the description, to a WeChat chat the user picks.
	 *
	 * @return true when WeChat took the message
	 */
	public static boolean shareWebPageToWechat(Context context, String url, String description) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
		api.registerApp(WECHAT_APP_ID);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = SHARE_TITLE;
		msg.description = description;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}
}
