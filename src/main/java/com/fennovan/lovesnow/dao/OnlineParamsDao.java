/*
 * Keeps one set of online parameters, an image URL, the downloaded image bytes and an activity
 * URL, in the online-params table and reads them back. The table is treated as holding a single
 * row: updateOnlineParams clears it and inserts a row with no image, setImgData and
 * updateActivityUrl update every row, and each getter reads only the first row returned. The
 * expected order is to store the URLs first, then save the image bytes once downloaded.
 */
package com.fennovan.lovesnow.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class OnlineParamsDao
{
	private LoveSnowDBHelper mHelper;
	private Context context;

	public OnlineParamsDao(Context context)
	{
		this.context = context;
		mHelper = new LoveSnowDBHelper(context, "DB_LOVE_SNOW");
	}

	public long insertOnlineParams(String imgurl, String activityurl)
	{
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = mHelper.getWritableDatabase();

		cv.put(LoveSnowDBHelper.IMG_URL, imgurl);
		cv.put(LoveSnowDBHelper.ACTIVITY_URL, activityurl);
		cv.putNull(LoveSnowDBHelper.IMG_DATA);

		long id = db.insert(LoveSnowDBHelper.TABLE_NAME_ONLINE_PARAMS, null,
				cv);
		return id;
	}
	
	/**
	 * Deleting first keeps the table to one row; the new row's image data is null, so
	 * isImgDownloaded reports false until setImgData runs again.
	 */
	public long updateOnlineParams(String imgurl, String activityurl)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.delete(LoveSnowDBHelper.TABLE_NAME_ONLINE_PARAMS, 
				null,
				null);
		return insertOnlineParams( imgurl, activityurl);
	}
	
	public void setImgData(byte[] data)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(LoveSnowDBHelper.IMG_DATA, data);

		// With no where clause the bytes go to every row; if the table is empty, nothing is
		// written.
		db.update(LoveSnowDBHelper.TABLE_NAME_ONLINE_PARAMS, cv, null,
				null);
	}
	
	public void updateActivityUrl(String url)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(LoveSnowDBHelper.ACTIVITY_URL, url);
		db.update(LoveSnowDBHelper.TABLE_NAME_ONLINE_PARAMS, cv, null,
				null);
	}
	
	public boolean isImgDownloaded()
	{
		// Also false when bytes are stored but BitmapFactory cannot decode them, since
		// decodeByteArray then returns null.
		return getImgBitmap() == null ? false :true;
	}
	
	public Bitmap getImgBitmap()
	{
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(LoveSnowDBHelper.TABLE_NAME_ONLINE_PARAMS, null, null, null,
				null, null, null);
		if(cursor.moveToPosition(0))
		{
			int imgDataColumn = cursor.getColumnIndex(LoveSnowDBHelper.IMG_DATA);
			byte[] in = cursor.getBlob(imgDataColumn);
			if(in != null)
			{
				cursor.close();
				return BitmapFactory.decodeByteArray(in, 0, in.length);
			}
		}
		cursor.close();
		return null;
	}

	public String getImgUrl()
	{
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(LoveSnowDBHelper.TABLE_NAME_ONLINE_PARAMS, null, null, null,
				null, null, null);
		// Returns null when the table is empty, and also when the stored URL itself is null.
		if(cursor.moveToPosition(0))
		{
			int imgUrlColumn = cursor.getColumnIndex(LoveSnowDBHelper.IMG_URL);
			String imgUrl = cursor.getString(imgUrlColumn);
			cursor.close();
			return imgUrl;
		}
		else
		{
			cursor.close();
			return null;
		}
	}
	
	public String getActivityUrl()
	{
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(LoveSnowDBHelper.TABLE_NAME_ONLINE_PARAMS, null, null, null,
				null, null, null);
		if(cursor.moveToPosition(0))
		{
			int activityUrlColumn = cursor.getColumnIndex(LoveSnowDBHelper.ACTIVITY_URL);
			String activityUrl = cursor.getString(activityUrlColumn);
			cursor.close();
			return activityUrl;
		}
		else
		{
			cursor.close();
			return null;
		}
	}
}
