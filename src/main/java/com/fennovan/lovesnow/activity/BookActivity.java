/*
 * Runs the booking screen for one ski date and resort: onCreate reads both from the launching
 * Intent, and initViews either shows a no-network notice or starts a background fetch of the
 * resort's products. The fetch posts a success or failure message to mHandler. On success,
 * mHandler builds the type-to-name map, puts the products into the shared Intent and opens
 * PickGoodsActivity once automatically. Results from PickGoodsActivity come back through
 * onActivityResult, which updates the list through the adapter and adds to the running total. The
 * same Intent object is reused for every screen launched from here, with extras added or removed
 * before each launch.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.adapter.BookAdapter;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.model.AvailableProductEntity;
import com.fennovan.lovesnow.model.DateEntity;
import com.fennovan.lovesnow.model.GoodsRentOrSelfEntity;
import com.fennovan.lovesnow.model.PersonalOrderEntity;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.SkiParkDetailRequest;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.util.MathUtils;
import com.fennovan.lovesnow.util.NetworkUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.view.dialog.LoadingProgressView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品预订页面
 */
public class BookActivity extends Activity {
	
	/** 选择商品 --> 请求码 */
	public static final int REQUEST_CODE_PICKGOODS = 1;
	
	/** 修改当前商品信息 --> 请求码 */
	public static final int REQUEST_CODE_EDITGOODS = 2;
	
	
	//标题栏
	private ImageButton iBtnBack;
	private TextView mTextTitle;
	//总计
	private TextView mTotalView;
	//商品列表
	private ListView mListView;

	
	//列表底部添加按钮
	private LinearLayout mLayoutAdditem;
	//下一步按钮
	private Button mBtnNext;
	
	//无网络
	private LinearLayout mLayoutNoNetwork;
	/**
	 * These three views are shared by the no-network notice and the fetch-failed notice; each
	 * branch sets its own image and text.
	 */
	private ImageView noDataImageView;
	private TextView noDataTextView01;
	private TextView noDataTextView02;
	
	/** 用于标识是否已经跳转到 ‘选择商品’ 页面 */
	private CommonPreferenceDAO preferenceDAO;
	
	/** 商品订单Adapter */
	private BookAdapter mAdapter;
	
	/** 所有的商品订单的数据List集合 */
	private ArrayList<PersonalOrderEntity> mList = new ArrayList<PersonalOrderEntity>();
	
	/** 将接收过来的Intent全部继承过来 */
	private Intent intent;
	
	/** 日期 */
	private DateEntity dateEntity;
	/** 总计费用 */
	private float totalPrice = 0f;
	/** 商品类型与名称的对应关系 */
	private HashMap<Integer, String> durationMap;
	// 记录用户点击删除的次数
	private int deleteCount = 0;
	
	/** 从网络获取到的所有商品数据信息 */
	private AvailableProductEntity productEntity;
	
	/** 加载进度窗 */
	private LoadingProgressView progressView;
	/** 滑雪场code */
	private String resortCode;
	/** 是否允许退出页面 */
	private boolean canFinishBook = false;
	/** 是否第一次进入页面 */
	private boolean isFirst = true;
	

	/**
	 * What the fetch thread sends to mHandler; any other value is ignored there.
	 */
	public static final int MSG_INIT_DATA_SUCCEED = 0x00101;
	public static final int MSG_INIT_DATA_FAIL = 0x00103;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_view);
		
		// Holds the persisted flag that blocks a second PickGoodsActivity launch and, in
		// doFinishActivity, controls whether leaving is allowed.
		preferenceDAO = new CommonPreferenceDAO(this);
		
		intent = getIntent();
		if (null == intent) {
			ViewUtils.showToast(getApplicationContext(), "初始化预订页面失败！");
			finish();
		}
		
		// Both values are read unchecked; initViews calls dateEntity.toChineseString() and the
		// fetch uses resortCode, so the caller must supply these extras.
		dateEntity = intent.getParcelableExtra("skiDate");
		resortCode = intent.getStringExtra("skiResortCode");
		
		initViews();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("预订页");  //统计页面
		MobclickAgent.onResume(this);
		// Back stays disabled until either no-data branch or initStartPage has set canFinishBook.
		if(canFinishBook){
			iBtnBack.setEnabled(true);
		}else{
			iBtnBack.setEnabled(false);
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("预订页");  //统计页面
		MobclickAgent.onPause(this);
	}



	/** 初始化各个控件 */
	private void initViews() {
		iBtnBack = (ImageButton) findViewById(R.id.nav_general_btn_back);
		mTextTitle = (TextView) findViewById(R.id.nav_general_text_title);
		mTotalView = (TextView) findViewById(R.id.textview_book_total);
		mListView = (ListView) findViewById(R.id.listview_book);
		mBtnNext = (Button) findViewById(R.id.btn_book_next);

		mLayoutNoNetwork = (LinearLayout) findViewById(R.id.linear_book_no_network_tips);
		noDataImageView = (ImageView) findViewById(R.id.imageview_book_no_network_tips);
		noDataTextView01 = (TextView) findViewById(R.id.textview_book_nodata_tip01);
		noDataTextView02 = (TextView) findViewById(R.id.textview_book_nodata_tip02);

		// totalPrice is still 0 here, so the total starts at zero.
		setTotalView(totalPrice);
		mTextTitle.setText(dateEntity.toChineseString());

		// The footer is added before setAdapter, which ListView on older Android versions
		// requires.
		initFooter();
		//构造适配器
		mAdapter = new BookAdapter(mList, this, intent);
		mListView.setAdapter(mAdapter);
		 
		bindAction();

		if(NetworkUtils.hasNetwork(this)) {
			
			mLayoutNoNetwork.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// Add and Next stay hidden until the fetch succeeds, so neither can run without
			// productEntity.
			mLayoutAdditem.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);

			// 使用Handler 和 多线程进行网络数据的获取
			loadRemoteData();
		} else {
			//无网络显示
			mLayoutNoNetwork.setVisibility(View.VISIBLE);
			
			noDataImageView.setImageResource(R.drawable.img_no_network);
			noDataTextView01.setText("当前无法访问网络");
			noDataTextView02.setText("请检查您的网络设置");
			
			mListView.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
			
			// No fetch runs on this branch, so leaving is allowed at once.
			canFinishBook = true;
			iBtnBack.setEnabled(true);
		}

	}
	
	
	/** 初始化ListView的底部视图 */
	private void initFooter() {
		View tempView = LayoutInflater.from(this).inflate(R.layout.footer_book_additem, null);
		mLayoutAdditem = (LinearLayout) tempView.findViewById(R.id.btn_book_addtiem);
		mListView.addFooterView(tempView);
	}


	/**
	 * 页面 Action 监听
	 */
	private void bindAction() {
		
		//标题栏 后退键
		iBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doFinishActivity();
			}
		});
		
		//ListView Footer中 添加
		mLayoutAdditem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Needs loaded products and an unset flag; setting the flag before launching stops
				// a fast second tap from opening the picker twice.
				if (null != productEntity && !preferenceDAO.isBtnClicked()) {
					preferenceDAO.setBtnClicked(true);
					
					// Removes the edit-mode extras so the picker opens for a new item, not for the
					// last edited one.
					intent.removeExtra("editNextPlayerCount");
					intent.removeExtra("editGoods");
					
					// Sequence number for the next player: mList.size() + 1 + deleteCount, e.g. 2
					// items after 1 deletion gives 4, so numbers are not reused after a delete.
					intent.putExtra("nextPlayerCount", mList.size() + 1 + deleteCount);
					
					//满足跳转条件
					intent.setClass(BookActivity.this, PickGoodsActivity.class);
					startActivityForResult(intent, REQUEST_CODE_PICKGOODS);
					overridePendingTransition(R.anim.sk_scale_small_to_big, R.anim.sk_alpha_fade);
				}
			}
		});
		
		//下一步 按钮执行的操作
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the whole order list and the type-to-name map to ContactActivity; with no
				// items it only shows a toast.
				if (mList.size() > 0) {
					intent.putExtra("orderItemList", mList);
					intent.putExtra("order_duration_hashmap", durationMap);
					intent.setClass(BookActivity.this, ContactActivity.class);
					startActivity(intent);
				} else {
					ViewUtils.showToast(BookActivity.this, "您还没有添加订单！");
				}
			}
		});
		
	}
	
	
	/**
	 * 使用Handler 和 多线程进行网络数据的获取
	 */
	private void loadRemoteData() {
		progressView = LoadingProgressView.createDialog(this);
		progressView.setCanceledOnTouchOutside(false);
		progressView.setMessage("正在获取商品信息");
		progressView.show();
		// Runs on a pool thread; productEntity is written here and read on the main thread only
		// after mHandler receives the message.
		HttpTaskManager.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				//从网路获取有关的商品数据信息
				SkiParkDetailRequest detailRequest = new SkiParkDetailRequest();
				detailRequest.setDate(dateEntity.toString());
				detailRequest.setSnow_park_code(resortCode);
				detailRequest.setTargetURL("https://app.interface.example/app/fare/search");
				
				productEntity = SKMasterService.invokeFetchAvailableGoodsInCertainSnowPark(detailRequest);
				
				Message msg = mHandler.obtainMessage();
				// A null result from the service counts as failure.
				if(null != productEntity) {
					msg.what = MSG_INIT_DATA_SUCCEED;
				} else {
					msg.what = MSG_INIT_DATA_FAIL;
				}
				mHandler.sendMessage(msg);
			}
		});
	}
	
	
	/**
	 * Created as a field initializer, so it is bound to the thread that builds the activity, and
	 * handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_INIT_DATA_SUCCEED:
					
					refreshUIHasData();
					// On success the UI is filled before the dialog closes; on failure the dialog
					// closes first.
					progressView.dismiss();
					break;
				case MSG_INIT_DATA_FAIL:
					
					progressView.dismiss();
					refreshUINoData();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * 
	 * 获取到商品信息后显示添加和下一步按钮
	 */
	private void refreshUIHasData() {
		//更新 商品信息
		mLayoutAdditem.setVisibility(View.VISIBLE);
		mBtnNext.setVisibility(View.VISIBLE);
		
		// Must run before setDuraMapAndIntent so that the adapter receives the newly built map.
		getDurationList();
		// Stored on the shared Intent so every later PickGoodsActivity launch carries the product
		// data.
		intent.putExtra("products", productEntity);
		
		mAdapter.setDuraMapAndIntent(durationMap, intent);
		mAdapter.addAll(mList);

		// Only the first successful load opens the picker automatically.
		if(isFirst) {
			//跳转到选择商品页面
			initStartPage();
			isFirst = false;
		}
	}
	
	
	/** 显示 没有商品的 空白提示信息 */
	private void refreshUINoData() {
		//无数据显示
		mLayoutNoNetwork.setVisibility(View.VISIBLE);
		
		noDataImageView.setImageResource(R.drawable.img_no_data);
		noDataTextView01.setText("啊哦获取商品数据失败了");
		noDataTextView02.setText("请稍后重试或者联系客服");
		
		mListView.setVisibility(View.GONE);
		mBtnNext.setVisibility(View.GONE);
		
		canFinishBook = true;
		iBtnBack.setEnabled(true);
	}


	/**
	 * 获取商品类型与名称的 Map
	 */
	private void getDurationList() {
		// A self item whose type matches a rent item overwrites the rent item's name, because the
		// self list is read second.
		durationMap = new HashMap<Integer, String>();
		List<GoodsRentOrSelfEntity> rentList = productEntity.getRent();
		List<GoodsRentOrSelfEntity> selfList = productEntity.getSelf();
		
		if(null != rentList) {
			for(GoodsRentOrSelfEntity goodsRentOrSelfEntity : rentList) {
				durationMap.put(goodsRentOrSelfEntity.getType(), goodsRentOrSelfEntity.getName());
			}
		}
		
		if(null != selfList) {
			for(GoodsRentOrSelfEntity goodsRentOrSelfEntity : selfList) {
				durationMap.put(goodsRentOrSelfEntity.getType(), goodsRentOrSelfEntity.getName());
			}
		}
		
	}
	
	
	/** 每进入该页面的时候 跳转到选择商品的页面，同时有动画跳转 */
	private void initStartPage(){
		
		// Same launch as the footer button, but without its checks; canFinishBook is set
		// afterwards so Back is allowed once the user returns.
		preferenceDAO.setBtnClicked(true);
		
		intent.removeExtra("editNextPlayerCount");
		intent.removeExtra("editGoods");
		
		intent.putExtra("nextPlayerCount", mList.size() + 1 + deleteCount);
		
		// 满足跳转条件
		intent.setClass(BookActivity.this, PickGoodsActivity.class);
		startActivityForResult(intent, REQUEST_CODE_PICKGOODS);
		overridePendingTransition(R.anim.sk_scale_small_to_big, R.anim.sk_alpha_fade);
		
		canFinishBook = true;
	}
	
	/**
	 * 设置页面退出操作
	 */
	private void doFinishActivity() {
		// Leaving is allowed if the flag is unset or canFinishBook is true; otherwise both Back
		// paths do nothing.
		if (!preferenceDAO.isBtnClicked() || canFinishBook) {
			finish();
		}
	}
	
	//监听物理返回键
	@Override
	public void onBackPressed() {
		doFinishActivity();
	}
	
	
	/**
	 * Public accessors for the running total and delete count, which nextPlayerCount depends on.
	 */
	public float getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}
	public int getDeleteCount() {
		return deleteCount;
	}
	public void setDeleteCount(int deleteCount) {
		this.deleteCount = deleteCount;
	}

	/** 设置应付金额数值 */
	public void setTotalView(float price){
		// The text is built from MathUtils.displayPrice, not from the raw float.
		mTotalView.setText("总计： ￥" + MathUtils.displayPrice(price));
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 257: 确定, 259: 取消, 261: 取消修改
		if(requestCode == REQUEST_CODE_PICKGOODS && resultCode == PickGoodsActivity.RESULT_CODE_GOODSITEM) {
			//获取订单Item
			PersonalOrderEntity entity = data.getParcelableExtra("orderItem");
			//添加
			mAdapter.add(entity);
			// Adds the item's pledge, rent and ticket amounts to the total, e.g. 100 + 50 + 200
			// adds 350.
			totalPrice += (entity.getPledge_amount() + entity.getRent_amount() + entity.getTicket_price());
			setTotalView(totalPrice);
		}
		
		// In every edit result this method only adds to totalPrice and never subtracts.
		if(requestCode == REQUEST_CODE_EDITGOODS) {
			if(resultCode == PickGoodsActivity.RESULT_CODE_GOODSITEM) {
				PersonalOrderEntity entity = data.getParcelableExtra("orderItem");
				// The position defaults to -1 if the result has no editPosition extra.
				int pos = data.getIntExtra("editPosition", -1);
				mAdapter.change(entity, pos);
				
				totalPrice += (entity.getPledge_amount() + entity.getRent_amount() + entity.getTicket_price());
				
				setTotalView(totalPrice);
				
			} else if(resultCode == PickGoodsActivity.RESULT_CODE_GOODSITEM_NULL) {
				//取消
			} else if(resultCode == PickGoodsActivity.RESULT_CODE_GOODSITEM_CANCEL) {
				//取消的时候，重新加载TotalView
				int pos = data.getIntExtra("editPosition", -1);
				
				// On cancel, the item still stored at that position is read from mList and its
				// three amounts are added back.
				PersonalOrderEntity entity = mList.get(pos);
				
				totalPrice += (entity.getPledge_amount() + entity.getRent_amount() + entity.getTicket_price());
				
				setTotalView(totalPrice);
				
			}
		}
		
		// Called last, after this activity's own handling of both request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	

}
