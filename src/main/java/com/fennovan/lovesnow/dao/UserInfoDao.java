/*
 * Stores and reads the signed-in user's profile in the table TABLE_USER_INFO of the database
 * DB_LOVE_SNOW, opened through LoveSnowDBHelper. initAccount and updateAccount clear the table and
 * then call insertAccount, so after either call the table holds one row. setUserInfo and
 * setPortraitData update every row, with no where clause. getAccount and getPortraitBitmap read
 * the first row back. Each insert writes portrait_data as null, so setPortraitData has to be
 * called again after a new account is stored before getPortraitBitmap can return an image.
 */
package com.fennovan.lovesnow.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fennovan.lovesnow.model.AccountEntity;
import com.fennovan.lovesnow.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDao {
	private Context mContext;
	private LoveSnowDBHelper mHelper;

	public UserInfoDao(Context context) {
		mContext = context;
		// The database name is fixed, so every instance of this class opens the same database.
		mHelper = new LoveSnowDBHelper(mContext, "DB_LOVE_SNOW");
	}

	// 获取第一个基本信息
	public AccountEntity getAccount() {
		// Takes the first row of getAll, so an empty table gives null rather than an exception.
		List<AccountEntity> accounts = getAll();
		if (accounts != null && accounts.size() > 0) {
			return accounts.get(0);
		} else {
			return null;
		}
	}

	// 设置头像数据
	public void setPortraitData(byte[] img) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("portrait_data", img);

		// A null where clause updates every row, so the image goes to whatever row initAccount or
		// updateAccount left behind; on an empty table nothing is stored.
		db.update("TABLE_USER_INFO", cv, null, null);
	}

	// 获取头像数据，转换成bitmap
	public Bitmap getPortraitBitmap() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query("TABLE_USER_INFO", null, null,
				null, null, null, null);
		// Returns null while the table is empty, as before sign-in, or while portrait_data is still
		// null, as insertAccount leaves it until setPortraitData is called.
		byte[] in = cursor.moveToPosition(0) ? cursor.getBlob(cursor.getColumnIndex("portrait_data")) : null;
		cursor.close();
		if (in != null) {
			// decodeByteArray returns null for bytes it cannot decode, so callers get null both
			// when there is no portrait and when the stored bytes are not an image.
			return BitmapFactory.decodeByteArray(in, 0, in.length);
		} else {
			return null;
		}
	}

	// 更新用户信息
	public void setUserInfo(String nickName, int gender, String birthday,
							String imgUrl) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("nick_name", nickName);
		cv.put("gender", gender);
		cv.put("birthday", birthday);
		cv.put("portrait_url", imgUrl);

		// This is the same all-rows update as setPortraitData, and age is not recomputed here, so
		// the stored age keeps the value insertAccount wrote even if birthday changes.
		db.update("TABLE_USER_INFO", cv, null, null);
	}

	// 存储用户的userId 和 mobile
	public void initAccount(int user_id, String mobile) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Deleting before inserting leaves only the new account in the table.
		db.delete("TABLE_USER_INFO", null, null);
		// 新增用户账号
		AccountEntity account = new AccountEntity(user_id, mobile);
		insertAccount(account);
	}

	public void updateAccount(AccountEntity account) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// This replaces the row rather than merging into it, so anything account does not carry,
		// such as a stored portrait, is lost.
		db.delete("TABLE_USER_INFO", null, null);// 删除所有数据
		// 新增用户账号
		insertAccount(account);
	}

	public long insertAccount(AccountEntity account) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = mHelper.getWritableDatabase();
		cv.put("id", account.getId());
		cv.put("phone_num", account.getMobile());
		cv.put("nick_name", account.getName());
		cv.put("gender", account.getGender());
		cv.put("birthday", account.getBirthday());
		// Age stays 0 when the birthday is empty or when DateUtils.getAge throws, since the
		// exception is only printed.
		int age = 0;
		if (account.getBirthday().length() > 0) {
			try {
				age = DateUtils.getAge(account.getBirthday());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		cv.put("age", age);
		cv.put("portrait_url", account.getPhoto());
		cv.putNull("portrait_data");
		cv.put("last_update", account.getUpdated_at());
		// Returns the new row id, or -1 if the insert fails.
		long id = db.insert("TABLE_USER_INFO", null, cv);
		return id;

	}

	// 获取所有用户账号信息
	public List<AccountEntity> getAll() {
		List<AccountEntity> accounts = new ArrayList<AccountEntity>();

		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query("TABLE_USER_INFO", null, null,
				null, null, null, null);

		// Column positions are looked up once before the loop, and each row is then read by index.
		int idColumn = cursor.getColumnIndex("id");
		int mobileColumn = cursor.getColumnIndex("phone_num");
		int nameColumn = cursor.getColumnIndex("nick_name");
		int photoColumn = cursor.getColumnIndex("portrait_url");
		int genderColumn = cursor.getColumnIndex("gender");
		int birthdayColumn = cursor.getColumnIndex("birthday");
		int updateColumn = cursor.getColumnIndex("last_update");

		// The cursor starts before the first row, so moveToNext visits each row once, in the order
		// the query returns them.
		while (cursor.moveToNext()) {
			// 当前指针指向的id
			int id = cursor.getInt(idColumn);
			String name = cursor.getString(nameColumn);
			String photo = cursor.getString(photoColumn);
			String mobile = cursor.getString(mobileColumn);
			int gender = cursor.getInt(genderColumn);
			String birthday = cursor.getString(birthdayColumn);
			String updated_at = cursor.getString(updateColumn);
			// age and portrait_data are not read back, and the remaining constructor arguments are
			// filled with empty strings or 0.
			AccountEntity account = new AccountEntity(id, name, photo, "",
					mobile, 0, gender, birthday, "", updated_at, "");
			accounts.add(account);
		}
		cursor.close();

		return accounts;

	}

}
