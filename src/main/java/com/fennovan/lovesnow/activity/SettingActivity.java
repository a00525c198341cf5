/*
 * Shows the settings screen: the signed-in user's summary or a not-logged-in prompt, plus entries
 * for logout, feedback, app-store rating and clearing the image disc cache. onResume re-reads the
 * login flag and redraws through refreshUI each time the screen comes to the front, so changes
 * made on other screens appear here. The hasLogin field set there also decides where a tap on the
 * user-info area leads, which is why logout refreshes it before redrawing. Every new intent
 * delivered to the running instance opens the user-info screen.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.model.AccountEntity;
import com.fennovan.lovesnow.util.DateUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.view.RoundedImageView;
import com.fennovan.lovesnow.view.dialog.BaseDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends Activity {

	private ImageButton iBtnBack;

	private LinearLayout mBtnLogout;
	private LinearLayout mLayoutFeedback;
	private LinearLayout mLayoutGrade;
	private LinearLayout mLayoutUserInfo;
	private TextView mTextTitle, mTextAge, mTextNickName, mPhoneNumView,
			mUserNotLoginView;
	private ImageView mImgGender;
	private RoundedImageView mImgPortrait;

	private View mClearCacheView;
	private View mFieldUserInfo;

	/**
	 * Both DAOs are created in initLoginStatus, so they stay null until the first onResume.
	 */
	private UserInfoDao userInfoDao;
	private CommonPreferenceDAO preferenceDAO;
	/**
	 * Cached login flag, passed to refreshUI and read by the user-info click handler.
	 */
	private boolean hasLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_view);
		initViews();
		bindAction();
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("设置页");
		MobclickAgent.onResume(this);

		// Must come first: initLoginStatus creates userInfoDao, which refreshUI reads in its
		// logged-in branch.
		initLoginStatus();
		refreshUI(hasLogin);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置页");
		MobclickAgent.onPause(this);
	}

	/**
	 * 更新UI
	 * 
	 * @param hasLogin
	 */
	private void refreshUI(boolean hasLogin) {
		// The logged-in branch fills every user field from the stored account; the logged-out
		// branch only resets the phone text, portrait and logout button and swaps which user block
		// is shown.
		if (hasLogin) {
			AccountEntity accountEntity = userInfoDao.getAccount();
			mPhoneNumView.setText(accountEntity.getMobile());
			mLayoutUserInfo.setVisibility(View.VISIBLE);
			mUserNotLoginView.setVisibility(View.GONE);
			if (accountEntity.getName() != null
					&& accountEntity.getName().length() > 0) {
				mTextNickName.setText(accountEntity.getName());
			} else {
				mTextNickName.setText("用户");
			}
			// Gender 1 shows the male icon, 2 the female icon; any other value hides the icon.
			if (accountEntity.getGender() == 1) {
				mImgGender.setVisibility(View.VISIBLE);
				mImgGender.setImageResource(R.drawable.icon_male);
			} else if (accountEntity.getGender() == 2) {
				mImgGender.setVisibility(View.VISIBLE);
				mImgGender.setImageResource(R.drawable.icon_female);
			} else {
				mImgGender.setVisibility(View.GONE);
			}
			if (accountEntity.getBirthday() != null
					&& accountEntity.getBirthday().length() > 0) {
				mTextAge.setVisibility(View.VISIBLE);
				// If getAge throws, the age view stays visible with whatever text it held before.
				try {
					int age = DateUtils.getAge(accountEntity.getBirthday());
					// For example, an age of 25 is shown as "25岁".
					mTextAge.setText(new StringBuilder(String.valueOf(age))
							.append("岁").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mTextAge.setVisibility(View.GONE);
			}

			// Falls back to the default portrait drawable when no bitmap is stored.
			if (userInfoDao.getPortraitBitmap() != null) {
				mImgPortrait.setImageBitmap(userInfoDao.getPortraitBitmap());
			} else {
				mImgPortrait
						.setImageResource(R.drawable.sliding_menu_default_portrait);
			}
			mBtnLogout.setVisibility(View.VISIBLE);
		} else {
			mPhoneNumView.setText("无");
			mLayoutUserInfo.setVisibility(View.GONE);
			mUserNotLoginView.setVisibility(View.VISIBLE);
			mImgPortrait
					.setImageResource(R.drawable.sliding_menu_default_portrait);
			mBtnLogout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化是否登录
	 */
	private void initLoginStatus() {
		preferenceDAO = new CommonPreferenceDAO(this);
		userInfoDao = new UserInfoDao(this);
		hasLogin = preferenceDAO.isLogin();
	}

	private void initViews() {
		iBtnBack = (ImageButton) findViewById(R.id.nav_general_btn_close);
		mTextTitle = (TextView) findViewById(R.id.nav_general_close_text_title);
		mTextTitle.setText("设置");

		mClearCacheView = findViewById(R.id.textview_setting_clearcache);

		mFieldUserInfo = findViewById(R.id.relative_setting_userinfo);

		mPhoneNumView = (TextView) findViewById(R.id.textview_setting_bindphone);
		mUserNotLoginView = (TextView) findViewById(R.id.textview_setting_notlogin);
		mLayoutUserInfo = (LinearLayout) findViewById(R.id.linear_setting_userinfo_haslogin);

		mImgPortrait = (RoundedImageView) findViewById(R.id.img_var_setting_portrait);
		mTextNickName = (TextView) findViewById(R.id.textview_setting_var_username);
		mImgGender = (ImageView) findViewById(R.id.imageview_setting_var_gender);
		mTextAge = (TextView) findViewById(R.id.textview_setting_var_age);
		mBtnLogout = (LinearLayout) findViewById(R.id.btn_setting_logout);

		mLayoutFeedback = (LinearLayout) findViewById(R.id.linear_setting_feedback);
		mLayoutGrade = (LinearLayout) findViewById(R.id.linear_setting_grade);
	}

	@Override
	public void onBackPressed() {
		doFinishActivity();
	}

	private void doFinishActivity() {
		finish();
		overridePendingTransition(R.anim.sk_alpha_darken,
				R.anim.sk_scale_big_to_small);
	}

	private void bindAction() {
		iBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinishActivity();
			}
		});
		mBtnLogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog's first listener only dismisses it; the second one performs the
				// logout.
				final BaseDialog dialog = new BaseDialog(SettingActivity.this);
				dialog.setTitle("是否退出登录");
				dialog.setButtonListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// dismiss dialog
						dialog.dismiss();
					}

				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// logout
						dialog.dismiss();
						CommonPreferenceDAO preferenceDAO = new CommonPreferenceDAO(
								SettingActivity.this);
						preferenceDAO.logout();
						// The toast and redraw happen only when the preference reports logged out
						// afterwards; initLoginStatus updates hasLogin so a later tap on the user
						// field opens registration rather than user info.
						if (!preferenceDAO.isLogin()) {
							ViewUtils.showToast(SettingActivity.this,
									"您已退出登录！");
							// refresh view
							initLoginStatus();
							refreshUI(false);
						}
					}

				});
				dialog.show();
			}
		});
		mLayoutFeedback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this,
						FeedBackActivity.class));
			}
		});
		mLayoutGrade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The market: URI asks an app store to show the page for this app's own package
				// name.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				SettingActivity.this.startActivity(intent);
			}
		});
		// dialog with clear cache
		mClearCacheView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final BaseDialog dialog = new BaseDialog(SettingActivity.this);
				dialog.setTitle("是否确认清空");
				dialog.setButtonListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// dismiss dialog
						dialog.dismiss();
					}

				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// dismiss dialog
						dialog.dismiss();
						// do clear cache
						ImageLoader.getInstance().clearDiscCache();
						// show toast
						ViewUtils.showToast(SettingActivity.this, "缓存已经清空！");
					}

				});
				dialog.show();
			}
		});
		mFieldUserInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the flag cached at the last onResume or logout, not a fresh read of the
				// preference.
				if (hasLogin) {
					startActivity(new Intent(SettingActivity.this,
							UserInfoActivity.class));
					overridePendingTransition(R.anim.sk_slide_right_in,
							R.anim.sk_slide_left_out);
				} else {
					Intent intent = new Intent(SettingActivity.this,
							RegisterActivity.class);
					// Passes the value 2 under new_intent_source for RegisterActivity to read.
					intent.putExtra("new_intent_source", 2);
					startActivity(intent);
					overridePendingTransition(R.anim.sk_slide_bottom_in,
							R.anim.sk_alpha_fade);
				}
			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Ignores the incoming intent's contents and opens UserInfoActivity with the same
		// right-slide transition used for a logged-in tap on the user field.
		startActivity(new Intent(SettingActivity.this, UserInfoActivity.class));
		overridePendingTransition(R.anim.sk_slide_right_in,
				R.anim.sk_slide_left_out);
	}

}
