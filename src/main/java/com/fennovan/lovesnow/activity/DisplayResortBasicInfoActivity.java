/*
 * Shows a ski resort's name, address, phone, intro and feature tags, all taken from the
 * ResortDetailEntity parcel in the launching intent. initViews fills the views and bindAction
 * wires them. Tapping the address forwards the same intent to CheckMapActivity when the resort has
 * coordinates, and tapping the phone opens a dialog that can place a call. The phone number is
 * regrouped the same way both for display and in the dialog.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.model.ResortDetailEntity;
import com.fennovan.lovesnow.util.StringUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.view.TagListView;
import com.fennovan.lovesnow.view.dialog.BaseDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示雪场基本信息页面
 * resort_detail_entity 
 * @ClassName: DisplayResortBasicInfoActivity 
 */

public class DisplayResortBasicInfoActivity extends Activity {
	private ImageButton iBtnBack;
	private TextView mTextTitle;
	private TagListView mViewFeature;
	private LinearLayout mLayoutLocation;
	private TextView mTextLocation;
	private LinearLayout mLayoutPhoneNum;
	private TextView mTextPhoneNum;
	private TextView mTextIntro;
	private TextView mTextTitleResort;
	
	/**
	 * Read from the "resort_detail_entity" extra in initViews; the bindAction listeners use it, so
	 * initViews must run first.
	 */
	private ResortDetailEntity resortDetailEntity;
	/**
	 * Kept so the location listener can reuse it, carrying the resort extra on to the map screen.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_resort_basic_info);
		intent = getIntent();
		if (intent == null) {
			ViewUtils.showToast(getApplicationContext(), "初始化雪场基本信息页失败！");
			this.finish();
		}
		initViews();
		bindAction();
	}
	
	private void initViews(){
		mLayoutLocation = (LinearLayout)findViewById(R.id.linear_resortbasicinfo_location);
		mLayoutPhoneNum = (LinearLayout)findViewById(R.id.linear_resortbasicinfo_phonenum);
		mViewFeature = (TagListView)findViewById(R.id.linear_resortbasicinfo_feature);
		iBtnBack = (ImageButton) findViewById(R.id.nav_general_btn_back);
		mTextTitle = (TextView) findViewById(R.id.nav_general_text_title);
		mTextTitle.setText(R.string.nav_title_resort_basic_info);
		mTextTitleResort = (TextView) findViewById(R.id.textview_resortbasicinfo_name);
		mTextLocation = (TextView) findViewById(R.id.textview_resortbasicinfo_location);
		mTextPhoneNum = (TextView) findViewById(R.id.textview_resortbasicinfo_phonenum);
		mTextIntro = (TextView) findViewById(R.id.textview_resortbasicinfo_intro);
		resortDetailEntity = (ResortDetailEntity) intent.getParcelableExtra("resort_detail_entity");
		mTextTitleResort.setText(resortDetailEntity.getName());
		mTextIntro.setText(resortDetailEntity.getRemark());
		mTextLocation.setText(resortDetailEntity.getAddress());
		// After StringUtils.filterNumber, 10- and 11-character results get a separator after the
		// third character and 12-character results after the fourth, so "123456789012" becomes
		// "1234 - 56789012". The separator adds three characters, so a reformatted value never
		// matches a later length check; other lengths are shown as returned.
		String tele = resortDetailEntity.getTele();
		tele = StringUtils.filterNumber(tele);
		if(tele.length()==10)
			tele = tele.substring(0, 3)+" - "+tele.substring(3, 10); 
		if(tele.length()==11)
			tele = tele.substring(0, 3)+" - "+tele.substring(3, 11); 
		if(tele.length()==12)
			tele = tele.substring(0, 4)+" - "+tele.substring(4, 12); 
		mTextPhoneNum.setText(tele);
		ArrayList<View> views = new ArrayList<View>();
		// With no tags the tag view is hidden. Otherwise each tag is inflated into its own Button,
		// and all of them are handed to the TagListView at once.
		List<String> features = resortDetailEntity.getTags();
		if(features.size()!=0){
			for(int i=0;i<features.size();i++){
				//将tag信息以列表的形式添加到可流式展示的列表子控件中
				LayoutInflater inflater=LayoutInflater.from(this); 
				Button btn = (Button) inflater.inflate(R.layout.layout_label_resortbasicinfo_feature_view, null);
				btn.setText(features.get(i));
				views.add(btn);
			}
			mViewFeature.addChildView(views);
		}else{
			mViewFeature.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("雪场基本信息页");
	    MobclickAgent.onResume(this);
	  }

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("雪场基本信息页");
	    MobclickAgent.onPause(this);
	
	}
	
	private void bindAction(){
		mLayoutLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null location shows a toast instead of opening the map.
				if(resortDetailEntity.getLocate()!=null){
					intent.setClass(DisplayResortBasicInfoActivity.this, CheckMapActivity.class);
					startActivity(intent);
				}else{
					ViewUtils.showToast(DisplayResortBasicInfoActivity.this, "当前雪场没有提供地理位置坐标信息哦！！！");
				}
			}
		});
		
		mLayoutPhoneNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 友盟统计 雪场基本信息页面 客服电话号码统计
				MobclickAgent.onEvent(DisplayResortBasicInfoActivity.this, "btn_resort_basic_info_service_phone_number");
				final BaseDialog dialog = new BaseDialog(DisplayResortBasicInfoActivity.this);
				String tele = resortDetailEntity.getTele();
				tele = StringUtils.filterNumber(tele);
				if(tele.length()==10)
					tele = tele.substring(0, 3)+" - "+tele.substring(3, 10); 
				if(tele.length()==11)
					tele = tele.substring(0, 3)+" - "+tele.substring(3, 11); 
				if(tele.length()==12)
					tele = tele.substring(0, 4)+" - "+tele.substring(4, 12); 
				// Copied into a final local so the call listener below can capture it.
				final String teleString = tele;
				dialog.setTitle(tele);
				// The first listener only closes the dialog; the second closes it and starts a
				// call to the formatted number through a tel: URI.
				dialog.setButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						startActivity(new Intent("android.intent.action.CALL",  
				                Uri.parse("tel:"+teleString)));  
					}
				});
				dialog.show();
			}
		});
		
		iBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFinishActivity();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		doFinishActivity();
	}

	/**
	 * 点击回退按钮和 onBackPressed()调用该方法退出
	 */
	private void doFinishActivity() {
		this.finish();
	}
	
}
