/*
 * Builds the sliding side menu: a user area that shows nickname, gender icon, age and portrait
 * when logged in, or a plain prompt when not, plus rows for city, orders, customer service,
 * settings and notices. onCreateView inflates the layout, reads the login flag from
 * CommonPreferenceDAO, binds the views and only then attaches listeners, because the listeners use
 * the bound fields. onResume rereads the login flag and redraws the user area, the new-order badge
 * and the city name, so changes made while another screen was in front appear on return.
 * Login-gated rows open RegisterActivity instead of their target when hasLogin is false.
 */
package com.fennovan.lovesnow.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.activity.CheckHistoricalOrdersActivity;
import com.fennovan.lovesnow.activity.NoticeActivity;
import com.fennovan.lovesnow.activity.RegisterActivity;
import com.fennovan.lovesnow.activity.SelectCityActivity;
import com.fennovan.lovesnow.activity.SettingActivity;
import com.fennovan.lovesnow.activity.UserInfoActivity;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.model.AccountEntity;
import com.fennovan.lovesnow.util.DateUtils;
import com.fennovan.lovesnow.view.RoundedImageView;
import com.fennovan.lovesnow.view.dialog.BaseDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 侧滑——菜单页
 */
public class MenuFragment extends BaseFragment{
	public static final String TAG = "MenuFragment";
	//侧滑——菜单页
	/**用户资料*/
	private RelativeLayout mLayoutUserInfo;
	/**城市列表*/
	private RelativeLayout mLayoutCity;
	/**查看订单*/
	private RelativeLayout mLayoutBill;
	/**客服电话*/
	private RelativeLayout mLayoutService;
	/**设置*/
	private RelativeLayout mLayoutSetting;
	/**公告*/
	private RelativeLayout mLayoutNotice;
	/**用户信息区*/
	private LinearLayout mLinearUserInfo;
	/**用户名(未登录)*/
	private TextView mTextNickNameNotLogin;
	/**用户名(已登录)*/
	private TextView mTextNickName;
	/**性别图标*/
	private ImageView mImgGender;
	/**年龄*/
	private TextView mTextAge;
	/**头像*/
	private RoundedImageView mImgPortrait;
	/**红色new标志，新订单提醒*/
	private ImageView mImgHasNewOrder;
	/**城市名*/
	private TextView mTextCityName;
	
	/**
	 * Reused by the user-info row on every click; setClass replaces the target each time, but an
	 * extra put on it stays for later clicks.
	 */
	private Intent intent;

	/**
	 * Created in initLoginStatus; onResume and the order row both rely on it, so onCreateView must
	 * have run first.
	 */
	private CommonPreferenceDAO preferenceDAO;
	/**是否已经登录*/
	private boolean hasLogin;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root the attach flag has no effect, and the inflated view itself is
		// returned.
		mMainView = inflater.inflate(R.layout.slimenu_leftmenu_view, null, true);
		// initLoginStatus must come before initView, whose refreshUI call reads hasLogin; initView
		// must come before initAction, which sets listeners on the views it binds.
		intent = new Intent();
		//获取登录状态
		initLoginStatus();
		//初始化界面
		initView();
		//初始化事件
		initAction();
		return mMainView;
	}
	
	private void initLoginStatus() {
		preferenceDAO = new CommonPreferenceDAO(mActivity);
		// The flag is cached here, and the click handlers read this field, so it is only as
		// current as the last create or resume.
		hasLogin = preferenceDAO.isLogin();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("侧滑-菜单页");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("侧滑-菜单页");
		//登录状态有变化
		if(hasLogin != preferenceDAO.isLogin()) {
			// Either way, hasLogin ends equal to the stored value, which the click handlers then
			// use.
			hasLogin = preferenceDAO.isLogin();
		}
		//根据登录状态设置UI
		refreshUI(hasLogin);

		//是否有新的账单
		if(preferenceDAO.hasNewOrder()){
			// The badge follows the stored flag; the order row clears that flag, so the badge
			// hides on the next resume after the orders are opened.
			mImgHasNewOrder.setVisibility(View.VISIBLE);
		} else {
			mImgHasNewOrder.setVisibility(View.GONE);
		}
		
		// Whatever city name is stored at resume time is shown.
		mTextCityName.setText(preferenceDAO.getCityName());
	}
	
	/**
	 * 根据登录状态设置UI（未登录或者已经登录）
	 * @param loginState 登录状态
	 */
	private void refreshUI(boolean loginState){
		//根据登录状态设置UI
		if(loginState){
			// The account and portrait are read fresh on each refresh rather than kept in fields.
			UserInfoDao userInfoDao = new UserInfoDao(mActivity);
			AccountEntity accountEntity = userInfoDao.getAccount();
			
			//显示已登录状态的UI
			mTextNickNameNotLogin.setVisibility(View.GONE);
			mLinearUserInfo.setVisibility(View.VISIBLE);
			
			//设置用户昵称
			if(accountEntity.getName() != null && accountEntity.getName().length() > 0){
				mTextNickName.setText(accountEntity.getName());
			} else {
				// A null or empty name falls back to the generic label "用户".
				mTextNickName.setText("用户");
			}
			//设置用户性别（1：男，2：女）
			if(accountEntity.getGender() == 1){
				mImgGender.setVisibility(View.VISIBLE);
				mImgGender.setImageResource(R.drawable.icon_male);
			} else if(accountEntity.getGender() == 2){
				mImgGender.setVisibility(View.VISIBLE);
				mImgGender.setImageResource(R.drawable.icon_female);
			} else{
				// Any gender code other than 1 or 2, such as 0, hides the icon.
				mImgGender.setVisibility(View.GONE);
			}
			//设置年龄
			if(accountEntity.getBirthday() == null || accountEntity.getBirthday().length() <= 0){
				mTextAge.setVisibility(View.GONE);
			} else {
				mTextAge.setVisibility(View.VISIBLE);
			    try {
					// If getAge returns 25, the label reads "25岁"; any exception while computing
					// the age hides the label instead of leaving it visible.
					int age = DateUtils.getAge(accountEntity.getBirthday());
					mTextAge.setText(new StringBuilder(String.valueOf(age))
							.append("岁").toString());
				} catch (Exception e) {
					e.printStackTrace();
					mTextAge.setVisibility(View.GONE);
				}
			  
			}
			
			//设置用户头像
			if(userInfoDao.getPortraitBitmap() != null) {
				mImgPortrait.setImageBitmap(userInfoDao.getPortraitBitmap());
			} else{
				// Without a stored portrait the default image is set, so an earlier picture does
				// not stay on screen.
				mImgPortrait.setImageResource(R.drawable.sliding_menu_default_portrait);
			}
			
		} else{
			//显示未登录状态的UI
			mLinearUserInfo.setVisibility(View.GONE);
			mTextNickNameNotLogin.setVisibility(View.VISIBLE);
			// Resetting the portrait when logged out keeps the last account's image from showing.
			mImgPortrait.setImageResource(R.drawable.sliding_menu_default_portrait);
		}
		
	}
	
	private void initAction() {
		//个人资料
		mLayoutUserInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hasLogin){
					//如果已经登录，则进入个人资料页
					intent.setClass(mActivity, UserInfoActivity.class);
					startActivity(intent);
				} else{
					intent.setClass(mActivity, RegisterActivity.class);
				    // The source extra is 1 from this row and 3 from the order row, so the two
				    // entries can be told apart.
				    intent.putExtra("new_intent_source", 1);
					startActivity(intent);	
					// It must follow startActivity to take effect: the register screen slides in
					// from the bottom while the menu fades.
					mActivity.overridePendingTransition(R.anim.sk_slide_bottom_in, R.anim.sk_alpha_fade);
				}
			}
		});
		//城市选择
		mLayoutCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh local Intent, so extras left on the shared field are not carried to this
				// screen.
				Intent intent = new Intent(mActivity, SelectCityActivity.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.sk_scale_small_to_big, R.anim.sk_alpha_fade);
				
			}
		});
		//查看订单
		mLayoutBill.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hasLogin){
					// Cleared before the order list opens, so the badge is hidden on return.
					preferenceDAO.setHasNewOrder(false);
					mActivity.startActivity(new Intent(mActivity, CheckHistoricalOrdersActivity.class));
					mActivity.overridePendingTransition(R.anim.sk_scale_small_to_big, R.anim.sk_alpha_fade);
				} else {
					Intent intent = new Intent(mActivity, RegisterActivity.class);
					intent.putExtra("new_intent_source", 3);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.sk_slide_bottom_in, R.anim.sk_alpha_fade);
				}
			}
		});
		//客服电话
		mLayoutService.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged when the dialog opens; the same event name is logged again if the call is
				// confirmed.
				MobclickAgent.onEvent(mActivity, "btn_menu_service_phone_number");
				final BaseDialog dialog = new BaseDialog(mActivity);
				dialog.setTitle("400-000-0000");
				
				// The first listener only closes the dialog; the second closes it and dials.
				dialog.setButtonListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(mActivity, "btn_menu_service_phone_number");
						dialog.dismiss();
						// ACTION_CALL dials at once, with no dialer screen, and needs the
						// CALL_PHONE permission; without it startActivity throws a
						// SecurityException.
						startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000")));
					}
				});
				
				dialog.show();
			}
		});
		//设置
		mLayoutSetting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Settings and notices open without a login check and use the same scale-in
				// animation as the city and order rows.
				startActivity(new Intent(mActivity, SettingActivity.class));
				mActivity.overridePendingTransition(R.anim.sk_scale_small_to_big, R.anim.sk_alpha_fade);
				
			}
		});
		//公告
		mLayoutNotice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mActivity, NoticeActivity.class));
				mActivity.overridePendingTransition(R.anim.sk_scale_small_to_big, R.anim.sk_alpha_fade);
			}
		});
	}
	
	private void initView() {
		mLayoutUserInfo = (RelativeLayout)findViewById(R.id.sliding_menu_userinfo);
		mLayoutCity = (RelativeLayout)findViewById(R.id.sliding_menu_city);
		mLayoutBill = (RelativeLayout)findViewById(R.id.sliding_menu_bill);
		mLayoutService = (RelativeLayout)findViewById(R.id.sliding_menu_service);
		mLayoutSetting = (RelativeLayout)findViewById(R.id.sliding_menu_setting);
		mLayoutNotice = (RelativeLayout)findViewById(R.id.sliding_menu_notice);
		
		
		mLinearUserInfo = (LinearLayout)findViewById(R.id.linear_menu_userinfo);
		mTextNickNameNotLogin = (TextView)findViewById(R.id.textview_menu_username);
		
		mTextNickName = (TextView)findViewById(R.id.slinding_menu_var_username);
		mImgGender = (ImageView)findViewById(R.id.sliding_menu_var_gender);
		
		mTextAge = (TextView)findViewById(R.id.sliding_menu_var_age);
		mImgPortrait = (RoundedImageView)findViewById(R.id.slinding_menu_var_portrait);
		mImgHasNewOrder = (ImageView)findViewById(R.id.sliding_menu_var_badge);
		mTextCityName = (TextView)findViewById(R.id.sliding_menu_var_location);
		//根据登录状态设置UI
		refreshUI(hasLogin);
		
	}
	
}
