/*
 * Shows a notice text fetched from a server, or a placeholder pane when it cannot. onCreate checks
 * connectivity first. With a connection it shows the scroll view and calls getNoticeContent. That
 * method shows a loading dialog and runs the HTTP request on a pool thread. The result comes back
 * as a message to mHandler on the main thread. On success the handler renders the text as HTML; on
 * failure it calls refreshUINoData. Without a connection no request is made and the placeholder
 * pane shows a no-network image and tips.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.net.BaseHttpPostConnector;
import com.fennovan.lovesnow.net.HttpPostConnector;
import com.fennovan.lovesnow.request.BasePostRequest;
import com.fennovan.lovesnow.request.SkiParksPostData;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.util.NetworkUtils;
import com.fennovan.lovesnow.util.StringUtils;
import com.fennovan.lovesnow.view.dialog.LoadingProgressView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity {
	
	
	/**
	 * Message codes that the worker thread posts to mHandler; each is matched only against these
	 * two constants.
	 */
	public static final int MSG_OBTAIN_DISCLAIMER_SUCCEED =  0x00000101;
	public static final int MSG_OBTAIN_DISCLAIMER_FAIL      = 0x00000103;
	
	private ImageButton iBtnBack;
	
	private TextView mTitleText;
	
	private LinearLayout mLayoutNoNetwork;
	
	private ScrollView mScrollView;
	
	private TextView mTextView;
	
	private ImageView noDataImageView;
	
	private TextView noDataTip01;
	
	private TextView noDataTip02;
	
	private LoadingProgressView progressView;
	
	/**
	 * Set by the worker thread before it posts the success message, so the handler reads the
	 * filled value; it stays null otherwise.
	 */
	private String textDisclaimer = null;
	
	/**
	 * Built with the no-argument constructor during field setup on the main thread, so it uses the
	 * main looper and may touch views.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			
			switch (msg.what) {
			case MSG_OBTAIN_DISCLAIMER_FAIL:
				
				// progressView is created in getNoticeContent before any message can be posted, so
				// it is set by the time either case runs.
				progressView.dismiss();
				
				refreshUINoData();
				
				break;
			case MSG_OBTAIN_DISCLAIMER_SUCCEED:
				
				progressView.dismiss();
				
				mTextView.setText(Html.fromHtml(textDisclaimer));
				
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_notice_view);
		
		// 初始化控件
		
		iBtnBack = (ImageButton) findViewById(R.id.nav_general_btn_close);
		
		iBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				doFinishActivity();
			}
		});
		
		mTitleText = (TextView) findViewById(R.id.nav_general_close_text_title);
		
		mTitleText.setText("用户须知");
		
		mLayoutNoNetwork = (LinearLayout) findViewById(R.id.linear_notice_no_data_tips);
		
		mScrollView = (ScrollView) findViewById(R.id.scroll_notice_view);
		
		mTextView = (TextView) findViewById(R.id.textview_notice_view);
		
		noDataImageView = (ImageView) findViewById(R.id.imageview_notice_no_network);
		
		noDataTip01 = (TextView) findViewById(R.id.textview_notice_tip01);
		
		noDataTip02 = (TextView) findViewById(R.id.textview_notice_tip02);
		
		// 判断是否有网络
		
		if (NetworkUtils.hasNetwork(this)) {
			
			mLayoutNoNetwork.setVisibility(View.GONE);
			
			mScrollView.setVisibility(View.VISIBLE);
			
			getNoticeContent();
			
		} else {
			
			mLayoutNoNetwork.setVisibility(View.VISIBLE);
			
			mScrollView.setVisibility(View.GONE);
			
			noDataImageView.setImageResource(R.drawable.img_no_network);
			
			noDataTip01.setText("当前无法访问网络");
			
			noDataTip02.setText("请检查您的网络设置");
			
		}
		
	}
	
	private void getNoticeContent() {
		
		// A new dialog is created for each request and stored in the field that the handler
		// dismisses.
		this.progressView = LoadingProgressView.createDialog(this);
		
		progressView.setCanceledOnTouchOutside(false);
		
		progressView.setMessage("正在加载");
		
		progressView.show();
		
		HttpTaskManager.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				
				SkiParksPostData skiParksRequest = new SkiParksPostData();
				
				skiParksRequest.setTargetURL("https://middle.api.example/app/disclaimer");
				
				BasePostRequest request = new BasePostRequest(skiParksRequest);
				
				BaseHttpPostConnector connector = new HttpPostConnector(request);
				
				InputStream in = connector.getPostResponse();
				
				// A null stream from the connector is the transport-failure case and shows the
				// placeholder pane.
				if (in == null) {
					
					Message msg = mHandler.obtainMessage();
					
					msg.what = MSG_OBTAIN_DISCLAIMER_FAIL;
					
					mHandler.sendMessage(msg);
					
				} else {
					
					String jsonStr = StringUtils.convertStreamToString(in);
					
					try {

						in.close();

					} catch (IOException e1) {

						e1.printStackTrace();
					}
					
					try {

						Message msg = mHandler.obtainMessage();

						JSONObject obj = new JSONObject(jsonStr);

						// Only a code of exactly 10000 counts as success; optInt yields 0 when
						// "code" is absent, which goes to the failure branch.
						if (obj.optInt("code") == 10000) { // 成功解析

							JSONObject data = obj.optJSONObject("data");

							textDisclaimer = data.optString("content");

							msg.what = MSG_OBTAIN_DISCLAIMER_SUCCEED;
							
							mHandler.sendMessage(msg);

						} else {

							String errorMessage = obj.getString("message");

							if (TextUtils.isEmpty(errorMessage)) {
							}

							msg.what = MSG_OBTAIN_DISCLAIMER_FAIL;

							mHandler.sendMessage(msg);

						}

					} catch (JSONException e) {

						e.printStackTrace();

						// A body that is not valid JSON is also reported as failure, so the user
						// sees the retry placeholder instead of a stuck dialog.
						mHandler.sendEmptyMessage(MSG_OBTAIN_DISCLAIMER_FAIL);
					}

				}
				
			}
		});
	}
	
	/**
	 * Reuses the no-network layout with a different image and tips, hiding the text pane.
	 */
	private void refreshUINoData() {
		
		mLayoutNoNetwork.setVisibility(View.VISIBLE);
		
		mScrollView.setVisibility(View.GONE);
		
		noDataImageView.setImageResource(R.drawable.img_no_data);
		
		noDataTip01.setText("未获取到用户须知");
		
		noDataTip02.setText("请您稍后重试！");
		
	}
	
	@Override
	public void onBackPressed() {
		doFinishActivity();
	}
	
	/**
	 * Shared by the close button and the back key so both exits play the same custom transition
	 * after finish().
	 */
	private void doFinishActivity() {
		
		this.finish();
		
		overridePendingTransition(R.anim.sk_alpha_darken, R.anim.sk_scale_big_to_small);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed here must match the one in onPause so the analytics start and end
		// calls pair up.
		MobclickAgent.onPageStart("用户须知页"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用户须知页");
		MobclickAgent.onPause(this);
	}
	
}
