// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which cannot be had here; WeChat
// is not installed on this machine, so nothing is ever sent to it.
package com.tencent.mm.sdk.openapi;

/**
 * A web page link carried by a WXMediaMessage.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
