/*
 * Lists the cities from R.array.cities. Tapping one stores it through CommonPreferenceDAO and
 * closes the screen; the back button and the back key close it without storing anything. Every
 * exit goes through doFinishActivity, so each one plays the same closing animation. Page analytics
 * start on resume and end on pause under the same page name.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.umeng.analytics.MobclickAgent;

/**
 * Lists the cities of R.array.cities; the one tapped is stored and shown in the side menu.
 */
public class SelectCityActivity extends Activity {

	private ImageButton iBtnBack;
	private ListView mListView;
	private String[] mCities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city_view);
		mCities = getResources().getStringArray(R.array.cities);

		iBtnBack = (ImageButton) findViewById(R.id.nav_select_city_btn_back);
		mListView = (ListView) findViewById(R.id.listview_select_city);
		mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem_select_city_view, mCities));

		iBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinishActivity();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mCities is the same array the adapter shows, so the tapped position picks the
				// name displayed in that row.
				new CommonPreferenceDAO(SelectCityActivity.this).setCityName(mCities[position]);
				doFinishActivity();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择城市页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择城市页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		doFinishActivity();
	}

	private void doFinishActivity() {
		finish();
		// This call must come right after finish so these animations replace the default
		// transition.
		overridePendingTransition(R.anim.sk_alpha_darken, R.anim.sk_scale_big_to_small);
	}
}
