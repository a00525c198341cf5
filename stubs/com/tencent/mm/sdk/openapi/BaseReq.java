// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which cannot be had here; WeChat
// is not installed on this machine, so nothing is ever sent to it.
package com.tencent.mm.sdk.openapi;

/**
 * Base of the requests sent to WeChat.
 */
public abstract class BaseReq {

	/** Identifies the request in WeChat's answer. */
	public String transaction;
}
