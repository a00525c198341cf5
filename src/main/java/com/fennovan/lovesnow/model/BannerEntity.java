package com.fennovan.lovesnow.model;

/**
 * A banner picture from the banner list, filled by Gson: the picture URL (img) and the
 * page it links to (url).
 */
public class BannerEntity extends BaseEntity {
	private String img;
	private String url;

	public BannerEntity() {
		super();
	}

	public BannerEntity(String img, String url) {
		super();
		this.img = img;
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "BannerEntity [img=" + img + ", url=" + url + "]";
	}
}
