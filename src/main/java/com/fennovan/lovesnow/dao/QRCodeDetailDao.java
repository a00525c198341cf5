/*
 * Caches QR-code detail records in the qrcode-detail table and maps rows to and from
 * QRCodeParamsEntityForDB. updateQRCodeDetail replaces the table's contents with a given list
 * through insertQRCodeDetail. The read methods query every row and build one entity per row with
 * the same ten-column mapping. getTodayList and getListByOrdersn filter in Java after reading all
 * rows rather than with a where clause, and needToShowQrcodeOnMain only checks whether any row
 * exists.
 */
package com.fennovan.lovesnow.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennovan.lovesnow.model.QRCodeParamsEntityForDB;

import java.util.ArrayList;
import java.util.List;

public class QRCodeDetailDao
{
	private LoveSnowDBHelper mHelper;
	private Context mContext;

	public QRCodeDetailDao(Context mContext)
	{
		this.mContext = mContext;
		mHelper = new LoveSnowDBHelper(mContext, "DB_LOVE_SNOW");
	}
	
	/**
	 * Delete-then-insert makes the table mirror the list exactly; an empty list leaves the table
	 * empty, and needToShowQrcodeOnMain then returns false.
	 */
	public void updateQRCodeDetail(List<QRCodeParamsEntityForDB> list)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.delete(LoveSnowDBHelper.TABLE_NAME_QRCODE_DETAIL, null, null);
		
		// Entities are inserted in list order, one insert call per entity.
		for(int i = 0; i < list.size(); i++){
			insertQRCodeDetail(list.get(i));
		}
	}

	/**
	 * Copies the entity's ten fields into the columns of the same meaning and returns the new row
	 * id, or -1 if the insert fails; the two price columns are declared INTEGER.
	 */
	public long insertQRCodeDetail(QRCodeParamsEntityForDB entity)
	{
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = mHelper.getWritableDatabase();

		cv.put(LoveSnowDBHelper.NAME, entity.getName());
		cv.put(LoveSnowDBHelper.USER_CODE, entity.getUser_code());
		cv.put(LoveSnowDBHelper.SNOW_DATE, entity.getSnow_date());
		cv.put(LoveSnowDBHelper.FARE_TYPE, entity.getFare_type());
		cv.put(LoveSnowDBHelper.RENT_ITEMS, entity.getRent_items());
		cv.put(LoveSnowDBHelper.SNOW_PARK_NAME, entity.getSnow_park_name());
		cv.put(LoveSnowDBHelper.STATUS, entity.getStatus());
		cv.put(LoveSnowDBHelper.PLEDGE_PRICE, entity.getPledge_price());
		cv.put(LoveSnowDBHelper.ADD_PRICE, entity.getAdd_price());
		cv.put(LoveSnowDBHelper.ORDER_SN, entity.getOrderSn());
		long id = db.insert(LoveSnowDBHelper.TABLE_NAME_QRCODE_DETAIL, null,
				cv);
		return id;
	}

	public ArrayList<QRCodeParamsEntityForDB> getAll()
	{
		ArrayList<QRCodeParamsEntityForDB> mList = new ArrayList<QRCodeParamsEntityForDB>();

		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(LoveSnowDBHelper.TABLE_NAME_QRCODE_DETAIL, null,
				null, null, null, null, null);

		// Column indexes are looked up once before the loop from the constants shared with the
		// create statement; a constant that did not match would give -1 here.
		int nameColumn = cursor.getColumnIndex(LoveSnowDBHelper.NAME);
		int userCodeColumn = cursor.getColumnIndex(LoveSnowDBHelper.USER_CODE);
		int snowDateColumn = cursor.getColumnIndex(LoveSnowDBHelper.SNOW_DATE);
		int fareTypeColumn = cursor.getColumnIndex(LoveSnowDBHelper.FARE_TYPE);
		int rentItemsColumn = cursor.getColumnIndex(LoveSnowDBHelper.RENT_ITEMS);
		int snowParkNameColumn = cursor.getColumnIndex(LoveSnowDBHelper.SNOW_PARK_NAME);
		int statusColumn = cursor.getColumnIndex(LoveSnowDBHelper.STATUS);
		int pledgePriceColumn = cursor.getColumnIndex(LoveSnowDBHelper.PLEDGE_PRICE);
		int addPriceColumn = cursor.getColumnIndex(LoveSnowDBHelper.ADD_PRICE);
		int orderSnColumn = cursor.getColumnIndex(LoveSnowDBHelper.ORDER_SN);

		while (cursor.moveToNext())
		{
			String name = cursor.getString(nameColumn);
			String userCode = cursor.getString(userCodeColumn);
			String snowDate = cursor.getString(snowDateColumn);
			String fareType = cursor.getString(fareTypeColumn);
			String rentItems = cursor.getString(rentItemsColumn);
			String snowParkName = cursor.getString(snowParkNameColumn);
			String status = cursor.getString(statusColumn);
			// Prices come back through getInt, matching the INTEGER type of both price columns.
			int pledgePrice = cursor.getInt(pledgePriceColumn);
			int addPrice = cursor.getInt(addPriceColumn);
			String orderSn = cursor.getString(orderSnColumn);
			
			// The constructor takes values in the order name, user code, snow date, fare type,
			// rent items, park name, status, pledge price, add price, order sn, so a new column
			// must go in the same position here and in both filtered readers.
			QRCodeParamsEntityForDB entity = new QRCodeParamsEntityForDB(name, userCode, snowDate, fareType, rentItems, snowParkName, status, pledgePrice, addPrice, orderSn);
			mList.add(entity);
		}
		// Closing the cursor after the loop releases its resources; the list is returned even when
		// empty.
		cursor.close();
		return mList;
	}
	
	/**
	 * Any row at all makes this true; stored snow dates are not examined, so records for past days
	 * also count.
	 */
	public boolean needToShowQrcodeOnMain()
	{
		boolean needToShow = false;

		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(LoveSnowDBHelper.TABLE_NAME_QRCODE_DETAIL,
				null, null, null, null, null, null);
		if(cursor.getCount() > 0)
		{
			needToShow = true;
		}
		cursor.close();
		return needToShow;	
	}
	
	/**
	 * Keeps only rows whose snow_date string equals today exactly, so the caller must pass the day
	 * in the same text format the records were stored with; a day written in a different layout
	 * matches nothing and the list comes back empty.
	 */
	public ArrayList<QRCodeParamsEntityForDB> getTodayList(String today)
	{
		ArrayList<QRCodeParamsEntityForDB> mList = new ArrayList<QRCodeParamsEntityForDB>();

		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(LoveSnowDBHelper.TABLE_NAME_QRCODE_DETAIL, null,
				null, null, null, null, null);

		int nameColumn = cursor.getColumnIndex(LoveSnowDBHelper.NAME);
		int userCodeColumn = cursor.getColumnIndex(LoveSnowDBHelper.USER_CODE);
		int snowDateColumn = cursor.getColumnIndex(LoveSnowDBHelper.SNOW_DATE);
		int fareTypeColumn = cursor.getColumnIndex(LoveSnowDBHelper.FARE_TYPE);
		int rentItemsColumn = cursor.getColumnIndex(LoveSnowDBHelper.RENT_ITEMS);
		int snowParkNameColumn = cursor.getColumnIndex(LoveSnowDBHelper.SNOW_PARK_NAME);
		int statusColumn = cursor.getColumnIndex(LoveSnowDBHelper.STATUS);
		int pledgePriceColumn = cursor.getColumnIndex(LoveSnowDBHelper.PLEDGE_PRICE);
		int addPriceColumn = cursor.getColumnIndex(LoveSnowDBHelper.ADD_PRICE);
		int orderSnColumn = cursor.getColumnIndex(LoveSnowDBHelper.ORDER_SN);

		while (cursor.moveToNext())
		{
			String name = cursor.getString(nameColumn);
			String userCode = cursor.getString(userCodeColumn);
			String snowDate = cursor.getString(snowDateColumn);
			String fareType = cursor.getString(fareTypeColumn);
			String rentItems = cursor.getString(rentItemsColumn);
			String snowParkName = cursor.getString(snowParkNameColumn);
			String status = cursor.getString(statusColumn);
			int pledgePrice = cursor.getInt(pledgePriceColumn);
			int addPrice = cursor.getInt(addPriceColumn);
			String orderSn = cursor.getString(orderSnColumn);
			
			if(snowDate.equals(today))
			{
				QRCodeParamsEntityForDB entity = new QRCodeParamsEntityForDB(name, userCode, snowDate, fareType, rentItems, snowParkName, status, pledgePrice, addPrice, orderSn);
				mList.add(entity);
			}
		}
		cursor.close();
		return mList;
	}
	
	/**
	 * Returns every record whose order_sn equals the argument, in query order, so one order can
	 * yield several QR-code entries; an unknown order number gives an empty list.
	 */
	public ArrayList<QRCodeParamsEntityForDB> getListByOrdersn(String ordersn)
	{
		ArrayList<QRCodeParamsEntityForDB> mList = new ArrayList<QRCodeParamsEntityForDB>();

		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(LoveSnowDBHelper.TABLE_NAME_QRCODE_DETAIL, null,
				null, null, null, null, null);

		int nameColumn = cursor.getColumnIndex(LoveSnowDBHelper.NAME);
		int userCodeColumn = cursor.getColumnIndex(LoveSnowDBHelper.USER_CODE);
		int snowDateColumn = cursor.getColumnIndex(LoveSnowDBHelper.SNOW_DATE);
		int fareTypeColumn = cursor.getColumnIndex(LoveSnowDBHelper.FARE_TYPE);
		int rentItemsColumn = cursor.getColumnIndex(LoveSnowDBHelper.RENT_ITEMS);
		int snowParkNameColumn = cursor.getColumnIndex(LoveSnowDBHelper.SNOW_PARK_NAME);
		int statusColumn = cursor.getColumnIndex(LoveSnowDBHelper.STATUS);
		int pledgePriceColumn = cursor.getColumnIndex(LoveSnowDBHelper.PLEDGE_PRICE);
		int addPriceColumn = cursor.getColumnIndex(LoveSnowDBHelper.ADD_PRICE);
		int orderSnColumn = cursor.getColumnIndex(LoveSnowDBHelper.ORDER_SN);

		while (cursor.moveToNext())
		{
			String name = cursor.getString(nameColumn);
			String userCode = cursor.getString(userCodeColumn);
			String snowDate = cursor.getString(snowDateColumn);
			String fareType = cursor.getString(fareTypeColumn);
			String rentItems = cursor.getString(rentItemsColumn);
			String snowParkName = cursor.getString(snowParkNameColumn);
			String status = cursor.getString(statusColumn);
			int pledgePrice = cursor.getInt(pledgePriceColumn);
			int addPrice = cursor.getInt(addPriceColumn);
			String orderSn = cursor.getString(orderSnColumn);
			
			if(orderSn.equals(ordersn))
			{
				QRCodeParamsEntityForDB entity = new QRCodeParamsEntityForDB(name, userCode, snowDate, fareType, rentItems, snowParkName, status, pledgePrice, addPrice, orderSn);
				mList.add(entity);
			}
		}
		cursor.close();
		return mList;
	}
}
