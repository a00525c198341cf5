/*
 * Stores order numbers in the order-number table together with a bind flag, where 0 means unbound
 * and any other value counts as bound. All inserts go through insertOrderNum. updateOrderNums
 * replaces the whole table and addAll appends; both mark every number as bound. The unbound
 * queries scan all rows and test the flag in Java.
 */
package com.fennovan.lovesnow.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class OrderNumberDao
{
	private LoveSnowDBHelper mHelper;
	private Context mContext;

	public OrderNumberDao(Context context)
	{
		mContext = context;
		mHelper = new LoveSnowDBHelper(mContext, "DB_LOVE_SNOW");
	}
	
	/**
	 * Returns the new row id, or -1 if SQLite rejects the insert; existing equal numbers are not
	 * checked, so duplicates are possible.
	 */
	public long insertOrderNum(String ordernum, int hasBind)
	{
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = mHelper.getWritableDatabase();

		cv.put(LoveSnowDBHelper.ORDER_NUMBER, ordernum);
		cv.put(LoveSnowDBHelper.HAS_ORDER_BIND, hasBind);
		long id = db.insert(LoveSnowDBHelper.TABLE_NAME_ORDER_NUMBER, null, cv);
		return id;
	}

	/**
	 * Returns numbers from bound and unbound rows alike, in the order the query yields them; an
	 * empty table gives an empty list.
	 */
	public List<String> getAllOrderNumbers()
	{
		List<String> orderNumbers = new ArrayList<String>();
		SQLiteDatabase db = mHelper.getReadableDatabase();

		Cursor cursor = db.query(LoveSnowDBHelper.TABLE_NAME_ORDER_NUMBER, null, null, null, null, null, null);

		int orderNumColumn = cursor.getColumnIndex(LoveSnowDBHelper.ORDER_NUMBER);
		while (cursor.moveToNext())
		{
			String ordernum = cursor.getString(orderNumColumn);
			orderNumbers.add(ordernum);
		}
		cursor.close();
		return orderNumbers;
	}
	
	public List<String> getAllUnbindOrders()
	{
		List<String> orderNumbers = new ArrayList<String>();
		SQLiteDatabase db = mHelper.getReadableDatabase();

		Cursor cursor = db.query(LoveSnowDBHelper.TABLE_NAME_ORDER_NUMBER, null, null, null, null, null, null);

		int orderNumColumn = cursor.getColumnIndex(LoveSnowDBHelper.ORDER_NUMBER);
		int orderBindStatusColumn = cursor.getColumnIndex(LoveSnowDBHelper.HAS_ORDER_BIND);
		while (cursor.moveToNext())
		{
			String ordernum = cursor.getString(orderNumColumn);
			int hasBind = cursor.getInt(orderBindStatusColumn);
			if(hasBind == 0)
			{
				orderNumbers.add(ordernum);
			}
		}
		cursor.close();
		return orderNumbers;
	}
	
	/**
	 * Stops at the first row with flag 0, so it returns true as soon as any unbound order exists
	 * and false for an empty table.
	 */
	public boolean hasUnBindOrders()
	{
		boolean hasUnbind = false;
		SQLiteDatabase db = mHelper.getReadableDatabase();

		Cursor cursor = db.query(LoveSnowDBHelper.TABLE_NAME_ORDER_NUMBER, null, null, null, null, null, null);

		int orderBindStatusColumn = cursor.getColumnIndex(LoveSnowDBHelper.HAS_ORDER_BIND);
		while (cursor.moveToNext())
		{
			int hasBind = cursor.getInt(orderBindStatusColumn);
			if(hasBind == 0)
			{
				hasUnbind = true;
				break;
			}
		}
		cursor.close();
		return hasUnbind;
	}
	
	public void updateOrderNums(List<String> orderNums)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.delete(LoveSnowDBHelper.TABLE_NAME_ORDER_NUMBER, null, null);
		
		for(int i = 0; i < orderNums.size(); i++){
			insertOrderNum(orderNums.get(i), 1);
		}
	}
	
	/**
	 * Unlike updateOrderNums this keeps existing rows, so a number already present is stored
	 * again.
	 */
	public void addAll(List<String> orderNums)
	{
		for(int i = 0; i < orderNums.size(); i++){
			insertOrderNum(orderNums.get(i), 1);
		}
	}
	
	public boolean deleteOrderNum(String orderNum)
	{
		boolean success = true;
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// Removes every row whose number equals the argument, and reports false only when no row
		// matched.
		int count = db.delete(LoveSnowDBHelper.TABLE_NAME_ORDER_NUMBER, LoveSnowDBHelper.ORDER_NUMBER + "=?", new String[]{orderNum});
        if(count == 0){
            success = false;
        }
        return success;
    }
}
