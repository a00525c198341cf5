/*
 * Keeps one shared instance, built from the first context passed to getInstance; later contexts
 * are ignored. get and getThumb look in memory, then on disk, and otherwise decode a local file at
 * the given path with down-sampling, then store the result at both levels. put stores
 * asynchronously on the HttpTaskManager pool, while remove and clear touch memory only.
 */
package com.fennovan.lovesnow.imageview;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.fennovan.lovesnow.threadpool.HttpTaskManager;

import java.io.File;

/**
 * Two-level image cache: memory LRU first, then disk. The image URL or file path is the key at
 * both levels; a thumbnail's key has "thumb:" before it.
 */
public class ImageCacheManager {

	private static ImageCacheManager imageManager;
	private LruCache<String, Bitmap> memoryCaches;
	private DiskLruCache diskCaches;
	private Context context;
	private static final String DISK_CACHE_SUBDIR = "disk_cache";
	/**
	 * 100 MB, that is 104,857,600 bytes.
	 */
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 100;
	
	private ImageCacheManager() {

	}

	private ImageCacheManager(Context context) {
		if (memoryCaches == null) {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClass = activityManager.getMemoryClass();
			// A third of the app's memory class, in bytes: with a memory class of 48 the limit is
			// 1024*1024*48/3 = 16,777,216 bytes.
			final int cacheSize = 1024 * 1024 * memoryClass / 3;
			Log.i("msg", "cacheSize  = " + cacheSize);
			memoryCaches = new LruCache<String, Bitmap>(cacheSize) {
				protected int sizeOf(String key, Bitmap bitmap) {
					// Sizes are in bytes to match the limit; a 100 by 100 ARGB_8888 bitmap has 400
					// row bytes and counts as 40,000.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
			// 初始化磁盘缓存
			// 磁盘缓存默认大小
			File diskCacheDir = DiskLruCache.getDiskCacheDir(context,
					DISK_CACHE_SUBDIR);
			diskCaches = DiskLruCache.openCache(context, diskCacheDir,
					DISK_CACHE_SIZE);
		}
	}

	/**
	 * Synchronized, so concurrent first calls build only one instance.
	 */
	public synchronized static ImageCacheManager getInstance(Context context) {
		if (imageManager == null) {
			imageManager = new ImageCacheManager(context);
		}
		return imageManager;
	}

	public void put(final String imageUrl, final Bitmap bitmap) { // 将地址和Bitmap资源保存进--LruCache集合
		// The work runs on a pool thread, so the bitmap may not yet be cached when put returns.
		HttpTaskManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				memoryCaches.put(imageUrl, bitmap);
				
				// 如果磁盘缓存中不存在才文件存储
				if (!containsDiskLruKey(imageUrl)) {
					diskCaches.put(imageUrl, bitmap);
				}
			}
		});
		
	}

	public Bitmap get(String imageUrl) {
		Bitmap bitmap = memoryCaches.get(imageUrl);	// 先从内存读取
		if (bitmap == null) {
			bitmap = diskCaches.get(imageUrl);		// 再从磁盘读取
			if (bitmap != null) { // 取出来之后，存进内存咯，用于做下次加载的缓存。
				// A disk hit is copied into memory, so the next get skips the disk.
				memoryCaches.put(imageUrl, bitmap);// 存进内存
			} else {	// 若磁盘没有图片，则创建到磁盘
				// 用于获取一些图片原始尺寸信息，但不分配内存
				BitmapFactory.Options options = new BitmapFactory.Options();
				// 仅获取图片大小
				options.inJustDecodeBounds = true;
				// If nothing decodable is at the path, outWidth and outHeight are -1, sampling is
				// skipped, the full decode returns null and nothing is cached.
				BitmapFactory.decodeFile(imageUrl, options);
				// 读取图片尺寸
				int imageWidth = options.outWidth;
				int imageHeight = options.outHeight;
				int requestWidth = 1200;
				int requestHeight = 1200;

				if (imageWidth > requestWidth
						|| imageHeight > requestHeight) {
					float scale;
					if (requestWidth / imageWidth < requestHeight / imageHeight) {
						scale = imageWidth / requestWidth;
					} else {
						scale = imageHeight / requestHeight;
					}
					options.inSampleSize = (int) Math.ceil(scale) * 2;	// 对图片按2的多少次方进行缩减
				}
				// 获取图片
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(imageUrl, options);
				if (bitmap != null) {
					// Stored under the path itself, so later calls with the same path hit the
					// cache.
					diskCaches.put(imageUrl, bitmap);
					memoryCaches.put(imageUrl, bitmap);
				}
			}
		}

		return bitmap;
	}
	
	/**
	 * 缩略图
	 */
	public Bitmap getThumb(String imageUrl) {
		// Thumbnails have keys of their own, so get never returns one as the full image.
		String thumbKey = "thumb:" + imageUrl;
		Bitmap bitmap = memoryCaches.get(thumbKey);	// 先从内存读取
		if (bitmap == null) {
			bitmap = diskCaches.get(thumbKey);		// 再从磁盘读取
			if (bitmap != null) { // 取出来之后，存进内存咯，用于做下次加载的缓存。
				memoryCaches.put(thumbKey, bitmap);// 存进内存
			} else {	// 若磁盘没有图片，则创建到磁盘
				// 缩略图大小
				int requestWidth = 100;
				int requestHeight = 100;
				// 用于获取一些图片原始尺寸信息，但不分配内存
				BitmapFactory.Options options = new BitmapFactory.Options();
				// 仅获取图片大小
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageUrl, options);
				// 读取图片尺寸
				int imageWidth = options.outWidth;
				int imageHeight = options.outHeight;
				
				if (imageWidth > requestWidth
						|| imageHeight > requestHeight) {
					float scale;
					if (requestWidth / imageWidth < requestHeight / imageHeight) {
						scale = imageWidth / requestWidth;
					} else {
						scale = imageHeight / requestHeight;
					}
					options.inSampleSize = (int) Math.ceil(scale);	// 对图片按2的多少次方进行缩减
				}		    
				// 获取图片
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(imageUrl, options);
				if (bitmap != null) {
					diskCaches.put(thumbKey, bitmap);
					memoryCaches.put(thumbKey, bitmap);
				}
			}
		}

		return bitmap;
	}
	
	/***
	 * 根据图片Url 获取图片磁盘中存储路径
	 */
	public String getPath(String imageUrl) {
		return diskCaches.getPath(imageUrl);
	}

	public void remove(String imageUrl) { // 将这个地址指定的资源从内存缓存移除
		// Only memory is touched; a disk copy remains, and the next get reloads it.
		memoryCaches.remove(imageUrl);
	}

	public void clear() {	// 清空内存缓存
		// Disk entries survive, so later gets refill memory from disk.
		memoryCaches.evictAll();
	}
	
	/**
     * 检查磁盘缓存中是否存在该文件
     */
    public boolean containsDiskLruKey(String url) {
        return diskCaches.containsKey(url);
    }
}
