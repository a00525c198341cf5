/*
 * Defines the SQLite schema used by the DAO classes: table names, column-name constants and create
 * statements for four tables, plus the open-helper that builds them. The column constants must
 * spell the same names as the create statements, because the DAOs write with ContentValues and
 * read with getColumnIndex using those constants. The shorter constructors chain down to the full
 * one, and the two-argument form fixes schema version 2.
 */
package com.fennovan.lovesnow.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LoveSnowDBHelper extends SQLiteOpenHelper
{
	public static final String TABLE_NAME_USER_INFO = "TABLE_USER_INFO";
	public static final String TABLE_NAME_ORDER_NUMBER = "TABLE_ORDER_NUMBER";
	public static final String TABLE_NAME_QRCODE_DETAIL = "TABLE_QRCODE_DETAIL";
	public static final String TABLE_NAME_ONLINE_PARAMS = "TABLE_ONLINE_PARAMS";

	/**
	 * None of the tables declares a primary key or unique constraint, so repeated inserts of equal
	 * values create duplicate rows.
	 */
	public static final String ID = "id";
	public static final String PHONE_NUM = "phone_num";
	public static final String NICK_NAME = "nick_name";
	public static final String GENDER = "gender";
	public static final String BIRTHDAY = "birthday";
	public static final String AGE = "age";
	public static final String PORTRAIT_URL = "portrait_url";
	public static final String PORTRAIT_DATA = "portrait_data";
	public static final String LAST_UPDATE = "last_update";
	
	public static final String HAS_ORDER_BIND = "has_order_bind";
	public static final String ORDER_NUMBER = "order_number";
	
	public static final String NAME = "name";
	public static final String USER_CODE = "user_code";
	public static final String SNOW_DATE = "snow_date";
	public static final String FARE_TYPE = "fare_type";
	public static final String RENT_ITEMS = "rent_items";
	public static final String SNOW_PARK_NAME = "snow_park_name";
	public static final String STATUS = "status";
	public static final String PLEDGE_PRICE = "pledge_price";
	public static final String ADD_PRICE = "add_price";
	public static final String ORDER_SN = "order_sn";
	
	public static final String IMG_DATA = "img_data";
	public static final String IMG_URL = "img_url";
	public static final String ACTIVITY_URL = "activity_url";

	/**
	 * 存放用户个人信息的表
	 */
	public static final String SQL_USERINFO = "create table " + TABLE_NAME_USER_INFO + "(" 
	
			+ "id INTEGER, "
			+ "phone_num VARCHAR(20), " 
			+ "nick_name VARCHAR(100), "
			+ "gender INTEGER, " 
			+ "birthday VARCHAR(20), " 
			+ "age INTEGER, "
			+ "portrait_url VARCHAR(100), "
			+ "portrait_data BLOB, " 
			+ "last_update VARCHAR(20) " 
			+ ")"; 
			
	/**
	 * 存放用户的订单编号信息
	 */
	public static final String SQL_ORDER_NUMBER = "create table " + TABLE_NAME_ORDER_NUMBER + "("
		    + "has_order_bind INTEGER, "
			+ "order_number VARCHAR(20) " 
			+ ")";
	
	/**
	 * 二维码详细信息存放
	 */
	public static final String SQL_QRCODE_DETAIL = "create table " + TABLE_NAME_QRCODE_DETAIL + "("
			+ "name VARCHAR(20), "
			+ "user_code VARCHAR(20), "
			+ "snow_date VARCHAR(20), "
			+ "fare_type VARCHAR(20), "
			+ "rent_items VARCHAR, "
		    + "snow_park_name VARCHAR(20), "
		    + "status VARCHAR(20), "
		    + "pledge_price INTEGER, "
		    + "add_price INTEGER, "
		    + "order_sn VARCHAR(20) "
			+ ")";
	
	/**
	 * 在线参数存放
	 */
	public static final String SQL_ONLINE_PARAMS = "create table " + TABLE_NAME_ONLINE_PARAMS + "("
			+ "img_url VARCHAR(100), "
			+ "img_data BLOB, "
			+ "activity_url VARCHAR(100) "
			+ ")";

	/**
	 * SQLiteOpenHelper defers opening; onCreate or onUpgrade runs on the first getReadableDatabase
	 * or getWritableDatabase call.
	 */
	public LoveSnowDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	public LoveSnowDBHelper(Context context, String name, int version)
	{
		this(context, name, null, version);
	}

	public LoveSnowDBHelper(Context context, String name)
	{
		// Version 2 is the schema that includes the online-params table; raising it triggers
		// onUpgrade on existing databases.
		this(context, name, 2);
	}

	/**
	 * Runs only when the database file does not yet exist, creating all four tables at the current
	 * version.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(SQL_USERINFO);
		db.execSQL(SQL_ORDER_NUMBER);
		db.execSQL(SQL_QRCODE_DETAIL);
		db.execSQL(SQL_ONLINE_PARAMS);
	}

	/**
	 * Only the step from version 1 to 2 changes anything: it adds the online-params table that
	 * version 1 lacked and leaves the other three tables as they are. Any other old/new pair
	 * passes through without schema changes.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		if (oldVersion == 1 && newVersion == 2)
		{
			db.execSQL(SQL_ONLINE_PARAMS);
		}
	}
}
