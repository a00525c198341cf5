/*
 * Shows the splash screen for three seconds, then opens GuideActivity on the first launch or
 * MainActivity otherwise, and finishes itself. The first-open flag is read once in onCreate,
 * before the delay, and GuideActivity clears it only when the user taps through its last page.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class LoadingActivity extends Activity{

	private CommonPreferenceDAO preferenceDAO;
	private boolean isFirstOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_view);
		
		MobclickAgent.updateOnlineConfig(this);
		
		preferenceDAO = new CommonPreferenceDAO(this);
		isFirstOpen = preferenceDAO.isFirstOpen();
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Left with the back key during the delay: open nothing.
				if(isFinishing()){
					return;
				}
				if(isFirstOpen){
					startActivity(new Intent(LoadingActivity.this, GuideActivity.class));
					finish();
				}else{
					Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
				
				// Runs after the next screen has started and this one has finished, so it is given
				// the application context.
				UmengUpdateAgent.update(getApplicationContext());
			}
		},3000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("起始页-载入页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("起始页-载入页");
		MobclickAgent.onPause(this);
	}
	
}
