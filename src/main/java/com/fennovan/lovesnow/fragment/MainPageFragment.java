/*
 * Shows the home screen's list of popular ski resorts, plus a daily new-QR-code tip and an
 * optional promotional banner driven by remote configuration. In onCreateView, the fragment reads
 * the daily-shown flags and the banner parameters, then builds the views and listeners. In
 * onActivityCreated, it starts the resort download on the shared HttpTaskManager pool. The
 * background results come back to the UI through Handler messages. onResume decides whether the QR
 * tip and the banner appear. A connectivity receiver, registered only between onStart and onStop,
 * retries the download once if there was no network at startup.
 */
package com.fennovan.lovesnow.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.activity.CheckDetailActivity;
import com.fennovan.lovesnow.activity.CheckQRCodeActivity;
import com.fennovan.lovesnow.activity.PackageProductActivity;
import com.fennovan.lovesnow.activity.RegisterActivity;
import com.fennovan.lovesnow.activity.SearchResortActivity;
import com.fennovan.lovesnow.adapter.MainListViewAdapter;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.dao.OnlineParamsDao;
import com.fennovan.lovesnow.dao.QRCodeDetailDao;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.model.SkiParkEntity;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.SkiParksPostData;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.util.DateUtils;
import com.fennovan.lovesnow.util.ImageUtils;
import com.fennovan.lovesnow.util.NetworkUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.view.dialog.LoadingProgressView;
import com.fennovan.lovesnow.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页显示热门雪场列表的fragment
 **/
public class MainPageFragment extends BaseFragment {

	/**
	 * Message codes only need to be distinct within their handler. REFRESH_OVER and LOAD_OVER go
	 * to processAsyncHandler, and the download codes go to mDownLoadDataHandler.
	 */
	private static final int REFRESH_OVER = 512;
	private static final int LOAD_OVER = 514;
	private static final int MSG_DOWNLOAD_DATA_FAIL = 518;
	private static final int MSG_DOWNLOAD_DATA_SUCCEED = 516;

	private MainListViewAdapter mListViewAdapter;
	private ImageView mNavMenu,mNavSearch;
	private ImageView imgHasQrcode;
	private XListView mResortDisplayListView;
	private RelativeLayout mLayoutHasQrcodeTips;
	private LinearLayout mLinearNoData;
	private List<SkiParkEntity> mResortsList;
	private OnNavigationBackPressed mListener;
	private CommonPreferenceDAO preferenceDAO;
	private LoadingProgressView progressView;

	private QRCodeDetailDao qrCodeDetailDao;
	
	private RelativeLayout mLayoutOnlineParams;
	private ImageView onlineParamsImg,onlineParamsBtnClose;
	private OnlineParamsDao onlineParamsDao;
	
	/**
	 * Set in onActivityCreated when no network is available. The receiver uses it so that a
	 * connectivity change triggers at most one retry of the resort download.
	 */
	private boolean needToListenNetwork;
	private MainConnChangeReceiver mReceiver;
	
	private ImageView noDataImageView;
	private TextView noDataTip01,noDataTip02;
	
	private Date dateToday;
	private String today = "";
	/**
	 * Both flags default to true so nothing is shown. onCreateView sets a flag to false only when
	 * the stored day differs from today, so a tip appears for at most one fragment instance per
	 * day. A fragment recreated later the same day starts with true again.
	 */
	private boolean hasShownQRTipsView = true;
	private boolean hasShownOnlineParamsView = true;
	
	/**
	 * Set only in handleOnlineParams when the remote "code" equals 1. If the key is missing,
	 * optInt returns 0, so the banner stays hidden.
	 */
	private boolean needToShowOnlineParamsView=false;
	private boolean isOnlineParamsViewShowing=false;
	//处理数据的Handler
	private Handler mDownLoadDataHandler = new Handler(){
		// Runs on the thread that created the fragment, so the adapter and the dialog are touched
		// off the worker thread. On success, mResortsList has already been replaced by the worker
		// with the downloaded list. Its items are added to the adapter. On failure, only the
		// loading dialog is closed and the list stays empty.
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_DOWNLOAD_DATA_FAIL:
				progressView.dismiss();
				break;
			case MSG_DOWNLOAD_DATA_SUCCEED:
				mListViewAdapter.addAll(mResortsList);
				progressView.dismiss();
				break;
			}
		}
	};

	private Handler processAsyncHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			}
			// Whatever the message code, the list is unlocked and the header and footer spinners
			// are stopped. This reverses refreshXListView and loadMoreXListView.
			enableXListView(mResortDisplayListView);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.slimenu_rightcontent_view,null,true);
		preferenceDAO = new CommonPreferenceDAO(mActivity);
		qrCodeDetailDao = new QRCodeDetailDao(mActivity);
		onlineParamsDao = new OnlineParamsDao(mActivity);
		mReceiver = new MainConnChangeReceiver();
		
		// For example, if the stored QR date is yesterday's, today's date is saved and
		// hasShownQRTipsView becomes false. The first onResume that finds today's QR codes then
		// shows the tip and flips the flag back.
		dateToday = new Date();
		today = DateUtils.convertDateToString(dateToday);
		if(!preferenceDAO.isTodayForQrcode(today)){
			preferenceDAO.setIsTodayForQrcode(today);
			hasShownQRTipsView = false;
		}
		if(!preferenceDAO.isTodayForOnlineParams(today)){
			preferenceDAO.setIsTodayForOnlineParams(today);
			hasShownOnlineParamsView = false;
		}
		
		// The banner parameters come from a MobclickAgent online config value. They are parsed
		// only when it is non-empty, so a missing value leaves needToShowOnlineParamsView false.
		String onlineParams = MobclickAgent.getConfigParams(mActivity, "kOnlineActivity");
		if(onlineParams!=null&&onlineParams.length()!=0){
			handleOnlineParams(onlineParams);
		}
		initViews();
		bindAction();
		return mMainView;
	}
	
	/**
	 * 对从服务器获取的json串对进行处理
	 * @param params 获取到的json串
	 */
	private void handleOnlineParams(String params){
		try {
			JSONObject jsonObj = new JSONObject(params);
			String imgurl = jsonObj.optString("img_url");
			String activityurl = jsonObj.optString("activity_url");
			int code = jsonObj.optInt("code");
			// There are three cases. If no stored URL exists yet, the pair is inserted and the
			// image downloaded. If the URL is the same, only the activity URL is refreshed, and
			// the image is fetched again only if the downloaded flag is still false. If the URL is
			// new, both are stored, the flag is reset, and the new image is downloaded.
			String oldImgurl = onlineParamsDao.getImgUrl();
			if(oldImgurl==null){//第一次安装
				onlineParamsDao.insertOnlineParams(imgurl, activityurl);
				downloadOnlineParamsImg(imgurl);
			}else{//与服务器上的图片进行一个比较，如果url改变了，下载新的图片
				if(imgurl.equals(oldImgurl)){//如果图片的url没变过，有可能是图片还没有下载下来
					onlineParamsDao.updateActivityUrl(activityurl);
					if(!preferenceDAO.isOnlineParamsImgDownloaded()){//有可能图片还没有下载下来，再下载一次
						downloadOnlineParamsImg(imgurl);
					}
				}else{//下载新的图片
					onlineParamsDao.updateOnlineParams(imgurl, activityurl);
					preferenceDAO.setIsOnlineParamsImgDownloaded(false);
					downloadOnlineParamsImg(imgurl);
				}
			}
			needToShowOnlineParamsView = code==1?true:false;
		} catch (JSONException e) {
			// On malformed JSON, nothing is stored and the banner flag keeps its default of false.
			e.printStackTrace();
		}
	}
	/**
	 * 启动一个新的线程，下载在线参数的图片
	 * @param url 图片的url地址
	 */
	private void downloadOnlineParamsImg(final String url){
		HttpTaskManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// The download runs on a pool thread. The image bytes and the downloaded flag are
				// saved only when a bitmap came back, so a failed fetch leaves the flag false and
				// the next start retries.
				Bitmap bmp = ImageUtils.downloadPictureByUrl(url);
				if(bmp!=null){
					byte[] data = ImageUtils.getImageBytesFromBitmap(bmp);
					onlineParamsDao.setImgData(data);
					preferenceDAO.setIsOnlineParamsImgDownloaded(true);
				}
			}
		});
	}
	
	/**
	 * 友盟统计：页面的起始和结束
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页-热门雪场");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页-热门雪场");
		
		// The QR icon shows whenever today's list is non-empty. The one-time tip overlay shows
		// only the first time per day.
		if(qrCodeDetailDao.getTodayList(today).size()!=0){//有新的二维码
			imgHasQrcode.setVisibility(View.VISIBLE);
			if(!hasShownQRTipsView){
				mLayoutHasQrcodeTips.setVisibility(View.VISIBLE);
				hasShownQRTipsView = true;
			}
		}else{
			imgHasQrcode.setVisibility(View.GONE);
		}
		// All four conditions must hold. The image download is asynchronous and may finish after
		// the first onResume. In that case the banner appears on a later onResume, as long as it
		// has not yet been shown today.
		if(preferenceDAO.isOnlineParamsImgDownloaded()&&(!hasShownOnlineParamsView)&&needToShowOnlineParamsView&&(!isOnlineParamsViewShowing)){
			mLayoutOnlineParams.setVisibility(View.VISIBLE);
			isOnlineParamsViewShowing = true;
			hasShownOnlineParamsView = true;
			onlineParamsImg.setImageBitmap(onlineParamsDao.getImgBitmap());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The receiver is registered here and removed in onStop. It listens only while the
		// fragment is started, so a network change while stopped does not trigger the retry.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mActivity.registerReceiver(mReceiver, filter);
	}
	@Override
	public void onStop() {
		super.onStop();
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * 初始化控件方法
	 */
	private void initViews(){
		mLayoutOnlineParams = (RelativeLayout)findViewById(R.id.layout_main_need_to_show_online_params);
		onlineParamsImg = (ImageView)findViewById(R.id.main_online_params_img);
		onlineParamsBtnClose = (ImageView)findViewById(R.id.main_online_params_btn_close);

		mNavMenu = (ImageView)findViewById(R.id.nav_main_btn_menu);
		mNavSearch = (ImageView)findViewById(R.id.nav_main_btn_search);

		mLinearNoData = (LinearLayout)findViewById(R.id.linear_main_no_data_tips);
		imgHasQrcode = (ImageView)findViewById(R.id.imageview_qrcode_main);

		mResortDisplayListView = (XListView)findViewById(R.id.listview_main_content_skiresort);
		// Both pull gestures are turned off. The refresh and load-more listeners bound later
		// therefore act only if these are enabled elsewhere.
		mResortDisplayListView.setScrollable(true);
		initHeader();
		mResortsList = new ArrayList<SkiParkEntity>();
		mListViewAdapter = new MainListViewAdapter(mResortsList, mActivity);
		mLayoutHasQrcodeTips = (RelativeLayout)findViewById(R.id.layout_main_has_new_qrcode_view);
		mResortDisplayListView.setPullLoadEnable(false);
		mResortDisplayListView.setPullRefreshEnable(false);
		mResortDisplayListView.setAdapter(mListViewAdapter);
	}

	private void downLoadDataForResorts(){
		// Without a network, the no-data panel replaces the list and no dialog is created. The
		// receiver may call this method again later.
		if(NetworkUtils.hasNetwork(mActivity)){
			mLinearNoData.setVisibility(View.GONE);
			mResortDisplayListView.setVisibility(View.VISIBLE);
			progressView = LoadingProgressView.createDialog(mActivity);
			progressView.setCanceledOnTouchOutside(false);
			progressView.setMessage("正在加载");
			progressView.show();
			HttpTaskManager.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					SkiParksPostData skiParksRequest = new SkiParksPostData();
					skiParksRequest.setTargetURL("https://api.skiapp.example/app/snowpark/hot_list");
					// The field is reassigned on the pool thread. The adapter still holds the
					// original empty list, and the handler copies the new items into it.
					mResortsList = SKMasterService.invokeGetAllSkiparkList(skiParksRequest);
					Message msg = mDownLoadDataHandler.obtainMessage();
					// A null or empty result both count as failure, so an empty hot list simply
					// closes the dialog.
					if(mResortsList==null||mResortsList.size()==0){
						msg.what = MSG_DOWNLOAD_DATA_FAIL;
					}else{
						msg.what = MSG_DOWNLOAD_DATA_SUCCEED;
					}
					mDownLoadDataHandler.sendMessage(msg);
				}
			});
		}else{
			mLinearNoData.setVisibility(View.VISIBLE);
			mResortDisplayListView.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean onBackPressed(){
		// This consumes the back press in both branches. When the banner is showing, it is also
		// hidden.
		if(isOnlineParamsViewShowing){
			mLayoutOnlineParams.setVisibility(View.GONE);
			isOnlineParamsViewShowing = false;
			return true;
		}
		return true;
	}
	/**
	 * 为控件绑定事件
	 */
	private void bindAction(){
		mNavMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onNavigationBackPressed();
			}
		});
		mNavSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否联网
				if(NetworkUtils.hasNetwork(mActivity)){
					// The intent extra needs an ArrayList, so the downloaded list is handed to the
					// search screen through this cast.
					ArrayList<SkiParkEntity> resortsArrayList = (ArrayList<SkiParkEntity>) mResortsList;
					Intent intent = new Intent(mActivity,SearchResortActivity.class);
					intent.putParcelableArrayListExtra("resorts_hot_list", resortsArrayList);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.sk_slide_bottom_in, R.anim.sk_alpha_fade);
				}else{
					ViewUtils.showToast(mActivity, "无法查看国内雪场列表！请查看您的网络设置！");
				}
			}
		});
		mResortDisplayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//onItemClick点击事件的position包括header headerview即包含两个空的项，所以以position-2来获取list中的对象
				Intent mIntent = new Intent(mActivity,CheckDetailActivity.class);
				// This indexes the downloaded list, so it must stay aligned with the adapter's
				// item order.
				mIntent.putExtra("skiResortName", mResortsList.get(position-2).getName());
				mIntent.putExtra("skiResortCode", mResortsList.get(position-2).getCode());
				startActivityWithAnim(mIntent);
			}
		});
		mResortDisplayListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(XListView xListView) {
				refreshXListView();
			}
			@Override
			public void onLoadMore(XListView xListView) {
				loadMoreXListView();
			}
		});
		mLayoutHasQrcodeTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLayoutHasQrcodeTips.setVisibility(View.GONE);
			}
		});
		imgHasQrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,CheckQRCodeActivity.class));
			}
		});
		onlineParamsImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no activity URL is stored, the tap does nothing. If a URL exists and the user
				// is not logged in, the banner stays open while the register screen is shown.
				String url = onlineParamsDao.getActivityUrl();
				if(url!=null){
					if(preferenceDAO.isLogin()){
						Intent intent = new Intent(mActivity,PackageProductActivity.class);
						// The account id is appended as a query parameter. For example, an id of 7
						// gives the stored URL followed by "?params=7".
						intent.putExtra("package_product_url", url+"?params="+new UserInfoDao(mActivity).getAccount().getId());
						mActivity.startActivity(intent);
						mLayoutOnlineParams.setVisibility(View.GONE);
						isOnlineParamsViewShowing = false;
					}else{
						Intent intent = new Intent(mActivity,RegisterActivity.class);
						intent.putExtra("new_intent_source", 4);
						startActivity(intent);
					}
				}
			}
		});
		onlineParamsBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLayoutOnlineParams.setVisibility(View.GONE);
				isOnlineParamsViewShowing = false;
			}
		});
	}
	/**
	 * Lets outside callers hide the banner. It clears the same showing flag that onBackPressed
	 * checks.
	 */
	public void setOnlineParamsViewClosed(){
		mLayoutOnlineParams.setVisibility(View.GONE);
		isOnlineParamsViewShowing = false;
	}
	//ListView的头部
	private void initHeader(){
		View tempView = LayoutInflater.from(mActivity).inflate(R.layout.header_main_view, null);
		// The header is added as a non-selectable view. Together with the list's own header, this
		// is why item clicks subtract 2 from the position.
		mResortDisplayListView.addHeaderView(tempView,null,false);
	}
	/**
	 * 织入OnNavigationBackPressed接口
	 */
	public interface OnNavigationBackPressed{
		void onNavigationBackPressed();
	}
	//将FragmentActivity转换成OnNavigationBackPressed
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// The host activity must implement OnNavigationBackPressed, because the menu button
			// calls it. Otherwise, attaching fails with a message naming the activity.
			mListener = (OnNavigationBackPressed)mActivity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnNavigationBackPressed");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//判断是否有网络
		if(NetworkUtils.hasNetwork(mActivity)){
			needToListenNetwork = false;
		}else{
			needToListenNetwork = true;
		}
		downLoadDataForResorts();
	}
	
	private void enableXListView(XListView listView){
		// The listView argument is not read, so this always acts on the resort list.
		mResortDisplayListView.stopLoadMore();
		mResortDisplayListView.stopRefresh();
		mResortDisplayListView.setScrollable(true);
		mResortDisplayListView.setFocusable(true);
		mResortDisplayListView.setClickable(true);
	}

	/**
	 * 监听ListView头部的下拉刷新
	 */
	private void refreshXListView(){
		// The list stays locked until processAsyncHandler runs enableXListView. That happens about
		// two seconds later, after the sleep on the pool thread.
		mResortDisplayListView.setScrollable(false);
		mResortDisplayListView.setFocusable(false);
		mResortDisplayListView.setClickable(false);
		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				Message msg;
				try {
					// If the sleep is interrupted, the message is still sent, so the list is
					// always unlocked.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				msg = processAsyncHandler.obtainMessage();
				msg.what = REFRESH_OVER;
				processAsyncHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * 监听ListView的底部，进行加载更多的操作
	 */
	private void loadMoreXListView(){
		mResortDisplayListView.setScrollable(false);
		mResortDisplayListView.setFocusable(false);
		mResortDisplayListView.setClickable(false);
		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				Message msg = null;
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				msg = processAsyncHandler.obtainMessage();
				msg.what = LOAD_OVER;
				processAsyncHandler.sendMessage(msg);
			}
		});;
	}
	
	/**
	 * 用于监听网络的变化
	 */
	class MainConnChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// A null or unavailable active network is ignored. The flag is cleared before
			// downloading, so repeated broadcasts start only one download.
			if(activeNetInfo!=null&&activeNetInfo.isAvailable()){
				if(needToListenNetwork){
					needToListenNetwork = false;
					downLoadDataForResorts();
				}
			}
		}
	}
}
