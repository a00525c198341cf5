/*
 * Shows the signed-in user's historical orders in a list. The orders are fetched from the server
 * on a pool thread and handed back to the main thread through mHandler, which dismisses the
 * loading dialog and either fills the list or shows an empty-state panel. When the screen opens
 * without network, a connectivity receiver registered between onStart and onStop reloads once the
 * connection returns. Results from the order detail and order finder screens update the same
 * mHistoricalOrders list, which is kept sorted newest snow date first so that positions sent to
 * the detail screen match the adapter rows.
 */
package com.fennovan.lovesnow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.adapter.CheckHistoricalOrdersAdapter;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.model.HistoricalOrderEntity;
import com.fennovan.lovesnow.model.OrderStatusEntity;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.HistoricalOrdersRequest;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.util.NetworkUtils;
import com.fennovan.lovesnow.view.dialog.LoadingProgressView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 查看历史订单实现类
 */
public class CheckHistoricalOrdersActivity extends Activity {

    /**
     * Sent from the loading task in loadRemoteData to mHandler when at least one order came back.
     */
    public static final int MSG_LOAD_HISTORICAL_ORDERS_SUCCEED = 0x101;

    /**
     * Sent when the load produced no orders, whether the list was empty or the call returned null.
     */
    public static final int MSG_LOAD_HISTORICAL_ORDERS_FAIL = 0x103;

    /**
     * onActivityResult switches only on the result code, so this value is not checked there.
     */
    public static final int REQUESTCODE_ORDER_DETAIL = 0x300 + 1;
    /**
     * 跳转到寻找订单界面的请求码
     */
    public static final int REQUESTCODE_FIND_ORDERS = 0x500 + 1;
    /**
     * 获取到的历史订单的数组
     */
    private List<HistoricalOrderEntity> mHistoricalOrders = new ArrayList<HistoricalOrderEntity>();
    // 返回按钮
    private ImageButton iBtnBack;
    // 寻找订单按钮
    private Button mBtnFindOrders;
    // 历史订单的List View
    private ListView mHistoricalOrdersListView;
    // 无网络信息
    private LinearLayout mLinearNoNetwork;
    private TextView mTextTips01;
    private TextView mTextTips02;
    private ImageView noDataImageView;
    // 历史订单适配器
    private CheckHistoricalOrdersAdapter mAdapter;

    private LoadingProgressView progressView;
    /**
     * 是否需要让界面监听网络情况，只有没有网络,并且现在还没有监听网络的时候需要置为true，监听到有网络之后需要把这个标记置为
     * false
     */
    private boolean needToListenNetwork;
    /**
     * Registered in onStart and unregistered in onStop, so it only reacts while the screen is
     * visible.
     */
    private HisOrdersConnChangeReceiver mReceiver = new HisOrdersConnChangeReceiver();

    private UserInfoDao userInfoDao;

    /**
     * Read once in onCreate and sent, as a string, with both requests in loadRemoteData.
     */
    private int userID;

    /**
     * Created on the main thread, so messages posted from the pool thread in loadRemoteData are
     * handled where views may be touched; both branches rely on progressView having been created
     * by that same load.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

	public void handleMessage(android.os.Message msg) {
	    super.handleMessage(msg);
	    switch (msg.what) {
	    case MSG_LOAD_HISTORICAL_ORDERS_SUCCEED:
		progressView.dismiss();
		refreshUIHasData();
		break;

	    case MSG_LOAD_HISTORICAL_ORDERS_FAIL:
		progressView.dismiss();
		refreshUINoData();
		break;

	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_checkorders_view);
	// True only when there is no network at start; the receiver then reloads once and clears it,
	// so later connectivity broadcasts do nothing.
	needToListenNetwork = (!NetworkUtils.hasNetwork(this)) ? true : false;
	userInfoDao = new UserInfoDao(this);
	// If getAccount() returns null, getId() throws here before any view is set up.
	userID = userInfoDao.getAccount().getId();
	initViews();
	bindAction();
	loadRemoteData();
    }

    private void initViews() {
	iBtnBack = (ImageButton) findViewById(R.id.nav_historical_orders_btn_close);
	mBtnFindOrders = (Button) findViewById(R.id.nav_historical_orders_btn_find_orders);
	mLinearNoNetwork = (LinearLayout) findViewById(R.id.linear_historicalorders_no_network_tips);
	noDataImageView = (ImageView) findViewById(R.id.imageview_historicalorders_no_network_tips);
	mTextTips01 = (TextView) findViewById(R.id.text01_historicalorders_no_network_tips);
	mTextTips02 = (TextView) findViewById(R.id.text02_historicalorders_no_network_tips);
	mHistoricalOrdersListView = (ListView) findViewById(R.id.listview_checkorders);
	mAdapter = new CheckHistoricalOrdersAdapter(mHistoricalOrders, this);
	mHistoricalOrdersListView.setAdapter(mAdapter);
	// With no network the panel shows the no-connection texts, and loadRemoteData does nothing
	// until the receiver fires.
	if (NetworkUtils.hasNetwork(this)) {
	    mLinearNoNetwork.setVisibility(View.GONE);
	    mHistoricalOrdersListView.setVisibility(View.VISIBLE);
	} else {
	    mLinearNoNetwork.setVisibility(View.VISIBLE);
	    mHistoricalOrdersListView.setVisibility(View.GONE);
	    mTextTips01.setText("当前无法访问网络");
	    mTextTips02.setText("请检查您的网络设置");
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	MobclickAgent.onPageStart("查看历史订单页");
	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
	super.onPause();
	MobclickAgent.onPageEnd("查看历史订单页");
	MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
	super.onStart();
	IntentFilter filter = new IntentFilter();
	filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onStop() {
	super.onStop();
	unregisterReceiver(mReceiver);
    }

    @Override
    public void onBackPressed() {
	doFinishActivity();
    }

    private void doFinishActivity() {
	this.finish();
	overridePendingTransition(R.anim.sk_alpha_darken, R.anim.sk_scale_big_to_small);
    }

    private void bindAction() {
	// 返回上一页
	iBtnBack.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		doFinishActivity();
	    }
	});
	// 寻找订单
	mBtnFindOrders.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
		// Orders found there come back with RESULT_CODE_FOUND_ORDERS and are merged into this list
		// in onActivityResult.
		startActivityForResult(new Intent(CheckHistoricalOrdersActivity.this, FindOrdersActivity.class),
			REQUESTCODE_FIND_ORDERS);
	    }
	});
	// 选择对应订单
	mHistoricalOrdersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mHistoricalOrders directly, which holds because the adapter is filled
		// from the same sorted list; the index is sent so the detail screen can return it after a
		// deletion.
		HistoricalOrderEntity historicalOrderEntity = mHistoricalOrders.get(position);
		Intent intent = new Intent(CheckHistoricalOrdersActivity.this, OrderDetailActivity.class);
		intent.putExtra("index_for_order_detail", position);
		intent.putExtra("historical_order_entity", historicalOrderEntity);
		startActivityForResult(intent, REQUESTCODE_ORDER_DETAIL);
	    }
	});
    }

    // ************************************************************************
    // 内部类 接受到网络变化的广播，如果有网络就去请求数据刷新界面
    class HisOrdersConnChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	    ConnectivityManager connectivityManager = (ConnectivityManager) context
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	    // Reloads only on the first available connection after starting offline; the flag is
	    // cleared before loading, so repeated broadcasts do not start duplicate loads.
	    if (activeNetInfo != null && activeNetInfo.isAvailable()
		    && CheckHistoricalOrdersActivity.this.needToListenNetwork) {
		// 网络恢复之后,刷新界面，并且置为false
		CheckHistoricalOrdersActivity.this.needToListenNetwork = false;
		mLinearNoNetwork.setVisibility(View.GONE);
		mHistoricalOrdersListView.setVisibility(View.VISIBLE);
		loadRemoteData();
	    }
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (resultCode) {
	// 订单被删除之后回调
	case OrderDetailActivity.RESULTCODE_INDEX_FOR_DELETE_ORDER: {
	    // -2 is the default when the extra is missing; both -1 and -2 are skipped, so only a real
	    // row index updates the adapter and the backing entry.
	    int indexDelete = data.getIntExtra("index_for_order_detail", -2);
	    if (indexDelete != -1 && indexDelete != -2) {
		mAdapter.setStatus(indexDelete, "已取消");
		// The list entry gets a new status entity as well as the adapter row, so later refreshes
		// from mHistoricalOrders keep the cancelled state.
		OrderStatusEntity statusEntity = new OrderStatusEntity("20", "已取消");
		mHistoricalOrders.get(indexDelete).setOrder_status(statusEntity);

	    }
	}
	    break;
	// 需要刷新列表时回调
	case OrderDetailActivity.RESULTCODE_INDEX_FOR_APPLY_TO_REFUND: {
	    // A refund request reloads the whole list from the server instead of patching one row.
	    loadRemoteData();
	}
	    break;
	// 寻找到订单之后回调
	case FindOrdersActivity.RESULT_CODE_FOUND_ORDERS: {
	    mLinearNoNetwork.setVisibility(View.GONE);
	    mHistoricalOrdersListView.setVisibility(View.VISIBLE);
	    List<HistoricalOrderEntity> foundOrders = data.getParcelableArrayListExtra("found_orders");
	    // Found orders are appended to whatever is loaded (an empty list after a failed load),
	    // then the whole list is resorted and handed to the adapter so row positions match list
	    // indexes.
	    mHistoricalOrders.addAll(foundOrders);
	    this.sortTheListByDate();
	    mAdapter.addAll(mHistoricalOrders);
	}

	    break;
	default:
	    break;
	}
    }

    private void refreshUIHasData() {
	// Sorting before filling the adapter keeps adapter rows in the same order as
	// mHistoricalOrders, which item clicks and deletions rely on.
	this.sortTheListByDate();
	mAdapter.addAll(mHistoricalOrders);
	mHistoricalOrdersListView.setVisibility(View.VISIBLE);
	mLinearNoNetwork.setVisibility(View.GONE);
    }

    /**
     * Reuses the no-network panel as an empty-state panel by swapping its image and texts.
     */
    private void refreshUINoData() {
	mHistoricalOrdersListView.setVisibility(View.GONE);
	mLinearNoNetwork.setVisibility(View.VISIBLE);
	noDataImageView.setImageResource(R.drawable.img_no_data);
	mTextTips01.setText("您还没有下过订单哦");
	mTextTips02.setText("现在就去热门雪场里下个订单吧");
    }

    /**
     * 从远端获取 历史订单的数据
     */
    private void loadRemoteData() {
	// Without network this does nothing, leaving the panel from initViews in place; the receiver
	// calls it again when the connection returns.
	if (NetworkUtils.hasNetwork(CheckHistoricalOrdersActivity.this)) {
	    // A new dialog is created on each call; mHandler dismisses the one stored last.
	    progressView = LoadingProgressView.createDialog(this);
	    progressView.setCanceledOnTouchOutside(false);
	    progressView.setMessage("正在加载");
	    progressView.show();
	    HttpTaskManager.getInstance().submit(new Runnable() {
		@Override
		public void run() {
		    HistoricalOrdersRequest ordersRequest = new HistoricalOrdersRequest(userID + "");
		    ordersRequest.setTargetURL("https://app.interface.go-friends.com.cn/app/order/order_list");
		    // The list is replaced here on the pool thread; the UI learns of it only through the
		    // message sent below.
		    mHistoricalOrders = SKMasterService.invokeObtainHistoricalOrders(ordersRequest);
		    if (mHistoricalOrders == null) { // 加载失败：留空列表，找回的订单仍可加入
			mHistoricalOrders = new ArrayList<HistoricalOrderEntity>();
		    }
		    // The second request runs only when at least one order came back, and it receives this
		    // activity as context.
		    if (mHistoricalOrders.size() > 0) {
			HistoricalOrdersRequest qrcodeListRequest = new HistoricalOrdersRequest(userID + "");
			qrcodeListRequest.setTargetURL("https://app.interface.go-friends.com.cn/app/order/user_list_by_id");
			SKMasterService.invokeObtainAvailableQRcodeList(qrcodeListRequest,
				CheckHistoricalOrdersActivity.this);
		    }
		    Message msg = mHandler.obtainMessage();
		    // An empty result and a failed one both lead to the empty-state panel.
		    if (mHistoricalOrders.size() > 0) {
			msg.what = MSG_LOAD_HISTORICAL_ORDERS_SUCCEED;
		    } else {
			msg.what = MSG_LOAD_HISTORICAL_ORDERS_FAIL;
		    }
		    mHandler.sendMessage(msg);
		}
	    });
	}
    }

    private void sortTheListByDate() {
	// Sorts in place, newest first, by comparing snow dates as strings with dashes removed:
	// "2016-01-05" becomes "20160105", which is greater than "20151230", so it comes first. This
	// ordering needs every date in the same zero-padded year-month-day form.
	Collections.sort(mHistoricalOrders, new Comparator<HistoricalOrderEntity>() {
	    @Override
	    public int compare(HistoricalOrderEntity e1, HistoricalOrderEntity e2) {
		String d1 = e1.getSnow_date().replace("-", "");
		String d2 = e2.getSnow_date().replace("-", "");
		return d2.compareTo(d1);
	    }
	});
    }
}
