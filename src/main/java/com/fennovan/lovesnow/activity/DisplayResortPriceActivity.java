/*
 * Lists a ski resort's price items and shows its business-hours notice, both taken from the
 * ResortDetailEntity parcel in the launching intent. initData turns each price entry into a map
 * row, then initViews binds those rows to the list with a SimpleAdapter, so initData must run
 * first.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.model.ResortDetailEntity;
import com.fennovan.lovesnow.model.ResortEventPriceEntity;
import com.fennovan.lovesnow.model.Result;
import com.fennovan.lovesnow.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示雪场详细价格信息页面
 * resort_detail_entity
 * @ClassName: DisplayResortPriceActivity 
 */
public class DisplayResortPriceActivity extends Activity {
	private ListView mListView;
	private ImageButton iBtnBack;
	private TextView mTextTitle;	
	private TextView mTextNotice;
	
	private ResortDetailEntity resortDetailEntity;
	/**
	 * One map per price entry, keyed "item" and "price" to match the adapter's from-keys.
	 */
	private List<HashMap<String, Object>> mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_resort_price_view);
		initData();
		initViews();
		bindAction();
	}
	
	/**
	 * Expects msg.obj to be a String, wraps it in a Result and shows its result text as a toast.
	 */
	Handler mHandler = new Handler(){


		@Override
		public void handleMessage(Message msg) {

			Result result = new Result((String) msg.obj);
			ViewUtils.showToast(DisplayResortPriceActivity.this, result.getResult());
		}
		
	};	
	
	private void initViews(){
		
		mTextNotice = (TextView) findViewById(R.id.textview_resortprice_notice);		
		iBtnBack = (ImageButton) findViewById(R.id.nav_general_btn_back);
		mTextTitle = (TextView) findViewById(R.id.nav_general_text_title);
		mTextTitle.setText(R.string.nav_title_check_resort_price);
		mListView = (ListView)findViewById(R.id.listview_display_resort_price);
		// Keys pair by position with the view ids: "item" fills the item-name view and "price" the
		// price view.
		String[] strings = {"item","price"};
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, 
				mList, R.layout.listitem_display_resort_price, 
				strings, new int[]{R.id.textview_resortprice_listitem_itemname,
				R.id.textview_resortprice_listitem_itemprice});
		mListView.setAdapter(simpleAdapter);		
		// Business hours are parsed as HTML, so markup in that text is rendered rather than shown
		// literally.
		mTextNotice.setText(Html.fromHtml(resortDetailEntity.getBusiness_hours()));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("雪场价格查询页");
	    MobclickAgent.onResume(this);
	  }

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("雪场价格查询页");
	    MobclickAgent.onPause(this);
	
	}
	
	private void bindAction(){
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
	
    /**
     * 初始化雪场价格数据
     * mList
     */
	private void initData() {
		resortDetailEntity = (ResortDetailEntity)this.getIntent().getParcelableExtra("resort_detail_entity");
		mList = new ArrayList<HashMap<String,Object>>();
		List<ResortEventPriceEntity> list = resortDetailEntity.getPrice_description();
		// Rows keep the order of getPrice_description(), and an empty list yields an empty list
		// view.
		for(int i=0;i<list.size();i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item", list.get(i).getProject());
			map.put("price", list.get(i).getPrice());
			mList.add(map);
		}
	}
	
}
