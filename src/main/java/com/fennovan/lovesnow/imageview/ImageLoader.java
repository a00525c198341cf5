package com.fennovan.lovesnow.imageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fennovan.lovesnow.net.HttpGetConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

/**
 * Downloads one picture when run (on a pool thread) and hands the decoded Bitmap to its observer,
 * on that same thread. The observer (ImageLoadView) caches it and shows it on the main thread.
 * Nothing is reported when the download or the decoding fails.
 */
public class ImageLoader extends Observable implements Runnable {

	private String imageUrl;

	public ImageLoader(String imageUrl, Observer observer) {
		this.imageUrl = imageUrl;
		addObserver(observer);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public void run() {
		InputStream in = new HttpGetConnector(new ImageRequest(imageUrl)).getGetResponse();
		if (in == null) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
		}
		if (bitmap != null) {
			setChanged();
			notifyObservers(bitmap);
		}
	}
}
