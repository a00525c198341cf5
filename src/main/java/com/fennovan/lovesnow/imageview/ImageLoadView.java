package com.fennovan.lovesnow.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fennovan.lovesnow.threadpool.HttpTaskManager;

import java.util.Observable;
import java.util.Observer;

/**
 * update expects observable to be the ImageLoader and data the Bitmap it loaded. getThumb keeps
 * its thumbnails under keys of their own, apart from what get returns.
 */
public class ImageLoadView extends ImageView implements Observer{

	private Context context;
	private String imageUrl;
	private ImageCacheManager cacheManager;
	private Handler mHandler;
	
	public ImageLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ImageLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ImageLoadView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	private void init() {
		cacheManager = ImageCacheManager.getInstance(context);
	}
	
	
	/**
	 * 设置图片url
	 * @param imageUrl 图片地址
	 * @param handler 图片加载完毕后用于刷新UI
	 */
	public void setImageUrl(String imageUrl, Handler handler) {
		this.imageUrl = imageUrl;
		this.mHandler = handler;
		
		// The tag records which URL this view currently wants. Results for an older URL are
		// ignored.
		setTag(imageUrl);
		Bitmap bitmap = cacheManager.get(imageUrl);
		if(bitmap != null && getTag() != null && getTag().equals(imageUrl)){
			setImageBitmap(bitmap);
		} else {
			// Only the full-size path falls back to loading. The thumbnail path shows only what
			// the cache yields.
			HttpTaskManager taskManager = HttpTaskManager.getInstance();
			ImageLoader loader = new ImageLoader(imageUrl, this);
			taskManager.submit(loader);
		}
	}
	
	/**
	 * 设置缩略图的Url
	 * @param imageUrl 图片地址
	 * @param handler 图片加载完毕后用于刷新UI
	 */
	public void setImageUrlThumb(String imageUrl, Handler handler) {
		this.imageUrl = imageUrl;
		this.mHandler = handler;
		
		setTag(imageUrl);
		Bitmap bitmap = cacheManager.getThumb(imageUrl);
		if(bitmap != null && getTag() != null && getTag().equals(imageUrl)){
			setImageBitmap(bitmap);
		}
		
	}
	
	
	@Override
	public void update(Observable observable, final Object data) {
		// The URL this loader fetched, which the view may since have replaced with another.
		final String loadedUrl = ((ImageLoader) observable).getImageUrl();
		cacheManager.put(loadedUrl, (Bitmap)data);
		// Detaches all observers, so this observable notifies only once.
		observable.deleteObservers();
		// The handler must be non-null and post to the UI thread. put is asynchronous, so the
		// loaded bitmap itself is shown rather than read back from the cache.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(loadedUrl.equals(getTag())){
					setImageBitmap((Bitmap)data);
				}
			}
		});
	}
}
