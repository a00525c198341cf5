/*
 * Shows one resort's special events in a list. onCreate reads a ResortDetailEntity from the
 * launching Intent and gives its special-event list to a DisplaySpecialEventAdapter, then wires
 * the back button. Page views are reported to Umeng analytics between onResume and onPause.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.adapter.DisplaySpecialEventAdapter;
import com.fennovan.lovesnow.model.ResortDetailEntity;
import com.fennovan.lovesnow.model.SpecialEventEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示雪场特色项目Activity
 */
public class DisplaySpecialEventActivity extends Activity {

	private ListView mListViewSpecialEvent;
	private DisplaySpecialEventAdapter mAdapter;
	private List<SpecialEventEntity> mListSpecialEvent;

	private ImageButton iBtnBack;
	private TextView mTextTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_special_event_view);

		// initData must run before initViews, because initViews builds the adapter from
		// mListSpecialEvent and would otherwise pass it the empty placeholder list.
		initData();
		initViews();
		bindAction();
	}
	
	private void initViews() {
		iBtnBack = (ImageButton) findViewById(R.id.nav_general_btn_back);
		
		mListViewSpecialEvent = (ListView) findViewById(R.id.listview_display_special_event);
		mAdapter = new DisplaySpecialEventAdapter(mListSpecialEvent, this);
		mListViewSpecialEvent.setAdapter(mAdapter);
		
		mTextTitle = (TextView) findViewById(R.id.nav_general_text_title);
		mTextTitle.setText(R.string.nav_title_special_event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name here must equal the one given to onPageEnd in onPause, so that analytics
		// can pair the start and end of each visit.
		MobclickAgent.onPageStart("雪场特色项目页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("雪场特色项目页");
		MobclickAgent.onPause(this);
	}

	private void initData() {
		mListSpecialEvent = new ArrayList<SpecialEventEntity>();
		
		Intent intent = getIntent();
		// The caller must put the entity under exactly this key, because the next line calls a
		// method on it straight away.
		ResortDetailEntity resort_detail_entity = intent.getParcelableExtra("resort_detail_entity");
		mListSpecialEvent = resort_detail_entity.getSpecial();
	}
	
	private void bindAction() {
		iBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinishActivity();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The system back key and the toolbar back button both go through doFinishActivity, so
		// exit logic added there covers both paths.
		doFinishActivity();
	}

	/**
	 * 结束当前Activity，并返回至上一个页面
	 */
	private void doFinishActivity() {
		finish();
	}
}
