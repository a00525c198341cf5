/*
 * Recovers a user's orders by phone number after SMS verification and binds them to the logged-in
 * account. getVerifyCodeFromServer asks for a code on a HttpTaskManager worker, which records the
 * code, the phone number and the time before posting to mHandler. checkParams compares the typed
 * code, its age and the current number against those saved values. Only then does
 * commitFindOrdersInfo look up, bind and download orders on another worker. Workers report only
 * through message codes handled by mHandler, which dismisses the loading dialog and, on success,
 * returns orderList to the caller.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.dao.OrderNumberDao;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.model.HistoricalOrderEntity;
import com.fennovan.lovesnow.net.BaseHttpPostConnector;
import com.fennovan.lovesnow.net.HttpPostConnector;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.BasePostRequest;
import com.fennovan.lovesnow.request.BindOrdersRequest;
import com.fennovan.lovesnow.request.HistoricalOrdersRequest;
import com.fennovan.lovesnow.request.VerifyCodeRequest;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.util.NetworkUtils;
import com.fennovan.lovesnow.util.StringUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.view.dialog.LoadingProgressView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回订单页面
 * 
 */
public class FindOrdersActivity extends Activity {

	private Context context = this;

	private ImageButton iBtnBack;

	private EditText mEditPhoneNum;
	private EditText mEditVerifyCode;

	private Button mBtnGetVerifycode;
	private Button mBtnFindOrders;
	private LoadingProgressView progressView;
	private TimeCount timeCount;
	/**
	 * Id of the logged-in account, read once in onCreate and sent as the owner in the bind
	 * request.
	 */
	private int id;

	// 自定义结果码
	/** 订单反查成功 */
	public static final int RESULT_CODE_FOUND_ORDERS = 0x400 + 0x1;

	/**
	 * Written by the code-fetch worker together with savedCurrentTime and savedPhoneNum. Until
	 * then it is null, so any typed code fails the equality check in checkParams.
	 */
	private String verifyCodeFromServer;
	private long savedCurrentTime;
	private String savedPhoneNum;

	private String phoneNum;

	/**
	 * Filled by the lookup worker and returned to the caller in the result Intent; cleared before
	 * each non-empty lookup so repeated attempts do not add up.
	 */
	private ArrayList<HistoricalOrderEntity> orderList = new ArrayList<HistoricalOrderEntity>();

	// 自定义消息码
	/** 获取到验证码 */
	public static final int MSG_OBTAIN_VERIFYCODE_SUCCEED = 0x100 + 0x1;
	/** 获取验证码失败 */
	public static final int MSG_OBTAIN_VERIFYCODE_FAIL = 0x100 + 0x3;

	/** 找到可绑定的订单 */
	public static final int MSG_FIND_ORDERS_SUCCEED = 0x200 + 0x1;
	/** 找回订单失败 */
	public static final int MSG_FIND_ORDERS_FAIL = 0x200 + 0x3;

	/** 未找到可绑定的订单 */
	public static final int MSG_FIND_NO_NEED_TO_BINDING_ORDERS = 0x300 + 0x1;

	/**
	 * Codes are grouped by request: 0x1xx for the verification code, 0x2xx for the order lookup
	 * and 0x301 (769) for an empty lookup. Every handled case dismisses progressView, which the
	 * requesting method created and showed before starting its worker.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_OBTAIN_VERIFYCODE_SUCCEED:
				progressView.dismiss();
				// 设置定时器，定时1分钟，间隔时间为1秒
				timeCount = new TimeCount(60000, 1000);
				timeCount.start();
				// 请求网络成功
				ViewUtils.showToast(context, "验证码已经发到您的手机！");
				break;
			case MSG_OBTAIN_VERIFYCODE_FAIL:
				progressView.dismiss();
				ViewUtils.showToast(context, "获取验证码失败，请稍后重试！");
				break;
			case MSG_FIND_ORDERS_SUCCEED:
				progressView.dismiss();
				ViewUtils.showToast(context, "订单已经成功找回！");
				doFindOrderSucceed();
				break;
			case MSG_FIND_ORDERS_FAIL:
				progressView.dismiss();
				ViewUtils.showToast(context, "找回订单失败，请稍后重试！");
				break;
			case MSG_FIND_NO_NEED_TO_BINDING_ORDERS:
				progressView.dismiss();
				ViewUtils.showToast(context, "未找到符合条件的订单！");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_orders_view);
		UserInfoDao userInfoDao = new UserInfoDao(this);
		// A stored account is required here; only its id is kept, for later bind requests.
		id=userInfoDao.getAccount().getId();

		initViews();
		bindAction();
	}

	private void initViews() {
		mBtnGetVerifycode = (Button) findViewById(R.id.btn_find_orders_get_verifycode);
		mBtnFindOrders = (Button) findViewById(R.id.btn_find_orders);

		iBtnBack = (ImageButton) findViewById(R.id.nav_find_orders_btn_back);

		mEditPhoneNum = (EditText) findViewById(R.id.edittext_find_orders_phonenum);
		mEditVerifyCode = (EditText) findViewById(R.id.edittext_find_orders_verifycode);
	}

	private void bindAction() {
		iBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinishActivity();
			}
		});

		mBtnGetVerifycode.setOnClickListener(new View.OnClickListener() {
			/**
			 * 获取验证码的方法
			 */
			@Override
			public void onClick(View v) {
				// 检查网络是否可以连接
				if (NetworkUtils.hasNetwork(context)) {
					if (StringUtils.isMobileNum(mEditPhoneNum.getText()
							.toString())) {
						// 取得输入的手机号
						phoneNum = mEditPhoneNum.getText().toString();
						getVerifyCodeFromServer();
					} else {
						ViewUtils.showToast(context, "请输入正确的11位手机号！");
					}
				} else {
					ViewUtils.showToast(context, "您当前没有网络，无法获取验证码！");
				}

			}
		});

		mBtnFindOrders.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkParams();
			}
		});
	}

	private void checkParams() {
		// 取得输入的手机号
		phoneNum = mEditPhoneNum.getText().toString();
		if (!StringUtils.isMobileNum(phoneNum)) {
			ViewUtils.showToast(context, "请输入正确的11位手机号！");
		} else {
			// 检查验证码
			String temp = mEditVerifyCode.getText().toString();
			// Checks run in this order: code match, then age, then phone match. savedPhoneNum
			// cannot be null at the third check, because a code match means a successful fetch set
			// it together with the code.
			if (!temp.equals(verifyCodeFromServer)) {
				ViewUtils.showToast(context, "验证码不正确！");
			} else if (!isVerifycodeValid()) {
				ViewUtils.showToast(context, "验证码已经过期，请重新获取！");
			} else if (!savedPhoneNum.equals(phoneNum)) {
				ViewUtils.showToast(context, "验证码与手机号不匹配！");
			} else {
				// 提交参数信息
				commitFindOrdersInfo();
			}
		}
	}

	/**
	 * 从服务器端查找并绑定订单
	 */
	private void commitFindOrdersInfo() {
		// 检查网络是否可以连接
		if (NetworkUtils.hasNetwork(context)) {
			// 显示progressDialog
			progressView = LoadingProgressView.createDialog(context);
			progressView.setCanceledOnTouchOutside(false);
			progressView.setMessage("正在找回订单");
			progressView.show();

			HttpTaskManager.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					// The lookup sends the same phone-number request body as the code fetch, but
					// to the order-find endpoint.
					VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest(
							phoneNum);
					// 设置目标URL地址
					verifyCodeRequest
							.setTargetURL("https://api.skiapp.example/app/order/find");

					BasePostRequest request = new BasePostRequest(
							verifyCodeRequest);

					BaseHttpPostConnector conn = new HttpPostConnector(request);

					// 获取到正常的流信息，链接成功时
					InputStream in = conn.getPostResponse();
					// No response stream counts as a failure, and no parsing is attempted.
					if (in == null) {
						mHandler.sendEmptyMessage(MSG_FIND_ORDERS_FAIL);
						return;
					}
					// 通过适当的转换将流信息Stream转换为String
					String resultJson = StringUtils.convertStreamToString(in);
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					try {
						Message msg = mHandler.obtainMessage();

						// 解析服务返回的Json格式的字符串
						JSONObject jsonObject = new JSONObject(resultJson);
						int code = jsonObject.getInt("code");
						// 请求成功，不为空
						if (code == 10000) {
							JSONArray jsonArray = jsonObject
									.optJSONArray("data");
							// 查找到的为空
							if (jsonArray == null || jsonArray.length() == 0) {
								msg.what = MSG_FIND_NO_NEED_TO_BINDING_ORDERS;
							} else {
								int jsonL = jsonArray.length();
								orderList.clear();
								// list holds only each order's order_sn, for the bind request and
								// local storage; orderList keeps the full entities for the caller.
								ArrayList<String> list = new ArrayList<String>();
								for (int i = 0; i < jsonL; i++) {
									JSONObject job = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									HistoricalOrderEntity orderEntity = gson
											.fromJson(job.toString(),
													HistoricalOrderEntity.class);
									orderList
											.add(orderEntity);
									list.add(orderEntity.getOrder_sn());
								}
								// 服务器中有对应订单，绑定订单
								BindOrdersRequest bindOrdersRequest = new BindOrdersRequest(
										String.valueOf(id),list);
								// 设置目标URL地址
								bindOrdersRequest
										.setTargetURL("https://api.skiapp.example/app/order/bind_order");
								// The bind call runs synchronously on this worker. Only a true
								// result saves the order numbers locally through OrderNumberDao.
								boolean result = SKMasterService
										.invokeBindOrders(bindOrdersRequest);
								if(result){
									//新增成功
									OrderNumberDao dao=new OrderNumberDao(FindOrdersActivity.this);
								    dao.addAll(list);
								}
								//订单绑定后，下载订单
								HistoricalOrdersRequest historicalOrdersRequest=new HistoricalOrdersRequest(String.valueOf(new UserInfoDao(FindOrdersActivity.this).getAccount().getId()));
								// 设置目标URL地址
								historicalOrdersRequest
										.setTargetURL("https://api.skiapp.example/app/order/user_list_by_id");
								// The order download runs whether or not binding succeeded; the
								// message sent below reflects only the bind result.
								SKMasterService.invokeObtainAvailableQRcodeList(historicalOrdersRequest, FindOrdersActivity.this);
								
								// Example: two orders found and bind returns true, so
								// MSG_FIND_ORDERS_SUCCEED (0x201 = 513) is sent and the handler
								// returns both orders. If bind returns false, MSG_FIND_ORDERS_FAIL
								// (515) is sent instead.
								msg.what = result ? MSG_FIND_ORDERS_SUCCEED : MSG_FIND_ORDERS_FAIL;
							}
						} else {
							String errorMessage = jsonObject
									.getString("message");
							if (TextUtils.isEmpty(errorMessage)) {
								// 没有错误信息
							}

							msg.what = MSG_FIND_ORDERS_FAIL;
						}

						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_FIND_ORDERS_FAIL);
					}
				}
			});
		} else {
			ViewUtils.showToast(context, "您当前没有网络，请检查网络设置！");
		}
	}

	/**
	 * 从服务器端取得验证码
	 */
	private void getVerifyCodeFromServer() {
		// 检查网络是否可以连接
		if (NetworkUtils.hasNetwork(context)) {
			// The dialog is shown before the worker starts so the handler can dismiss it whatever
			// the outcome; touches outside it are ignored until then.
			progressView = LoadingProgressView.createDialog(context);
			progressView.setCanceledOnTouchOutside(false);
			progressView.setMessage("正在获取验证码");
			progressView.show();

			HttpTaskManager.getInstance().submit(new Runnable() {
				@Override
				public void run() {

					VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest(
							phoneNum);
					// 设置目标URL地址
					verifyCodeRequest
							.setTargetURL("https://api.skiapp.example/app/sms/sendcode");

					BasePostRequest request = new BasePostRequest(
							verifyCodeRequest);

					BaseHttpPostConnector conn = new HttpPostConnector(request);

					// 获取到正常的流信息，链接成功时
					InputStream in = conn.getPostResponse();
					if (in == null) {
						mHandler.sendEmptyMessage(MSG_OBTAIN_VERIFYCODE_FAIL);
						return;
					}
					// 通过适当的转换将流信息Stream转换为String
					String resultJson = StringUtils.convertStreamToString(in);
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					try {
						Message msg = mHandler.obtainMessage();

						// 解析服务返回的Json格式的字符串
						JSONObject jsonObject = new JSONObject(resultJson);
						int code = jsonObject.getInt("code");
						// 请求成功，不为空
						if (code == 10000) {
							// 解析data数据
							JSONObject dataJsonObject = jsonObject
									.getJSONObject("data");
							// These three fields are written before the success message is posted,
							// so checkParams later compares against the code, the time it arrived
							// and the number it was sent to.
							verifyCodeFromServer = dataJsonObject
									.optString("verification");
							savedCurrentTime = System.currentTimeMillis();
							savedPhoneNum = phoneNum;
							msg.what = MSG_OBTAIN_VERIFYCODE_SUCCEED;
						} else {
							String errorMessage = jsonObject
									.getString("message");
							if (TextUtils.isEmpty(errorMessage)) {
								// 没有错误信息
							}

							msg.what = MSG_OBTAIN_VERIFYCODE_FAIL;
						}

						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_OBTAIN_VERIFYCODE_FAIL);
					}

				}
			});
		} else {
			ViewUtils.showToast(context, "您当前没有网络，请检查网络设置！");
		}
	}

	/**
	 * 结束当前Activity，并返回至上一个页面
	 */
	private void doFinishActivity() {
		finish();
	}

	/**
	 * 找回订单后进行的操作
	 */
	private void doFindOrderSucceed() {
		// Uses the launching Intent as the result data. The caller receives resultCode 0x400 + 0x1
		// = 1025, with the orders under "found_orders".
		Intent intent = getIntent();
		intent.putExtra("found_orders", orderList);
		setResult(RESULT_CODE_FOUND_ORDERS, intent);
		// 结束当前activity
		doFinishActivity();
	}

	@Override
	public void onBackPressed() {
		doFinishActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("找回订单页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("找回订单页");
		MobclickAgent.onPause(this);
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Lets the user ask for a new code once the countdown is over.
			mBtnGetVerifycode.setEnabled(true);
			mBtnGetVerifycode.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabled on every tick so it cannot be tapped again. Integer division truncates the
			// label: 42500 ms left shows "42 秒".
			mBtnGetVerifycode.setEnabled(false);
			mBtnGetVerifycode
					.setText(millisUntilFinished / 1000 + " 秒");
		}
	}

	/**
	 * 验证码存活周期5分钟
	 */
	private boolean isVerifycodeValid() {
		long CURRENT_TIME = System.currentTimeMillis();
		// Counts whole minutes since the code arrived, rounding down: 4 min 59 s gives 4 and is
		// valid, while 5 min 0 s gives 5 and is rejected.
		int verifycodeAliveMinites = (int) ((CURRENT_TIME - savedCurrentTime) / 60000);

		if (verifycodeAliveMinites < 5) {
			return true;
		} else {
			return false;
		}
	}
}
