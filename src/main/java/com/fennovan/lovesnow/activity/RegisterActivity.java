/*
 * Drives a two-mode screen, chosen by the "reset_password" extra, that either registers a new
 * account or resets the password for a phone number. Fetching a code runs on the HttpTaskManager
 * pool, stores the returned code, the phone number and the arrival time in fields, and posts a
 * message to mHandler. The submit button checks the typed code, its age and its number against
 * those fields before starting the register or reset task, so a code must be fetched first. Each
 * background task reports its outcome to the UI through one mHandler message, whose case dismisses
 * the progress dialog and then shows a toast or moves to the next screen.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.dao.OrderNumberDao;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.model.AccountEntity;
import com.fennovan.lovesnow.net.BaseHttpPostConnector;
import com.fennovan.lovesnow.net.HttpPostConnector;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.AccountRequest;
import com.fennovan.lovesnow.request.BasePostRequest;
import com.fennovan.lovesnow.request.BindOrdersRequest;
import com.fennovan.lovesnow.request.HistoricalOrdersRequest;
import com.fennovan.lovesnow.request.ResetPwdRequest;
import com.fennovan.lovesnow.request.VerifyCodeRequest;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.util.ImageUtils;
import com.fennovan.lovesnow.util.NetworkUtils;
import com.fennovan.lovesnow.util.StringUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.view.dialog.LoadingProgressView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	
	//通用handler消息码
	public static final int MSG_OBTAIN_VERIFYCODE_SUCCEED = 0x101;
	public static final int MSG_OBTAIN_VERIFYCODE_FAIL = 0x103;
	public static final int MSG_REGISTER_SUCCEED = 0x201;
	public static final int MSG_REGISTER_FAIL = 0x203;
	public static final int MSG_RESET_PASSWORD_SUCCEED = 0x403;
	public static final int MSG_RESET_PASSWORD_FAIL = 0x401;
	public static final int MSG_PHONE_NUMBER_REGISTERED = 0x301;
	public static final int MSG_PHONE_NUMBER_NOT_EXIST = 0x303;
	
	/**
	 * Holds this activity so the anonymous listeners, the handler and the worker runnables can
	 * pass it as a Context; it is set in the constructor, before onCreate runs.
	 */
	private Context context;
	
	//UI控件
	private Button mBtnRegister;
	private Button mBtnGetVerifycode;
	private Button mBtnHasAccount;
	
	//导航条
	private ImageButton iBtnBack;
	private TextView mTitleText;//标题（注册+密码重置）
	
	//编辑框
	private EditText mEditPhoneNum;
	private EditText mEditVerifyCode;
	private EditText mEditPassword;
	//计时器
	private TimeCount timeCount;
	//加载进度条
	private LoadingProgressView progressView;
	
	//页面跳转参数
	private Intent intent;
	
	//变量
	private String phoneNum;
	private String password;
	/**
	 * Written by the verify-code worker and read by checkParams; it stays null until a response
	 * carries the success code, so any typed code fails the equality check until then.
	 */
	private String verifyCodeFromServer;
	/**
	 * Phone number the current code was requested for; checkParams compares it with the typed
	 * number, so a code is rejected after the number is edited.
	 */
	private String savedPhoneNum;
	/**
	 * Time in milliseconds when the last code arrived; isVerifycodeValid measures the code's age
	 * from it.
	 */
	private long savedCurrentTime;
	
	// 区分是注册页面，还是密码重置页
	private boolean isResetPwdPage;
	
	/**
	 * Filled only in reset mode from the "user_info" object of the verify-code response;
	 * commitResetPwdInfo later reads its photo URL.
	 */
	private AccountEntity accountEntity;
	
	public RegisterActivity() {
		this.context = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_view);
		intent = getIntent();
		if (intent == null)
			finish();
		// Defaults to false, so an intent without this extra opens the registration mode.
		isResetPwdPage = intent.getBooleanExtra("reset_password", false);
		initViews();
		bindAction();
	}

	private void initViews() {
		mBtnRegister = (Button)findViewById(R.id.btn_register_go);
		mBtnGetVerifycode = (Button)findViewById(R.id.btn_register_get_verifycode);
		mBtnHasAccount = (Button)findViewById(R.id.btn_register_hasaccount);
		iBtnBack = (ImageButton)findViewById(R.id.nav_register_btn_back);
		mTitleText = (TextView)findViewById(R.id.nav_register_title);
		// The title, the submit label and the visibility of the has-account button depend on the
		// mode, so initViews must run after isResetPwdPage is read.
		if (isResetPwdPage) {
			mTitleText.setText("密码重置");
			mBtnRegister.setText("确认提交");
			mBtnHasAccount.setVisibility(View.GONE);
		} else {
			mTitleText.setText("注册");
			mBtnRegister.setText("注册");
			mBtnHasAccount.setVisibility(View.VISIBLE);
		}
		
		mEditPhoneNum = (EditText)findViewById(R.id.edittext_register_phonenum);
		mEditVerifyCode = (EditText)findViewById(R.id.edittext_register_verifycode);
		mEditPassword = (EditText)findViewById(R.id.edittext_register_password);
	}

	private void bindAction() {
		iBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doFinishActivity();
			}
		});
		
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkParams();
			}
		});
		
		mBtnGetVerifycode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// phoneNum is overwritten only after the network and number checks pass, so a
				// rejected entry leaves the previous number in place.
				if (NetworkUtils.hasNetwork(context)) {
					if (StringUtils.isMobileNum(mEditPhoneNum.getText().toString())) {
						phoneNum = mEditPhoneNum.getText().toString();
						getVerifyCodeFromServer();//发起一个线程
					} else {
						ViewUtils.showToast(context, "请输入正确的11位手机号！");
					}
				} else {
					ViewUtils.showToast(context, "您当前没有网络，无法获取验证码！");
				}
			}
		});
		
		mBtnHasAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reuses the incoming intent, extras included, to open LoginActivity; this
				// activity is not finished.
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with one toast: number format,
	 * code equality, code age, code-to-number match, then a password of at least 6 characters.
	 * Only when all pass does it start the reset or register task for the current mode.
	 */
	private void checkParams() {
		phoneNum = mEditPhoneNum.getText().toString();
		if (!StringUtils.isMobileNum(phoneNum)) {
			ViewUtils.showToast(context, "请输入正确的11位手机号！");
			return;
		}
		String inputVerifyCode = mEditVerifyCode.getText().toString();
		if (!inputVerifyCode.equals(verifyCodeFromServer)) {
			ViewUtils.showToast(context, "验证码不正确！");
			return;
		}
		
		if (!isVerifycodeValid()) {
			ViewUtils.showToast(context, "验证码已经过期，请重新获取！");
			return;
		}
		
		// savedPhoneNum is set in the same success branch as verifyCodeFromServer, so reaching
		// this line after the equality check means a code was fetched.
		if (!savedPhoneNum.equals(phoneNum)) {
			ViewUtils.showToast(context, "验证码与手机号不匹配！");
			return;
		}
		
		password = mEditPassword.getText().toString();
		// Only the lower bound of 6 characters is checked here.
		if (password.length() < 6) {
			ViewUtils.showToast(context, "密码位数过少，请设置6-16位密码！");
			return;
		}
		if (isResetPwdPage) {
			commitResetPwdInfo();//发起一个线程
		} else {
			commitRegisterInfo();//发起一个线程
		}
	}
	
	
	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so it
	 * binds to the looper of that thread, the main thread; worker runnables post here so dialog,
	 * toast and navigation work runs there. Each case dismisses progressView, which the method
	 * that started the request created.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_OBTAIN_VERIFYCODE_SUCCEED:
				progressView.dismiss();
				// A fresh 60-second countdown with 1-second ticks starts only after a code
				// arrives; while it runs, onTick keeps the fetch button disabled.
				timeCount = new TimeCount(60 * 1000, 1000);
				timeCount.start();
				ViewUtils.showToast(context, "验证码已经发到您的手机！");
				
				break;
			case MSG_OBTAIN_VERIFYCODE_FAIL:
				progressView.dismiss();
				ViewUtils.showToast(context, "获取验证码失败，请稍后重试！");
				break;
			case MSG_REGISTER_SUCCEED:
				progressView.dismiss();
				// Both register and reset success mark the user as logged in through
				// CommonPreferenceDAO before navigating.
				new CommonPreferenceDAO(context).login();
				doRegisterOrResetSucceed();
				break;
			case MSG_REGISTER_FAIL:
				progressView.dismiss();
				ViewUtils.showToast(context, "注册失败！请稍后重试！");
				break;
			case MSG_RESET_PASSWORD_SUCCEED:
				progressView.dismiss();
				new CommonPreferenceDAO(context).login();
				doRegisterOrResetSucceed();
				break;
			case MSG_RESET_PASSWORD_FAIL:
				progressView.dismiss();
				ViewUtils.showToast(context, "重置密码失败！请稍后重试！");
				break;
			case MSG_PHONE_NUMBER_NOT_EXIST:
				progressView.dismiss();
				ViewUtils.showToast(context, "该手机号还未注册！");
				break;
			case MSG_PHONE_NUMBER_REGISTERED:
				progressView.dismiss();
				ViewUtils.showToast(context, "该手机号已经被注册，您可以直接登录！");
				break;
			}
		}
		
	};
	
	private void getVerifyCodeFromServer() {
		if (NetworkUtils.hasNetwork(context)) {
			progressView = LoadingProgressView.createDialog(context);
			progressView.setCanceledOnTouchOutside(false);
			progressView.setMessage("正在验证手机号");
			progressView.show();
			
			HttpTaskManager.getInstance().submit(new Runnable() {
				
				@Override
				public void run() {
					 VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest(phoneNum);
					 // The mode picks the endpoint: reset mode requests a password-recovery code,
					 // otherwise a registration code.
					 if(isResetPwdPage){
						 verifyCodeRequest.setTargetURL("https://api.example/app/sms/findpassword_sendcode");
					 }else{
					     verifyCodeRequest.setTargetURL("https://api.example/app/sms/reg_sendcode");
					 }
					 BasePostRequest basePostRequest = new BasePostRequest(verifyCodeRequest);
					 BaseHttpPostConnector baseHttpPostConnector = new HttpPostConnector(basePostRequest);
					 // A null stream from the connector is handled like a failed request and posts
					 // MSG_OBTAIN_VERIFYCODE_FAIL.
					 InputStream inputStream = baseHttpPostConnector.getPostResponse();
					 if(inputStream != null){
						 String result = StringUtils.convertStreamToString(inputStream);
						 try{
							 inputStream.close();
						 }catch(IOException e){
							 e.printStackTrace();
						 }
						 
						 try {
								Message msg = mHandler.obtainMessage();
								JSONObject object = new JSONObject(result);
								// getInt throws JSONException when "code" is missing, which the
								// catch turns into a fail message. 10000 is the only success path;
								// 12026 and 12042 map to their own messages, any other value to
								// the generic failure.
								int code = object.getInt("code");
								if (code == 10000) {
									JSONObject data = object.getJSONObject("data");
									// optString yields an empty string rather than throwing when
									// "verification" is absent.
									verifyCodeFromServer = data.optString("verification");
									if (isResetPwdPage) {
										// In reset mode the account returned with the code is
										// saved locally now, because commitResetPwdInfo later
										// takes the user id from UserInfoDao.
										JSONObject userinfo = data.optJSONObject("user_info");
										accountEntity = getUserInfoFromJson(userinfo);
										new UserInfoDao(context).updateAccount(accountEntity);
									}
									// Time and number are set together with the code before the
									// success message is sent, so all three describe the same
									// request.
									savedCurrentTime = System.currentTimeMillis();
									savedPhoneNum = phoneNum;
									msg.what = MSG_OBTAIN_VERIFYCODE_SUCCEED;
								} else if (code == 12026) {
									msg.what = MSG_PHONE_NUMBER_REGISTERED;
								} else if (code == 12042) {
									msg.what = MSG_PHONE_NUMBER_NOT_EXIST;
								} else {
									String errorMessage = object.getString("message");
									if(TextUtils.isEmpty(errorMessage)){
										
									}
									msg.what = MSG_OBTAIN_VERIFYCODE_FAIL;
								}
								mHandler.sendMessage(msg);
						 } catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(MSG_OBTAIN_VERIFYCODE_FAIL);
						 }
						 
				     } else { 
				    	 Message msg = mHandler.obtainMessage();
				    	 msg.what = MSG_OBTAIN_VERIFYCODE_FAIL;
				    	 mHandler.sendMessage(msg);
				     }

				}
			});
		} else {
			ViewUtils.showToast(context, "您当前没有网络，请检查网络设置！");
		}
		
	}
	
	/**
	 * Copies the server's user fields into a new AccountEntity; a missing field or wrong type
	 * throws JSONException, which is printed and skips the remaining setters, so a partly filled
	 * entity is still returned.
	 */
	private AccountEntity getUserInfoFromJson(JSONObject userinfo) {
		AccountEntity accountEntity = new AccountEntity();
		try {
			accountEntity.setId(userinfo.getInt("id"));
			accountEntity.setName(userinfo.getString("name"));
			accountEntity.setPhoto(userinfo.getString("photo"));
			accountEntity.setEmail(userinfo.getString("email"));
			accountEntity.setMobile(userinfo.getString("mobile"));
			accountEntity.setLevel(userinfo.getInt("level"));
			accountEntity.setGender(userinfo.getInt("gender"));
			accountEntity.setBirthday(userinfo.getString("birthday"));
			accountEntity.setCreated_at(userinfo.getString("created_at"));
			accountEntity.setUpdated_at(userinfo.getString("updated_at"));
			// getString returns the text "null" for a JSON null, and that case is stored as an
			// empty string instead.
			if (userinfo.getString("deleted_at").equals("null")) {
				accountEntity.setDeleted_at("");
			} else {
				accountEntity.setDeleted_at(userinfo.getString("deleted_at"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accountEntity;
		
	}
	
	
	private void commitRegisterInfo() {
		// The password is hashed with MD5 before the request is built, and the hash is what
		// AccountRequest receives.
		final String passwordMD5 = StringUtils.getMd5(password);
		if (NetworkUtils.hasNetwork(this)) {
			progressView = LoadingProgressView.createDialog(this);
			progressView.setCanceledOnTouchOutside(false);
			progressView.setMessage("正在提交注册");
			progressView.show();
			
			//进行网络请求操作
			HttpTaskManager.getInstance().submit(new Runnable() {
				
				@Override
				public void run() {
					//进行网络请求操作
					AccountRequest accountRequest = new AccountRequest(phoneNum, passwordMD5);
					accountRequest.setTargetURL("https://api.example/app/account/register");
					// A return of -1 means failure; any other value is used as the new user id.
					int userid = SKMasterService.invokeUserRegister(accountRequest);
					
					Message msg = mHandler.obtainMessage();
					if (userid != -1) {
						//初始化userinfo DAO
						UserInfoDao userInfoDao = new UserInfoDao(context);
						// The local account row is created first, then orders saved without an
						// account are bound to the new id, then the user's order list is fetched;
						// all run on this worker thread before the success message, so the dialog
						// stays up until they finish.
						userInfoDao.initAccount(userid, phoneNum);
						//进行无账号时绑定订单的后台服务
						OrderNumberDao orderNumberDao = new OrderNumberDao(context);
						if (orderNumberDao.hasUnBindOrders()) {
							BindOrdersRequest bindOrdersRequest = new BindOrdersRequest(String.valueOf(userid), orderNumberDao.getAllUnbindOrders());
							bindOrdersRequest.setTargetURL("https://api.example/app/order/bind_order");
							SKMasterService.invokeBindOrders(bindOrdersRequest);
						}
						//拉取订单数据库
						HistoricalOrdersRequest ordersRequest = new HistoricalOrdersRequest(String.valueOf(userid));
						ordersRequest.setTargetURL("https://api.example/app/order/user_list_by_id");
						SKMasterService.invokeObtainAvailableQRcodeList(ordersRequest, context);
						msg.what = MSG_REGISTER_SUCCEED;
					} else {
						msg.what = MSG_REGISTER_FAIL;
					}
					
					mHandler.sendMessage(msg);
				}
	        });
		} else {
			ViewUtils.showToast(this, "您当前没有网络，请检查网络设置！");
		}
		
	}

	private void commitResetPwdInfo() {
		final String passwordMD5 = StringUtils.getMd5(password);
		if (NetworkUtils.hasNetwork(this)) {
			progressView = LoadingProgressView.createDialog(this);
			progressView.setCanceledOnTouchOutside(false);
			progressView.setMessage("正在重置密码");
			progressView.show();
			
			//进行网络请求操作
			HttpTaskManager.getInstance().submit(new Runnable() {
				
				@Override
				public void run() {
					//进行网络请求操作
					ResetPwdRequest request = new ResetPwdRequest();
					// The id comes from the account that the verify-code step stored in reset
					// mode.
					request.setId(String.valueOf(new UserInfoDao(context).getAccount().getId()));
					request.setPassword(passwordMD5);
					request.setTargetURL("https://api.example/app/account/updata");
					String result = SKMasterService.invokeCommitUserinfoChange(request);
					
					Message msg = mHandler.obtainMessage();
					// Only the exact text "OK" counts as success; null or any other text posts the
					// failure message.
					if (result != null && result.equals("OK")) {
						//将拉取到的用户信息头像存入数据库
						if (accountEntity.getPhoto() != null && accountEntity.getPhoto().length() > 0) {
							Bitmap portraitBitmap = ImageUtils.downloadPictureByUrl(accountEntity.getPhoto());
							if(portraitBitmap != null){
								byte[] data = ImageUtils.getImageBytesFromBitmap(portraitBitmap);
								new UserInfoDao(context).setPortraitData(data);
							}
						}
						
						//进行无账号时绑定订单的后台服务
						OrderNumberDao orderNumberDao = new OrderNumberDao(context);
						if (orderNumberDao.hasUnBindOrders()) {
							BindOrdersRequest bindOrdersRequest = new BindOrdersRequest(String.valueOf(new UserInfoDao(context).getAccount().getId()), orderNumberDao.getAllUnbindOrders());
							bindOrdersRequest.setTargetURL("https://api.example/app/order/bind_order");
							SKMasterService.invokeBindOrders(bindOrdersRequest);
						}
						//拉取订单数据库
						HistoricalOrdersRequest ordersRequest = new HistoricalOrdersRequest(String.valueOf(new UserInfoDao(context).getAccount().getId()));
						ordersRequest.setTargetURL("https://api.example/app/order/user_list_by_id");
						SKMasterService.invokeObtainAvailableQRcodeList(ordersRequest, context);
						msg.what = MSG_RESET_PASSWORD_SUCCEED;
					} else {
						msg.what = MSG_RESET_PASSWORD_FAIL;
					}
					
					mHandler.sendMessage(msg);
				}
	        });
		} else {
			ViewUtils.showToast(this, "您当前没有网络，请检查网络设置！");
		}
		
	}
	
	private void doRegisterOrResetSucceed() {
		int from;// 界面来源
		// If an instance of the target activity is already in the task, FLAG_ACTIVITY_CLEAR_TOP
		// removes the activities above it, this one included.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The "new_intent_source" extra picks the destination: 2 goes to SettingActivity; 1, 3, 4
		// and a missing extra (-1) all go to MainActivity.
		from = intent.getIntExtra("new_intent_source", -1);
		switch (from) {
		case 1:
			intent.setClass(context, MainActivity.class);
			break;
		case 2:
			intent.setClass(context, SettingActivity.class);
			break;
		case 3:
			intent.setClass(context, MainActivity.class);
			break;
		case 4:
			intent.setClass(context, MainActivity.class);
			break;
		default:
			intent.setClass(context, MainActivity.class);
			break;
		}
		
		startActivity(intent);
		overridePendingTransition(R.anim.sk_alpha_darken, R.anim.sk_slide_bottom_out);
	}
	
	private void doFinishActivity() {
		// Both branches finish; only the registration mode adds the darken and slide-out
		// transition.
		if (isResetPwdPage) {
			finish();
		} else {
			finish();
			overridePendingTransition(R.anim.sk_alpha_darken, R.anim.sk_slide_bottom_out);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through doFinishActivity so it gets the same transition as the navigation back
		// button.
		doFinishActivity();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page tracking opened here is closed in onPause under the same page name, so the two
		// strings must match.
		MobclickAgent.onPageStart("注册页");
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册页");
		MobclickAgent.onPause(this);
	}
	
	/*
	 * 判断所获取的验证码是否有效
	 */
	private boolean isVerifycodeValid() {
		// Integer division gives whole minutes: 299999 ms gives 4 and stays valid, 300000 ms gives
		// 5 and expires, so a code lasts under five minutes.
		long internalTime = (System.currentTimeMillis() - savedCurrentTime) / (60 * 1000);
		if (internalTime >= 5) {
			return false;
		}
		return true;
	}

	//定义CountDownTimer
	class TimeCount extends CountDownTimer {   
	    public TimeCount(long millisInFuture, long countDownInterval) {   
	        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔   
	    }   
	  
	    @Override   
	    public void onFinish() {//计时完毕时触发
	    	// Re-enables fetching after the countdown, since every onTick disabled the button.
	    	mBtnGetVerifycode.setEnabled(true);
	    	mBtnGetVerifycode.setText("获取验证码");
	    }   
	  
	    @Override   
	    public void onTick(long millisUntilFinished){//计时过程显示   
	    	mBtnGetVerifycode.setEnabled(false);
	    	// Division truncates to whole seconds, so 59400 ms left shows "59 秒".
	    	mBtnGetVerifycode.setText(millisUntilFinished /1000+" 秒");
	    }   
	}
}
