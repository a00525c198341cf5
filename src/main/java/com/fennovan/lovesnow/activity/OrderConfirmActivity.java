/*
 * Confirms an order and pays for it. initDataFromIntent reads the line items, date, resort,
 * contact and order number, and sums the totals. initViews then shows those values, and bindAction
 * wires the buttons. The commit button calls getPayParams. It fetches order parameters on a pool
 * thread, builds and RSA-signs the order string, and calls the payment SDK's blocking pay(). A
 * successful pay result goes to mHandler, which starts doPaymentConfirmation. That second worker
 * asks the server for the order status and refreshes the QR-code list. It then posts a message
 * that opens PaySucceedActivity. The workers and the handler share progressView, pkcs8,
 * orderStatusCode and the price fields.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.adapter.ConfirmListViewAdapter;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.dao.OrderNumberDao;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.model.DateEntity;
import com.fennovan.lovesnow.model.LinkManEntity;
import com.fennovan.lovesnow.model.OrderConfirmSnowerEntity;
import com.fennovan.lovesnow.net.HttpPostConnector;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.BasePostRequest;
import com.fennovan.lovesnow.request.CreatePaymentParamsRequest;
import com.fennovan.lovesnow.request.HistoricalOrdersRequest;
import com.fennovan.lovesnow.request.HistoricalOrdersRequestBySn;
import com.fennovan.lovesnow.request.OrderDetailRequest;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.util.MathUtils;
import com.fennovan.lovesnow.util.NetworkUtils;
import com.fennovan.lovesnow.util.Rsa;
import com.fennovan.lovesnow.util.StringUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.view.dialog.LoadingProgressView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends Activity {
	
	private ImageButton iBtnBack;

	private TextView mTextTitle;

	private ListView mListView;

	private Button mBtnConfirmCommit;

	private TextView mConfirmDate;

	private TextView mConfirmSkiResort;

	private TextView mConfirmContact;

	private TextView mConfirmTotal;
	
	private TextView mConfirmPledge;

	private ConfirmListViewAdapter mAdapter;

	private ArrayList<OrderConfirmSnowerEntity> mList;
	
	private DateEntity dateEntity;

	private String resortName;

	private LinkManEntity contactEntity;

	private Intent intent;
	
	/**
	 * Both totals start at zero and are only accumulated once in initDataFromIntent; calling it
	 * again would double them.
	 */
	private float totalPrice = 0.0f;
	
	private float pledgePrice = 0.0f;
	
	/**
	 * Message codes posted by the two worker threads; the handler switch dispatches on exactly
	 * these six values.
	 */
	public static final int MSG_HAS_PAY_SUCCEED                            = 0x00000201;
	
	public static final int MSG_OBTAIN_PARAMS_FAIL                 	= 0x00000301;
	
	public static final int MSG_HAS_PAY_FAIL                       = 0x00000203;
	
	public static final int MSG_OBTAIN_PARAMS_SUCCEED				= 0x00000303;
	
	public static final int MSG_ASYN_PAYMENT_CONFIRMATION_FAIL      = 0x00000503;
	
	public static final int MSG_ASYN_PAYMENT_CONFIRMATION_SUCCEED	= 0x00000501;
	
	private String orderNum;
	
	private LoadingProgressView progressView;
	
	/**
	 * Filled inside getOrderString from the "ultra" field, so getOrderString must run before
	 * Rsa.sign reads it.
	 */
	private String pkcs8;
	
	private String orderStatusCode; // 订单支付结果编码
	
	private CommonPreferenceDAO preferenceDAO;
	
	private UserInfoDao userInfoDao;
	
	private OrderNumberDao orderNumberDao;
	
	
	/**
	 * Created on the main thread during field setup, so every case runs on the UI thread. Each
	 * case dismisses whichever dialog progressView currently holds.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			// A successful pay result leads to a second request to confirm the payment with the
			// server.
			case MSG_HAS_PAY_SUCCEED:

				doPaymentConfirmation();

				break;

			case MSG_HAS_PAY_FAIL:

				ViewUtils.showToast(OrderConfirmActivity.this, "支付失败！请重新尝试！");
				
				break;
				
			case MSG_OBTAIN_PARAMS_FAIL:
				
				progressView.dismiss();
				
				ViewUtils.showToast(OrderConfirmActivity.this, "创建交易失败！请重新尝试！");
				
				break;
				
			// Only closes the "creating transaction" dialog; the worker thread goes on to invoke
			// the payment SDK after posting this.
			case MSG_OBTAIN_PARAMS_SUCCEED:
				
				progressView.dismiss();
				
				break;
			
			case MSG_ASYN_PAYMENT_CONFIRMATION_FAIL:
				
				progressView.dismiss();
				
				ViewUtils.showToast(OrderConfirmActivity.this, "支付结果确认失败！请稍后在账单详情页查看！");
				
				break;
				
			case MSG_ASYN_PAYMENT_CONFIRMATION_SUCCEED:
				
				progressView.dismiss();
				
				// This local intent shadows the field holding the launching intent.
				Intent intent = new Intent(OrderConfirmActivity.this, PaySucceedActivity.class);
				
				intent.putExtra("skiDate", dateEntity.toDotString());
				
				startActivity(intent); // 支付成功跳转到支付上成功页面
				
				break;

			}

		};

	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_orderconfirm_view);
		
		this.intent = getIntent();
		
		if (this.intent == null) {
			
			ViewUtils.showToast(getApplicationContext(), "初始化订单确认页失败！");
			
			this.finish();
			
		}
		
		preferenceDAO = new CommonPreferenceDAO(this);
		
		userInfoDao = new UserInfoDao(this);
		
		orderNumberDao = new OrderNumberDao(this);
		
		// Must precede initViews, which reads dateEntity, resortName, contactEntity, mList and the
		// totals set here.
		initDataFromIntent(); // 从意图中获取传递过来的参数
		
		initViews(); // 初始化控件

		bindAction(); // 绑定监听事件

	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {

		iBtnBack = (ImageButton) findViewById(R.id.nav_general_btn_back);

		mTextTitle = (TextView) findViewById(R.id.nav_general_text_title);

		mTextTitle.setText(R.string.nav_title_order_confirm);

		mConfirmDate = (TextView) findViewById(R.id.textview_orderconfirm_date);

		mConfirmSkiResort = (TextView) findViewById(R.id.textview_orderconfirm_skiresort);

		mConfirmContact = (TextView) findViewById(R.id.textview_orderconfirm_contact);

		mConfirmTotal = (TextView) findViewById(R.id.textview_orderconfirm_total);

		mListView = (ListView) findViewById(R.id.listview_orderconfirm);

		mBtnConfirmCommit = (Button) findViewById(R.id.btn_orderconfirm_commit);

		mConfirmPledge = (TextView) findViewById(R.id.textview_orderconfirm_pledge);

		mConfirmDate.setText(dateEntity.toDotString());

		mConfirmSkiResort.setText(resortName);

		mConfirmContact.setText(contactEntity.toString());

		// totalPrice already includes the pledges; the next line shows the pledge part separately.
		mConfirmTotal.setText("￥"+ MathUtils.displayPrice(totalPrice));

		mConfirmPledge.setText("（包含押金￥"+ MathUtils.displayPrice(pledgePrice)+ "）");

		// The header is added before setAdapter, which older ListView implementations require.
		initHeader();

		mAdapter = new ConfirmListViewAdapter(this, mList);

		mListView.setAdapter(mAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单确认页"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单确认页");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 从意图中解析数据
	 */
	private void initDataFromIntent() {

		mList = intent.getParcelableArrayListExtra("order_confirm_list");

		dateEntity = intent.getParcelableExtra("skiDate");

		resortName = intent.getStringExtra("skiResortName");

		contactEntity = intent.getParcelableExtra("orderContact");
		
		this.orderNum = intent.getStringExtra("order_number_for_pay");
		
		// Example: two entries each costing 100 with a pledge of 50 give totalPrice 300 and
		// pledgePrice 100.
		Iterator<OrderConfirmSnowerEntity> iterator = mList.iterator();

		while (iterator.hasNext()) {

			OrderConfirmSnowerEntity entity = iterator.next();

			this.totalPrice += (entity.getCostPrice() + entity.getPledgePrice());

			this.pledgePrice += entity.getPledgePrice();

		}

	}
	
	@Override
	public void onBackPressed() {
		
		doFinishActivity();
	}
	
	/**
	 * 结束Acitivity
	 */
	private void doFinishActivity() {
		
		this.finish();
	}
	
	/**
	 * 绑定监听事件
	 */
	private void bindAction() {

		iBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				doFinishActivity();
			}
		});

		mBtnConfirmCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// 请求数据获取支付宝服务
				getPayParams();
			}
		});

	}
	
	/**
	 * 初始化列表头部布局
	 */
	private void initHeader() {
		
		View view = LayoutInflater.from(this).inflate(R.layout.header_confirm_view, null);
		
		mListView.addHeaderView(view);
	}
	
	/**
	 * 获取支付宝支付相关参数
	 */
	protected void getPayParams() {
		
		// Without a connection only a toast is shown and nothing is submitted.
		if (NetworkUtils.hasNetwork(this)) {
			
			this.progressView = LoadingProgressView.createDialog(this);
			
			progressView.setCanceledOnTouchOutside(false);
			
			progressView.setMessage("正在创建交易");
			
			progressView.show();
			
			HttpTaskManager.getInstance().submit(new Runnable() {
				
				@Override
				public void run() {

					// The amount is sent as the display-formatted total, including pledges.
					CreatePaymentParamsRequest paramsRequest = new CreatePaymentParamsRequest(orderNum, MathUtils.displayPrice(totalPrice));

					paramsRequest.setTargetURL("https://middle.api.example/pay/create");

					BasePostRequest request = new BasePostRequest(paramsRequest);

					HttpPostConnector connector = new HttpPostConnector(request);

					InputStream in = connector.getPostResponse();

					if (in == null) { // 未获取到服务端响应

						Message msgFail = mHandler.obtainMessage();

						msgFail.what = MSG_OBTAIN_PARAMS_FAIL;

						mHandler.sendMessage(msgFail);

						return;
					}

					String response = StringUtils.convertStreamToString(in);

					try {

						in.close();

					} catch (IOException e) {

						e.printStackTrace();
					}

					JSONObject responseJsonObject = null;
					try {
						responseJsonObject = new JSONObject(response);
					} catch (JSONException e) {

						e.printStackTrace();

						mHandler.sendEmptyMessage(MSG_OBTAIN_PARAMS_FAIL);

						return;
					}

					// If "code" is missing, getInt throws, the exception is logged, and code keeps
					// 0, which takes the failure branch.
					Message msgParams = mHandler.obtainMessage();

					int code = 0;

					try {

						code = responseJsonObject.getInt("code");

					} catch (JSONException e) {

						e.printStackTrace();
					}

					if (code != 10000) { // 网络错误或服务器错误

						String errorMessage = null;

						try {

							errorMessage = responseJsonObject.getString("message");

						} catch (JSONException e) {

							e.printStackTrace();
						}

						if (TextUtils.isEmpty(errorMessage)) {
						}

						msgParams.what = MSG_OBTAIN_PARAMS_FAIL;

						mHandler.sendMessage(msgParams);

					} else { // 请求成功来到这里

						// Posted before paying so the dialog closes while the payment SDK's own
						// screens take over.
						msgParams.what = MSG_OBTAIN_PARAMS_SUCCEED;

						mHandler.sendMessage(msgParams);

						JSONObject dataObj;
						JSONObject useObject = null;
						try {
							dataObj = responseJsonObject.getJSONObject("data");
							useObject = dataObj.getJSONObject("use");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The unsigned string is built first because building it also loads pkcs8,
						// which the signing call on the next line needs.
						String info = getOrderString(useObject); // 获取未签名订单信息
						String sign = Rsa.sign(info, pkcs8); // 对订单信息进行签名
						try {
							sign = URLEncoder.encode(sign, "UTF-8"); // 签名结果URL编码
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						// The result has the form info&sign="<URL-encoded
						// signature>"&sign_type="RSA".
						info += "&sign=\"" + sign + "\"&" + getSignType(); // 完整的订单信息

						AliPay alipay = new AliPay(OrderConfirmActivity.this, mHandler);

						// pay() blocks this pool thread and returns the result string here, which
						// is why it runs off the main thread.
						String result = alipay.pay(info);

						Message msgPay = mHandler.obtainMessage();

						// A null or empty result is treated as failure. Otherwise the four
						// characters at indices 14 to 17 are compared with "9000", and any other
						// value also means failure.
						if (result == null || result.length() == 0) {

							msgPay.what = MSG_HAS_PAY_FAIL;

						} else {

							String payResultCode = result.substring(14, 18);

							if (payResultCode.equals("9000")) {

								msgPay.what = MSG_HAS_PAY_SUCCEED;

							} else {

								msgPay.what = MSG_HAS_PAY_FAIL;

							}

						}

						mHandler.sendMessage(msgPay);

					}

				}
			});

		} else {

			ViewUtils.showToast(this, "无法进行支付！请查看您的网络设置！");
			
		}

	}

	
	/**
	 * 支付信息确认
	 */
	private void doPaymentConfirmation() {
		
		// Reassigns progressView, so the handler's confirmation cases dismiss this new dialog.
		if (NetworkUtils.hasNetwork(this)) {
			
			this.progressView = LoadingProgressView.createDialog(this);
			
			progressView.setCanceledOnTouchOutside(false);
			
			progressView.setMessage("正在确认支付结果");
			
			progressView.show();
			
			HttpTaskManager.getInstance().submit(new Runnable() {
				
				@Override
				public void run() {

					OrderDetailRequest request = new OrderDetailRequest(orderNum);
					
					request.setTargetURL("https://app.api.example/app/order/payment_confirmation");

					orderStatusCode = SKMasterService.invokeObtainAsynPaymentConfirmation(request);

					Message msg = mHandler.obtainMessage();

					// Only the status string "40" counts as confirmed; null or any other value
					// shows the failure toast.
					if (orderStatusCode != null && orderStatusCode.equals("40")) {
						
						// Called on this worker thread before the success message is posted, so
						// the list request is issued before PaySucceedActivity starts.
						getQRCodeDetailListAsyn(); // 立即去请求二维码列表
						
						msg.what = MSG_ASYN_PAYMENT_CONFIRMATION_SUCCEED;
						
					} else {
						
						msg.what = MSG_ASYN_PAYMENT_CONFIRMATION_FAIL;
						
					}

					mHandler.sendMessage(msg);

				}
			});
			
		} else {
			
			ViewUtils.showToast(this, "您已经没有网络，确认支付结果失败，请稍后在账单详情页查看！");
			
		}
		
	}
	
	/**
	 * 请求最新的二维码列表
	 */
	private void getQRCodeDetailListAsyn() {
		
		// Logged-in users are queried by account id; otherwise the query uses every order number
		// stored in orderNumberDao.
		if (this.preferenceDAO.isLogin()) {
			
			HistoricalOrdersRequest requestByUid = new HistoricalOrdersRequest(userInfoDao.getAccount().getId() + "");
			
			requestByUid.setTargetURL("https://app.api.example/app/order/user_list_by_id");
			
			SKMasterService.invokeObtainAvailableQRcodeList(requestByUid, this);
			
		} else {
			
			HistoricalOrdersRequestBySn requestBySn = new HistoricalOrdersRequestBySn(orderNumberDao.getAllOrderNumbers());
			
			requestBySn.setTargetURL("https://app.api.example/app/order/user_list_by_sn");
			
			SKMasterService.invokeObtainAvailableQRcodeList(requestBySn, this);
			
		}
	}
	
	/**
	 * 返回sign类型
	 * 
	 * @return 签名所使用的参数
	 */
	private String getSignType() {
		
		return "sign_type=\"RSA\"";
		
	}
	
	/**
	 * 获取订单字符串
	 * 
	 * @param jsonObject
	 *            
	 *            从服务端返回的订单信息
	 * 
	 * @return String 未签名的需要给支付宝支付的订单信息
	 */
	private String getOrderString(JSONObject jsonObject) {
		
		// Joins the server fields as key=value pairs with "&" in a fixed order, and sets pkcs8
		// last. If a key is missing, the pairs appended before it are returned, and pkcs8 keeps
		// its earlier value.
		StringBuilder sb = new StringBuilder();

		try {

			sb.append("_input_charset=").append(jsonObject.getString("_input_charset"));
			
			sb.append("&body=").append(jsonObject.getString("body"));
			
			sb.append("&it_b_pay=").append(jsonObject.getString("it_b_pay"));
			
			String notifyContent = jsonObject.getString("notify_url");

			notifyContent.subSequence(1, notifyContent.length() - 1).toString();

			sb.append("&notify_url=").append(jsonObject.getString("notify_url"));

			sb.append("&out_trade_no=").append(jsonObject.getString("out_trade_no"));
			
			sb.append("&partner=").append(jsonObject.getString("partner"));
			
			sb.append("&payment_type=").append(jsonObject.getString("payment_type"));
			
			sb.append("&seller_id=").append(jsonObject.getString("seller_id"));
			
			sb.append("&service=").append(jsonObject.getString("service"));
			
			sb.append("&subject=").append(jsonObject.getString("subject"));
			
			sb.append("&total_fee=").append(jsonObject.getString("total_fee"));
			
			pkcs8 = jsonObject.getString("ultra");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return sb.toString();
	}

}
