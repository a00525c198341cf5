/*
 * GET request whose address is just the image URL it was built with.
 */
package com.fennovan.lovesnow.request;

public class ImageRequest extends BaseGetRequest {
	
	private String imageUrl;

	/**
	 * Private, so every instance has to be given a URL.
	 */
	private ImageRequest() {
		super();
	}

	public ImageRequest(String imageUrl) {
		super();
		this.imageUrl = imageUrl;
	}

	@Override
	public String executeToREST() {
		return imageUrl;
	}
	

}
