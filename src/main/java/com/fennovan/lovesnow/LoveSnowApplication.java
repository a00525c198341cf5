package com.fennovan.lovesnow;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Where the app starts: Universal Image Loader is set up here, before any screen calls
 * displayImage, including a screen restored without the launcher.
 */
public class LoveSnowApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
