/*
 * Wraps an image URL as a GET request whose REST string is that URL, returned unchanged.
 */
package com.fennovan.lovesnow.imageview;

import com.fennovan.lovesnow.request.BaseGetRequest;

public class ImageRequest extends BaseGetRequest {

	private String imageUrl;
	
	private ImageRequest() {
		
	}
	
	public ImageRequest(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	@Override
	public String executeToREST() {
		return imageUrl;
	}
}
