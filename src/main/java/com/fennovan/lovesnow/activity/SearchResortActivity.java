/*
 * Shows a ski resort search screen: a header of buttons for the hot resorts passed in the
 * launching intent, above a list of all resort areas fetched from the server. onCreate starts the
 * fetch and the loading dialog before the views are looked up. The background task fills three
 * parallel lists and posts a message. The handler runs on the main thread only after onCreate has
 * returned, so it finds the ListView already set when it dismisses the dialog and attaches the
 * adapter.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.adapter.SearchListViewAdapter;
import com.fennovan.lovesnow.model.ResortAreaEntity;
import com.fennovan.lovesnow.model.SkiParkEntity;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.SkiParksPostData;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.view.TagListView;
import com.fennovan.lovesnow.view.dialog.LoadingProgressView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchResortActivity extends Activity {

	/**
	 * Flat list holding each area name followed by the names of its resorts; kept index-aligned
	 * with mCodeList so a row's position also gives its code.
	 */
	private List<String> mNameList = new ArrayList<String>();
	private List<String> mCodeList = new ArrayList<String>();
	/**
	 * Area names only, handed to the adapter separately from the flat list.
	 */
	private List<String> mKeys = new ArrayList<String>();
	private List<ResortAreaEntity> resortAreaList = new ArrayList<ResortAreaEntity>();
	private SearchListViewAdapter mAdapter;

	private ListView mListView;

	private ImageButton iBtnClose;

	/**
	 * Null when the intent carries no such extra; initHeader then adds an empty tag row.
	 */
	private ArrayList<SkiParkEntity> resortsArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_resort_view);
		resortsArrayList = getIntent().getParcelableArrayListExtra(
				"resorts_hot_list");
		initList();
		initViews();
		bindAction();
	}

	private void initViews() {
		iBtnClose = (ImageButton) findViewById(R.id.nav_search_resort_btn_back);
		mListView = (ListView) findViewById(R.id.listview_search);
		initHeader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("查看国内雪场页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("查看国内雪场页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		doFinishActivity();
	}

	private void doFinishActivity() {
		finish();
		// Called after finish so this pair becomes the closing animation: darken for the screen
		// underneath, slide down for this one.
		overridePendingTransition(R.anim.sk_alpha_darken,
				R.anim.sk_slide_bottom_out);
	}

	private void bindAction() {
		iBtnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinishActivity();
			}
		});
	}

	private void initHeader() {
		// ListView head
		View tempView = LayoutInflater.from(this).inflate(
				R.layout.header_search_resort_view, null);
		TagListView mTagListHotResorts = (TagListView) tempView
				.findViewById(R.id.linear_searchresort_hot);
		Button tempBtn = null;

		ArrayList<View> views = new ArrayList<View>();

		// With a null or empty hot list no buttons are made, but the empty tag view and the header
		// are still added.
		if (resortsArrayList == null || resortsArrayList.size() <= 0) {

		} else {
			for (int i = 0; i < resortsArrayList.size(); i++) {
				// Copied into a final local so each listener reads the resort at its own position
				// rather than the changing loop variable.
				final int index = i;
				tempBtn = (Button) LayoutInflater.from(this).inflate(
						R.layout.layout_btn_searchresort_view, null);
				tempBtn.setText(resortsArrayList.get(i).getName());
				tempBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SearchResortActivity.this,
								CheckDetailActivity.class);
						intent.putExtra("skiResortName",
								resortsArrayList.get(index).getName());
						intent.putExtra("skiResortCode",
								resortsArrayList.get(index).getCode());
						startActivity(intent);
					}
				});
				views.add(tempBtn);
			}
		}
		mTagListHotResorts.addChildView(views);
		// Runs in onCreate, before the handler calls setAdapter, which older ListView versions
		// require for header views.
		mListView.addHeaderView(tempView);
	}

	private LoadingProgressView progressView;

	private void initList() {
		progressView = LoadingProgressView.createDialog(this);
		progressView.setCanceledOnTouchOutside(false);
		progressView.setMessage("正在加载");
		progressView.show();

		HttpTaskManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {

				SkiParksPostData skiParksRequest = new SkiParksPostData();
				skiParksRequest.setTargetURL("https://app.interface.example/app/snowpark/list");
				resortAreaList = SKMasterService
						.invokeGetAllResortAreas(skiParksRequest);
				// Example: areas with 2 and 1 resorts give five names and five codes, with area
				// names at positions 0 and 3, and two keys.
				for (int i = 0; i < resortAreaList.size(); i++) {
					ResortAreaEntity resortAreaEntity = resortAreaList.get(i);
					mKeys.add(resortAreaEntity.getName());// 存待sort的单词
					mNameList.add(resortAreaEntity.getName());// 存所有首字母为关键字和所有的单词
					mCodeList.add("凑数用的code");// 占位，使mCodeList与mNameList下标对应
					for (int j = 0; j < resortAreaEntity.getList().size(); j++) {
						mNameList.add(resortAreaEntity.getList().get(j)
								.getName());
						mCodeList.add(resortAreaEntity.getList().get(j)
								.getCode());
					}
				}
				// Posted from the pool thread so that the dialog and adapter work in the handler
				// happens on the main thread.
				Message msg = mDownLoadDataHandler.obtainMessage();
				msg.what = MSG_DOWNLOAD_DATA_SUCCEED;
				mDownLoadDataHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Created in a field initializer on the main thread, so it is bound to the main looper; only
	 * MSG_DOWNLOAD_DATA_SUCCEED is acted on.
	 */
	private Handler mDownLoadDataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DOWNLOAD_DATA_SUCCEED:
				progressView.dismiss();
				mAdapter = new SearchListViewAdapter(mNameList,
						SearchResortActivity.this, mKeys, mCodeList);
				mListView.setAdapter(mAdapter);
				break;
			}
		};
	};
	public static final int MSG_DOWNLOAD_DATA_SUCCEED = 513;
}
