/*
 * Persists app-wide flags and small values in a private SharedPreferences file, one key per
 * setting, through paired setter and getter methods. Every setter writes through the single Editor
 * created in the constructor and commits at once, so the value is on disk before the call returns.
 * Getters read the live SharedPreferences and supply a default for keys never written. The two
 * day-check pairs store a caller-supplied day string and later compare a new day against it, so
 * callers can run a task once per day.
 */
package com.fennovan.lovesnow.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class CommonPreferenceDAO
{
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;

	/**
	 * The editor is opened here and reused by every setter; the lint warning is silenced because
	 * each setter calls commit itself.
	 */
	@SuppressLint("CommitPrefEdits")
	public CommonPreferenceDAO(Context context)
	{
		preference = context.getSharedPreferences("lovesnow", Context.MODE_PRIVATE);
		editor = preference.edit();
	}
	
	private static final String ISPAYSUCCEED = "ispaysucceed";
	private static final String ISLOGIN = "islogin";
	private static final String HASNEWORDER = "hasneworder";
	private static final String CITYNAME = "cityname";
	private static final String ISFIRSTOPEN = "isfirstopen";
	private static final String ISBTNCLICKED = "isbtnclicked";
	private static final String ISTODAYFORQRCODE = "istodayforqrcode";
	private static final String ISTODAYFORONLINEPARAMS = "istodayforonlineparams";
	private static final String ISONLINEPARAMSIMGDOWNLOADED = "isonlineparamsimgdownloaded";
	
	public void setIsPaySucceed(boolean isPaySucceed)
	{
		editor.putBoolean(ISPAYSUCCEED, isPaySucceed);
		editor.commit();
	}
	
	public boolean isPaySucceed()
	{
		return preference.getBoolean(ISPAYSUCCEED, false);
	}
	
	public void login()
	{
		editor.putBoolean(ISLOGIN, true);
		editor.commit();
	}
	
	public void logout()
	{
		editor.putBoolean(ISLOGIN, false);
		editor.commit();
	}
	
	public boolean isLogin()
	{
		return preference.getBoolean(ISLOGIN, false);
	}
	
	public void setHasNewOrder(boolean status)
	{
		editor.putBoolean(HASNEWORDER, status);
		editor.commit();
	}
	
	public boolean hasNewOrder()
	{
		return preference.getBoolean(HASNEWORDER, false);
	}
	
	public String getCityName()
	{
		return preference.getString(CITYNAME, "未设置");
	}
	
	public void setCityName(String name)
	{
		editor.putString(CITYNAME, name);
		editor.commit();
	}
	
	public boolean isFirstOpen()
	{
		// Defaults to true, so a fresh install reports a first open until setNotFirstOpen stores
		// false.
		return preference.getBoolean(ISFIRSTOPEN, true);
	}
	
	public void setNotFirstOpen()
	{
		editor.putBoolean(ISFIRSTOPEN, false);
		editor.commit();
	}
	
	public boolean isBtnClicked()
	{
		return preference.getBoolean(ISBTNCLICKED, false);
	}
	
	public void setBtnClicked(boolean isBtnClicked)
	{
		editor.putBoolean(ISBTNCLICKED, isBtnClicked);
		editor.commit();
	}
	
	public void setIsTodayForQrcode(String today)
	{
		editor.putString(ISTODAYFORQRCODE, today);
		editor.commit();
	}
	
	/**
	 * Until setIsTodayForQrcode has run, the stored value is the sentinel default_day, so any real
	 * day string gives false; after storing day A, passing A gives true and any other string gives
	 * false.
	 */
	public boolean isTodayForQrcode(String newDay)
	{
		String oldDay = preference.getString(ISTODAYFORQRCODE, "default_day");
		return oldDay.equals(newDay) ? true : false;
	}

	public void setIsTodayForOnlineParams(String today)
	{
		editor.putString(ISTODAYFORONLINEPARAMS, today);
		editor.commit();
	}

	public boolean isTodayForOnlineParams(String newDay)
	{
		String oldDay = preference.getString(ISTODAYFORONLINEPARAMS, "default_day");
		return oldDay.equals(newDay) ? true : false;
	}
	
	public void setIsOnlineParamsImgDownloaded(boolean status)
	{
		editor.putBoolean(ISONLINEPARAMSIMGDOWNLOADED, status);
		editor.commit();
	}
	
	public boolean isOnlineParamsImgDownloaded()
	{
		return preference.getBoolean(ISONLINEPARAMSIMGDOWNLOADED, false);
	}
}
