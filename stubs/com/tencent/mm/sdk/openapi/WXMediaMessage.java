// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which cannot be had here; WeChat
// is not installed on this machine, so nothing is ever sent to it.
package com.tencent.mm.sdk.openapi;

/**
 * A message for WeChat: title, description and its media object.
 */
public class WXMediaMessage {

	/** The content a message carries. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
