package com.fennovan.lovesnow.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small disk cache of bitmaps, one file per key in its folder, holding at most a given number
 * of bytes: when a put goes over, the least recently used files are deleted. Files are named by
 * the MD5 of their key, and the use order survives restarts through the files' modification
 * times. All methods are synchronized: puts run on pool threads, gets on any thread.
 */
public class DiskLruCache {

	private static final String FILE_PREFIX = "cache_";

	private final File mCacheDir;
	private final long mMaxSize;
	private long mSize = 0;
	/** File name to file, least recently used first. */
	private final LinkedHashMap<String, File> mEntries = new LinkedHashMap<String, File>(32, 0.75f, true);

	private DiskLruCache(File cacheDir, long maxSize) {
		mCacheDir = cacheDir;
		mMaxSize = maxSize;
	}

	/**
	 * The cache folder of that name inside the app's cache folder.
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	/**
	 * Opens the cache in the folder (created if needed), taking in the files a previous run left.
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		cacheDir.mkdirs();
		DiskLruCache cache = new DiskLruCache(cacheDir, maxByteSize);
		File[] files = cacheDir.listFiles();
		if (files != null) {
			List<File> list = new ArrayList<File>();
			for (File file : files) {
				if (file.getName().startsWith(FILE_PREFIX)) {
					list.add(file);
				}
			}
			Collections.sort(list, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return a.lastModified() < b.lastModified() ? -1 : (a.lastModified() == b.lastModified() ? 0 : 1);
				}
			});
			for (File file : list) {
				cache.mEntries.put(file.getName(), file);
				cache.mSize += file.length();
			}
			cache.trimToSize();
		}
		return cache;
	}

	/**
	 * Stores the bitmap under the key (PNG if it has transparency, JPEG otherwise).
	 */
	public synchronized void put(String key, Bitmap bitmap) {
		String name = fileNameFor(key);
		File file = new File(mCacheDir, name);
		File old = mEntries.remove(name);
		if (old != null) {
			mSize -= old.length();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (bitmap.hasAlpha()) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.close();
			out = null;
			mEntries.put(name, file);
			mSize += file.length();
			trimToSize();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The bitmap stored under the key, or null.
	 */
	public synchronized Bitmap get(String key) {
		String name = fileNameFor(key);
		File file = mEntries.get(name);
		if (file == null) {
			return null;
		}
		if (!file.exists()) {
			mEntries.remove(name);
			return null;
		}
		file.setLastModified(System.currentTimeMillis());
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public synchronized boolean containsKey(String key) {
		return mEntries.containsKey(fileNameFor(key));
	}

	/**
	 * The path of the file stored under the key, or null when there is none.
	 */
	public synchronized String getPath(String key) {
		File file = mEntries.get(fileNameFor(key));
		return file == null ? null : file.getAbsolutePath();
	}

	/**
	 * Deletes the least recently used files until the cache fits its maximum size.
	 */
	private void trimToSize() {
		Iterator<Map.Entry<String, File>> iterator = mEntries.entrySet().iterator();
		while (mSize > mMaxSize && iterator.hasNext()) {
			File file = iterator.next().getValue();
			mSize -= file.length();
			file.delete();
			iterator.remove();
		}
	}

	private static String fileNameFor(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(FILE_PREFIX);
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
