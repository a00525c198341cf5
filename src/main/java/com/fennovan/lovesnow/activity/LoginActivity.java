/*
 * Signs a user in by phone number and password, then moves on to the next screen. Input is checked
 * on the main thread, and a pool thread sends the password as an MD5 hash. On success that thread
 * also stores the account and portrait, uploads unbound local orders and pulls the user's bound
 * orders. mHandler then gets the result on the main thread, dismisses the progress dialog, and
 * shows an error or calls doLoginSucceed.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.dao.OrderNumberDao;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.model.AccountEntity;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.AccountRequest;
import com.fennovan.lovesnow.request.BindOrdersRequest;
import com.fennovan.lovesnow.request.HistoricalOrdersRequest;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.util.ImageUtils;
import com.fennovan.lovesnow.util.NetworkUtils;
import com.fennovan.lovesnow.util.StringUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.view.dialog.LoadingProgressView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LoginActivity extends Activity {

	/**
	 * The launching Intent is reused and changed for both the forgot-password and the post-login
	 * navigation, so extras put on it carry over to later starts.
	 */
	private Intent intent;
	private Button mBtnForgetPwd;
	private ImageButton mBtnBack;
	private Button mBtnLogin;
	private EditText mEditPhoneNum;
	private EditText mEditPassword;
	private LoadingProgressView progressView;

    private Context context = this;
    private static final int MSG_LOGIN_FAILED = 0;
    private static final int MSG_LOGIN_SUCCEED = 1;
    /**
     * Created as a field while the activity is built on the main thread, so it is bound to the
     * main looper and handleMessage can touch views. The login worker posts one of the two result
     * codes to it.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_LOGIN_FAILED:
                // progressView is created in commitLoginInfo before the worker is submitted, so it
                // exists when a result arrives.
                progressView.dismiss();
                ViewUtils.showToast(context, "登录失败！用户名或密码错误！");
                break;
            case MSG_LOGIN_SUCCEED:
                progressView.dismiss();
                doLoginSucceed();
                break;
            default:
                break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_view);
		
		intent = getIntent();
		if(intent==null){
			ViewUtils.showToast(getApplicationContext(),"初始化登录页失败！");
	    	finish();
		}
		initViews();
		
		bindAction();
	}
    private void initViews(){
		mBtnForgetPwd = (Button) findViewById(R.id.btn_login_forgetpwd);
		mBtnBack = (ImageButton)findViewById(R.id.nav_login_btn_back);
		mBtnLogin = (Button) findViewById(R.id.btn_login_signin);
		mEditPhoneNum = (EditText) findViewById(R.id.edittext_login_phonenum);
		mEditPassword = (EditText) findViewById(R.id.edittext_login_password);
	}
    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("登录页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录页");
		MobclickAgent.onPause(this);
	}
	@Override
	public void onBackPressed(){
		doFinishActivity();
	}
	private void doFinishActivity(){
		finish();
	}

	private void bindAction(){
		mBtnForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the request as a password reset and sends the same Intent on to
				// RegisterActivity.
				intent.putExtra("reset_password", true);
                intent.setClass(context, RegisterActivity.class);
                startActivity(intent);
			}
		});
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinishActivity();
			}
		});
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
	}
	private void doLoginSucceed(){
		//在登录成功后跳转到相应的页面，跳转过程需要对activity栈进行操作，要求传入参数new_intent_source
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only source 2 leads to SettingActivity. Values 1, 3 and 4, any other value, and a
        // missing extra (-1) all lead to MainActivity.
        int source = intent.getIntExtra("new_intent_source", -1);
        switch (source) {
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
	
	/**
	 * The checks run in order and stop at the first failure with a toast: phone number format,
	 * then a password of at least six characters, then network access.
	 */
	private void doLogin(){
		String phoneNum = mEditPhoneNum.getText().toString();
		if(!StringUtils.isMobileNum(phoneNum)){
			ViewUtils.showToast(context, "请输入正确的11位手机号！");
			return;
		}
		String password = mEditPassword.getText().toString();
		if(password.length()<6){
			ViewUtils.showToast(context, "密码至少是6位！");
			return;
		}
		//检查是否成功连接网络，没网不让登录
		if(!NetworkUtils.hasNetwork(this)){
			ViewUtils.showToast(context, "您当前没有网络，无法登录！");
            return;
		}
		//发送登录请求
		commitLoginInfo(phoneNum, password);
	}
	private void commitLoginInfo(String phoneNum,String password){
		final String phoneNumString = phoneNum;
		// Only the MD5 hash of the password is passed on to the request.
		final String passwordMD5 = StringUtils.getMd5(password);
        progressView=LoadingProgressView.createDialog(this);
		// Touching outside the dialog does not close it; only the handler dismisses it.
		progressView.setCanceledOnTouchOutside(false);
        progressView.setMessage("正在登录");
        progressView.show();
        
        HttpTaskManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				AccountRequest accountRequest = new AccountRequest(phoneNumString,passwordMD5);
				accountRequest.setTargetURL("https://app.service.example/app/account/login");
				ArrayList<AccountEntity> accountEntities = SKMasterService.invokeUserLogin(accountRequest);
				// Taken from the handler's pool so the message is delivered to mHandler.
				Message msg = mHandler.obtainMessage();
                // A null account list counts as a failed login.
                if (accountEntities != null) {
                        //登录成功
                        CommonPreferenceDAO preferenceDAO = new CommonPreferenceDAO(context);
                        preferenceDAO.login();
                        UserInfoDao userInfoDao = new UserInfoDao(LoginActivity.this);
                        
                        AccountEntity mAccountEntity = accountEntities.get(0);
						// A birthday holding the literal text "null" is stored as empty.
						if(mAccountEntity.getBirthday().equals("null"))
							mAccountEntity.setBirthday("");
						
                        //更新用户信息
                        userInfoDao.updateAccount(mAccountEntity);
                        
                        //更新用户头像
                        if(accountEntities.get(0).getPhoto()!=null && accountEntities.get(0).getPhoto().length()>0){
    						Bitmap bitmap = ImageUtils.downloadPictureByUrl(accountEntities.get(0).getPhoto());
    						if(bitmap!=null){
    							userInfoDao.setPortraitData(ImageUtils.getImageBytesFromBitmap(bitmap));
    						}
    					}
                        
                        OrderNumberDao orderNumberDao = new OrderNumberDao(LoginActivity.this);
                        //向服务器发送用户未绑定的订单
    					if(orderNumberDao.hasUnBindOrders()){
    						BindOrdersRequest bindOrdersRequest = new BindOrdersRequest(mAccountEntity.getId()+"",orderNumberDao.getAllUnbindOrders());
    						bindOrdersRequest.setTargetURL("https://app.service.example/app/order/bind_order");
    						SKMasterService.invokeBindOrders(bindOrdersRequest);
    					}
    					//从服务器拉取所有绑定的订单
    					HistoricalOrdersRequest ordersRequest = new HistoricalOrdersRequest(mAccountEntity.getId()+"");
    					ordersRequest.setTargetURL("https://app.service.example/app/order/user_list_by_id");
						SKMasterService.invokeObtainAvailableQRcodeList(ordersRequest,LoginActivity.this);
                        // The result depends on the stored login flag that login() set above, not
                        // only on the non-null reply.
                        if(preferenceDAO.isLogin())
                        	msg.what = MSG_LOGIN_SUCCEED;
                        else
    						msg.what = MSG_LOGIN_FAILED;
                }else{
                	//登录请求失败
                	msg.what = MSG_LOGIN_FAILED;
                }
                // Delivered to mHandler on the main thread, which dismisses the dialog and acts on
                // msg.what.
                mHandler.sendMessage(msg);					
			}
		});
        
	}
}
