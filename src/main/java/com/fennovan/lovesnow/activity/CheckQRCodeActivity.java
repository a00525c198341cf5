/*
 * Shows QR code entries in a swipeable pager and lets the user share the current one by WeChat or
 * SMS. Entries are fetched from the web when a network is available, or read from the local
 * database when it is not. They are then filtered either by the order number passed in the intent
 * or by today's date. Background requests report back through mHandler, which updates views on the
 * main thread. Sharing has two steps: a short link is first requested from the server, and only
 * then is the message sent.
 */
package com.fennovan.lovesnow.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.adapter.CheckQrcodeFragmentAdapter;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.dao.OrderNumberDao;
import com.fennovan.lovesnow.dao.QRCodeDetailDao;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.fragment.CheckQrcodeFragment;
import com.fennovan.lovesnow.model.HistoricalOrderEntity;
import com.fennovan.lovesnow.model.QRCodeParamsEntityForDB;
import com.fennovan.lovesnow.net.BaseHttpPostConnector;
import com.fennovan.lovesnow.net.HttpPostConnector;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.BasePostRequest;
import com.fennovan.lovesnow.request.HistoricalOrdersRequest;
import com.fennovan.lovesnow.request.HistoricalOrdersRequestBySn;
import com.fennovan.lovesnow.request.ShortUrlRequest;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.util.DateUtils;
import com.fennovan.lovesnow.util.DensityUtil;
import com.fennovan.lovesnow.util.ImageUtils;
import com.fennovan.lovesnow.util.MathUtils;
import com.fennovan.lovesnow.util.NetworkUtils;
import com.fennovan.lovesnow.util.StringUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.util.WeChatShareUtil;
import com.fennovan.lovesnow.view.dialog.LoadingProgressView;
import com.fennovan.lovesnow.view.dialog.ShareQRcodeDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看二维码
 */
public class CheckQRCodeActivity extends FragmentActivity
{
	/**
	 * Values for msg.what that the worker runnables post to mHandler. There is one success/failure
	 * pair for loading the list and one for getting the short URL.
	 */
	public static final int MSG_INIT_DATA_FROM_WEB_SUCCEED = 0x101;
	public static final int MSG_INIT_DATA_FROM_WEB_FAIL = 0x103;
	public static final int MSG_OBTAIN_SHORT_URL_FAIL = 0x201;
	public static final int MSG_OBTAIN_SHORT_URL_SUCCEED = 0x203;
	/**
	 * Bundle key under which getFragmentInstance stores each page's entry.
	 */
	public static final String QRCODEPARAMSENTITYFORDB = "QRCodeParamsEntityForDB";

	private ImageView navBack ;
	private TextView navTitle ;
	private Button navShare ;
	private ViewPager mViewPager ;
	private LinearLayout mLinearNoData ;
	
	/**
	 * Holds every entry from the last load, whether from the web or the database. Each load
	 * replaces the whole list rather than appending to it.
	 */
	private ArrayList<QRCodeParamsEntityForDB> qrcodeList = new ArrayList<QRCodeParamsEntityForDB>();
	/**
	 * One fragment per visible page, kept in the same order as realQRcodeList.
	 */
	private List<CheckQrcodeFragment> mList = new ArrayList<CheckQrcodeFragment>();

	/**
	 * Set by onPageSelected. It starts at 0 to match the first page the adapter shows, and
	 * showShareDialog uses it to pick the entry to share.
	 */
	private int currentPage = 0;
	

	private UserInfoDao userInfoDao ;
	private OrderNumberDao orderNumberDao ;
	private QRCodeDetailDao qrCodeDetailDao ;
	
	private String orderNum = "";  //预定的票号
	
	private CommonPreferenceDAO preferenceDAO;
	private LoadingProgressView progressView;
	private boolean fromOrderDetail = false ;   //是否是从订单详情点过来，为了抓取当前票号对应的二维码
	private String today = "" ;		//从二维码界面点过来的话，默认是今天的
	
	private String shortUrl = "" ;
	/**
	 * The entry on the page that was current when the share dialog opened; doShare reads its
	 * fields after the short URL arrives.
	 */
	private QRCodeParamsEntityForDB params ;

	/**
	 * Set by the dialog button the user taps, before getUrl runs. doShare branches on it once the
	 * short URL comes back.
	 */
	private boolean isSharingToWechat = true ;
	
	private Intent intent;
	private ShareQRcodeDialog dialog;
	
	/**
	 * Example: if only qrcodeList items 1 and 3 match the filter, this holds [1, 3], so page 1
	 * maps to qrcodeList item 3.
	 */
	private ArrayList<Integer> realQRcodeList = new ArrayList<Integer>() ;  //每一页对应在qrcodeList中的下标
	
	/**
	 * The Handler is created on the activity's thread, so its messages run on the main thread and
	 * can touch views. Every handled case first dismisses the progress dialog shown before the
	 * request.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case MSG_INIT_DATA_FROM_WEB_SUCCEED:
				progressView.dismiss();
				refreshUIHasData();
				break;
			case MSG_INIT_DATA_FROM_WEB_FAIL:
				progressView.dismiss();
				refreshUINoData();
				break;
			case MSG_OBTAIN_SHORT_URL_FAIL:
				progressView.dismiss();
				ViewUtils.showToast(CheckQRCodeActivity.this, "生成数据失败，暂时无法进行分享");
				break;
				
			case MSG_OBTAIN_SHORT_URL_SUCCEED:
				progressView.dismiss();
				doShare();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//设置亮度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Overrides brightness for this window only, keeping it at full while the activity is
		// shown.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);
		setContentView(R.layout.activity_checkqrcode_view);
		preferenceDAO = new CommonPreferenceDAO(this);
		userInfoDao = new UserInfoDao(this);
		orderNumberDao = new OrderNumberDao(this) ;
		qrCodeDetailDao = new QRCodeDetailDao(this) ;
		intent = getIntent() ;
		if(intent == null)
		{
			finish() ;
		}
		// An order entity in the intent selects order mode, which filters by its order number.
		// Without one, the filter is today's date string; fromOrderDetail records which mode
		// applies.
		HistoricalOrderEntity entity = intent.getParcelableExtra("historical_order_entity") ;
		if(entity != null)
		{
			orderNum = entity.getOrder_sn() ;
		}
		else 
		{
			Date date = new Date() ;
			today = DateUtils.convertDateToString(date) ;
		}
		fromOrderDetail = entity == null ? false : true ;
		// initViews must run first, because bindAction attaches listeners to those views and
		// loadData's refresh methods change them.
		initViews();
		bindAction();
		loadData();
	}
	
	private void initViews()
	{
		mViewPager = (ViewPager) findViewById(R.id.viewpager_checkqrcode_view);
		navBack = (ImageView) findViewById(R.id.nav_checkqrcode_btn_back);
		navTitle = (TextView) findViewById(R.id.nav_checkqrcode_text_title);
		navShare = (Button) findViewById(R.id.nav_checkqrcode_btn_share);
		mLinearNoData = (LinearLayout) findViewById(R.id.linear_checkqrcode_no_network_tips);
		// The pager content, the no-data layout and the share button stay hidden until a load
		// result arrives.
		mLinearNoData.setVisibility(View.GONE);
		navShare.setVisibility(View.GONE);
		navTitle.setText("正在加载...");
	}
	
	private void bindAction()
	{
		navBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish() ;
			}
		});
		
		navShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showShareDialog() ;	
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int arg0)
			{
				// The title shows the one-based page number over the total, e.g. "2/3" on the
				// second of three pages.
				navTitle.setText((arg0+1) + "/"+ mList.size());
				currentPage = arg0 ;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
	}
	
	/**
	 * With a network the web path runs on a pool thread and reports through mHandler. Without one
	 * the database is read synchronously on the main thread.
	 */
	private void loadData() 
	{
		if(NetworkUtils.hasNetwork(CheckQRCodeActivity.this))
		{
			getQRcodeDetailListFromWeb() ;
		}
		else 
		{
			getQRcodeDetailListFromDB() ;
		}
	}
	
	private void getQRcodeDetailListFromWeb()
	{
		progressView = LoadingProgressView.createDialog(this);
		progressView.setCanceledOnTouchOutside(false);
		progressView.setMessage("正在获取数据");
		progressView.show();
		HttpTaskManager.getInstance().submit(new Runnable(){

			@Override
			public void run()
			{
				// Logged-in users are queried by account id. Otherwise the locally saved order
				// numbers are sent to a different endpoint. Both paths parse into the same list
				// type.
				if(preferenceDAO.isLogin())
				{
					HistoricalOrdersRequest data = new HistoricalOrdersRequest(userInfoDao.getAccount().getId()+"");
					data.setTargetURL("https://app.interface.example/app/order/user_list_by_id") ;
					qrcodeList = SKMasterService.invokeObtainAvailableQRcodeList(data, CheckQRCodeActivity.this) ;
				}
				else 
				{
					HistoricalOrdersRequestBySn data = new HistoricalOrdersRequestBySn(orderNumberDao.getAllOrderNumbers()) ;
					data.setTargetURL("https://app.interface.example/app/order/user_list_by_sn") ;
					qrcodeList = SKMasterService.invokeObtainAvailableQRcodeList(data, CheckQRCodeActivity.this) ;
				}
				Message msg = mHandler.obtainMessage() ;
				// A null or empty result counts as failure and leads to the no-data layout.
				if(qrcodeList != null && qrcodeList.size() > 0)
				{
					msg.what = MSG_INIT_DATA_FROM_WEB_SUCCEED ;
				}
				else 
				{
					msg.what = MSG_INIT_DATA_FROM_WEB_FAIL ;
				}
				mHandler.sendMessage(msg) ;
			}
		}) ;
	}
	
	private void getQRcodeDetailListFromDB()
	{
		qrcodeList = qrCodeDetailDao.getAll();
		if(qrcodeList != null && qrcodeList.size() > 0)
		{
			refreshUIHasData() ;
		}
		else
		{
			refreshUINoData() ;
		}
	}
	
	private void doShare()
	{
		if(isSharingToWechat)
		{
			int width = DensityUtil.dip2px(CheckQRCodeActivity.this, 200) ;
			ImageUtils.convertStringToBitmap(params.getUser_code(), width, width);
			// The message combines the entry's date, park name, fare type, price and deposit, with
			// prices formatted by MathUtils.displayPrice.
			String description = params.getSnow_date() + "， "  
						+ "邀请您去" + params.getSnow_park_name() 
						+ "， " + params.getFare_type() + "， "
						+ "共计￥" + MathUtils.displayPrice(params.getAdd_price()) 
						+ "(押金￥" + MathUtils.displayPrice(params.getPledge_price()) + ")"
						+ "， 票已备好， 不见不散！"  ;
			WeChatShareUtil.shareWebPageToWechat(CheckQRCodeActivity.this, shortUrl , description);
		}
		else 
		{
			// The SMS branch opens the messaging app with a prefilled body that ends with the
			// short URL.
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
			String contentString = params.getSnow_date() + "， "  
						+ params.getSnow_park_name() + "， " + params.getFare_type() 
						+ "， " + "共计￥" + MathUtils.displayPrice(params.getAdd_price()) 
						+ "(押金￥" + MathUtils.displayPrice(params.getPledge_price()) + ")"
						+ "， " + "票已备好， "  + " 不见不散！猛戳右边链接查看票据" + shortUrl;
			intent.putExtra("sms_body", contentString);
			intent.setType("vnd.android-dir/mms-sms");
			startActivityForResult(intent, 1001);
		}
		// Runs after either branch, so the share dialog closes once sharing starts.
		dialog.dismiss();
	}
	
	private void refreshUINoData()
	{
		mViewPager.setVisibility(View.GONE);
		mLinearNoData.setVisibility(View.VISIBLE);
		navShare.setVisibility(View.GONE);
		navTitle.setText("二维码详情");
	}
	
	private void refreshUIHasData()
	{
		// Order mode keeps entries whose order number equals orderNum; date mode keeps entries
		// whose snow date equals today. Matches are added in list order, and one order number can
		// match several entries and so give several pages.
		if(fromOrderDetail)
		{
			for(int i = 0 ; i < qrcodeList.size() ; i ++)
			{
				if(qrcodeList.get(i).getOrderSn().equals(orderNum))
				{
					getFragmentInstance(i) ;
				}
			}
		}
		else 
		{
			for(int i = 0 ; i < qrcodeList.size() ; i ++)
			{
				if(qrcodeList.get(i).getSnow_date().equals(today))
				{
					getFragmentInstance(i) ;
				}
			}
		}
		// A non-empty list in which nothing matches still ends in the no-data layout.
		if(mList.size() == 0)
		{
			refreshUINoData() ;
		}
		else 
		{
			mViewPager.setAdapter(new CheckQrcodeFragmentAdapter(getSupportFragmentManager(), mList));
			navTitle.setText("1 /" + mList.size());
			mViewPager.setVisibility(View.VISIBLE);
			mLinearNoData.setVisibility(View.GONE);
			navShare.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Builds a page for qrcodeList[index] and records index in realQRcodeList, keeping both lists
	 * the same length and in step.
	 */
	private void getFragmentInstance(int index) 
	{
		CheckQrcodeFragment fragment = new CheckQrcodeFragment() ;
		Bundle bundle = new Bundle() ;
		bundle.putParcelable(QRCODEPARAMSENTITYFORDB, qrcodeList.get(index)) ;
		fragment.setArguments(bundle);
		mList.add(fragment) ;
		realQRcodeList.add(index) ;
	}
	

	private void showShareDialog()
	{
		// Sharing needs a short URL from the server, so without a network the dialog is not opened
		// at all.
		if(!NetworkUtils.hasNetwork(CheckQRCodeActivity.this))
		{
			ViewUtils.showToast(CheckQRCodeActivity.this, "您当前没有网络，无法获取分享链接！");
		}
		else 
		{
			dialog = new ShareQRcodeDialog(this);
			// Maps the current page to its entry through realQRcodeList; with realQRcodeList [1,
			// 3] and currentPage 1 this picks qrcodeList item 3.
			params = qrcodeList.get(realQRcodeList.get(currentPage));
			dialog.setButtonListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{

					// The WeChat button first checks that the client is installed. If it is not,
					// only a toast is shown and nothing is requested.
					IWXAPI api = WXAPIFactory.createWXAPI(CheckQRCodeActivity.this, "YOUR_WECHAT_APP_ID");
					// 动态检测是否有安装微信客户端
					boolean installed = api.isWXAppInstalled();
					if (!installed) 
					{
						ViewUtils.showToast(CheckQRCodeActivity.this, "您没有安装微信客户端！您可以通过短信方式分享");
					}
					else 
					{
						isSharingToWechat = true ;
						getUrl(params) ;
					}
				}

			}, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					isSharingToWechat = false ;
					getUrl(params) ;
				}

			}, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Posts the entry's order number and user code to the short-URL endpoint on a pool thread. On
	 * success it stores shortUrl and sends the success message, which makes the handler call
	 * doShare. A null response, a code other than 10000 or a JSON error each send the failure
	 * message, which shows a toast.
	 */
	private void getUrl(final QRCodeParamsEntityForDB params)
	{
		if(!NetworkUtils.hasNetwork(CheckQRCodeActivity.this))
		{
			ViewUtils.showToast(CheckQRCodeActivity.this, "您当前没有网络，无法分享！");
		}
		else 
		{
			progressView = LoadingProgressView.createDialog(this);
			progressView.setCanceledOnTouchOutside(false);
			progressView.setMessage("正在准备数据");
			progressView.show();
			HttpTaskManager.getInstance().submit(new Runnable(){

				@Override
				public void run() 
				{
					ShortUrlRequest data = new ShortUrlRequest(params.getOrderSn() , params.getUser_code()) ;
					data.setTargetURL("https://app.interface.example/app/order/short_url") ;
					BasePostRequest request = new BasePostRequest(data);
					BaseHttpPostConnector connector = new HttpPostConnector(request);
					InputStream in = connector.getPostResponse();
					Message msg = mHandler.obtainMessage() ;
					if (in == null) 
					{
						msg.what = MSG_OBTAIN_SHORT_URL_FAIL ;
						mHandler.sendMessage(msg) ;
					} 
					else 
					{
						String jsonStr = StringUtils.convertStreamToString(in);
						JSONObject obj;
						try 
						{
							obj = new JSONObject(jsonStr);
							// getInt throws JSONException when "code" is missing or not numeric,
							// so the catch below treats that as a failure.
							int code = obj.getInt("code");
							if (code == 10000) 
							{
								// 数据请求服务器端成功
								JSONObject dataObj = obj.optJSONObject("data");
								// shortUrl is written here on the worker thread and read by
								// doShare on the main thread after the message is delivered.
								shortUrl = dataObj.optString("url") ;
								msg.what = MSG_OBTAIN_SHORT_URL_SUCCEED ;
								mHandler.sendMessage(msg) ;
							} 
							else 
							{
								// getString throws JSONException when "message" is missing, which
								// also ends in the catch's failure message.
								String errorMessage = obj.getString("message");
								if (TextUtils.isEmpty(errorMessage)) 
								{
									
								} 
								msg.what = MSG_OBTAIN_SHORT_URL_FAIL ;
								mHandler.sendMessage(msg) ;
							}

						}
						catch (JSONException e)
						{
							e.printStackTrace();
							msg.what = MSG_OBTAIN_SHORT_URL_FAIL ;
							mHandler.sendMessage(msg) ;
						}
					}
				}
			}) ;
		}
	}
	
	
}
