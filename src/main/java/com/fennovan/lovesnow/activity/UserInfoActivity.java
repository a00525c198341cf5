/*
 * Shows and edits the stored account's profile: portrait, nickname, gender and birthday. initViews
 * loads the account from UserInfoDao into four fields and renders them. Each edit handler checks
 * for a network, then updates the field and its view, writes all four values back through the DAO
 * and calls commitUserInfo, which sends them from a pool thread. A portrait goes from the system
 * picker through onActivityResult, setPortrait and uploadPortrait, and the upload's success
 * message then saves and commits the new URL. Worker threads report back only by messages to
 * mHandler.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.model.AccountEntity;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.AccountBasicInfoRequest;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.util.DateUtils;
import com.fennovan.lovesnow.util.ImageUtils;
import com.fennovan.lovesnow.util.NetworkUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.view.RoundedImageView;
import com.fennovan.lovesnow.view.dialog.SetAgeDialog;
import com.fennovan.lovesnow.view.dialog.SetGenderDialog;
import com.fennovan.lovesnow.view.dialog.SetNicknameDialog;
import com.umeng.analytics.MobclickAgent;

public class UserInfoActivity extends Activity {

	/**
	 * onActivityResult matches this code to hand the picker's result to setPortrait.
	 */
	public static final int REQUEST_CODE_AVATAR = 0x101;

	private ImageButton iBtnback;
	private TextView mTitleView;

	private View mSetPortrait;
	private View mSetNickname;
	private View mSetGender;
	private View mSetAge;

	private RoundedImageView mViewPortrait;
	private TextView mViewNickname;
	private ImageView mViewGender;
	private TextView mViewGenderNotSet;
	private TextView mViewAge;

	private UserInfoDao userInfoDao;
	private AccountEntity accountEntity;

	/**
	 * Local file path of the picked image. setPortrait sets it before uploadPortrait reads it on a
	 * pool thread.
	 */
	private String absPath;
	/**
	 * These four fields are loaded in initViews, changed by the edit handlers and read by
	 * commitUserInfo for every request, so each commit sends the whole profile, not just the value
	 * that changed.
	 */
	private String portraitUrl = "";
	private String birthday = "";
	private String nickname = "";
	private int gender = 0;

	/**
	 * Built with the main thread's looper, so handleMessage runs on the UI thread. A failed
	 * upload or commit is told to the user; a profile commit's success needs nothing more.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// uploadPortrait has already stored the new URL in portraitUrl before posting this, so
			// the save and commit here carry it.
			case MSG_UPLOAD_PORTRAIT_SUCCEED:
				userInfoDao.setUserInfo(nickname, gender, birthday, portraitUrl);
				commitUserInfo();
				break;
			case MSG_UPLOAD_PORTRAIT_FAIL:
				ViewUtils.showToast(UserInfoActivity.this, "上传头像失败，请稍后重试！");
				break;
			case MSG_CHANGE_USERINFO_FAIL:
				ViewUtils.showToast(UserInfoActivity.this, "修改个人资料失败，请稍后重试！");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Codes that the worker runnables put in Message.what. MSG_CHANGE_USERINFO_SUCCEED falls to
	 * the default branch of mHandler.
	 */
	public static final int MSG_UPLOAD_PORTRAIT_FAIL = 0x207;
	public static final int MSG_UPLOAD_PORTRAIT_SUCCEED = 0x205;

	public static final int MSG_CHANGE_USERINFO_FAIL = 0x203;
	public static final int MSG_CHANGE_USERINFO_SUCCEED = 0x201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The DAO must exist before initViews reads the account from it. bindAction runs after
		// initViews because it attaches listeners to the views that initViews looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_view);
		userInfoDao = new UserInfoDao(this);
		initViews();
		bindAction();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is passed to onPageStart here and onPageEnd in onPause, so the two
		// calls pair up.
		MobclickAgent.onPageStart("查看个人资料页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("查看个人资料页");
		MobclickAgent.onPause(this);
	}

	private void bindAction() {
		iBtnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinishActivity();
			}
		});
		mSetPortrait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPortrait();
			}
		});

		mSetNickname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final SetNicknameDialog dialog = new SetNicknameDialog(
						UserInfoActivity.this);
				dialog.setText(nickname + "");
				dialog.setButtonListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						String newNickname = dialog.getNickname();
						// Null, empty or unchanged input only restores the label and sends
						// nothing. For example, entering the current nickname "Ann" again leaves
						// "Ann" shown with no request.
						if (newNickname == null || newNickname.length() == 0
								|| newNickname.equals(nickname)) {
							if (nickname != null && nickname.length() != 0) {
								mViewNickname.setText(nickname);
							} else {
								mViewNickname.setText("未设置");
							}
							return;
						}
						// The network check comes before any assignment, so an offline attempt
						// leaves the field, the label and the stored account unchanged.
						if (NetworkUtils.hasNetwork(UserInfoActivity.this)) {
							UserInfoActivity.this.nickname = newNickname;
							mViewNickname.setText(nickname);
							userInfoDao.setUserInfo(nickname, gender, birthday,
									portraitUrl);
							commitUserInfo();
						} else {
							ViewUtils.showToast(UserInfoActivity.this, "您当前没有网络，无法修改昵称！");
						}
					}
				});
				dialog.show();
			}
		});
		mSetGender.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final SetGenderDialog dialog = new SetGenderDialog(
						UserInfoActivity.this);
				// Codes are 1 for male and 2 for female. setGenderView shows any other value as
				// not set.
				dialog.setGenderSelected(gender);

				dialog.setButtonListener(new OnClickListener() {// MALE
					@Override
					public void onClick(View v) {
						dialog.setGenderSelected(1);
						dialog.dismiss();
						// setNewGender does nothing when the choice equals the current gender, so
						// re-picking it sends no request.
						setNewGender(1);
					}
				}, new OnClickListener() {// FEMALE
							@Override
							public void onClick(View v) {
								dialog.setGenderSelected(2);
								dialog.dismiss();
								setNewGender(2);
							}
						}, new OnClickListener() {// Cancel
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		});
		mSetAge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final SetAgeDialog dialog = new SetAgeDialog(
						UserInfoActivity.this, birthday);
				dialog.setButtonListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A birthday the dialog rejects only gets the toast. Because dismiss comes
						// after all branches, the dialog closes in every case.
						if (dialog.isBirthdayCorrect()) {
							// A null current birthday always counts as changed.
							if (birthday == null || !birthday.equals(dialog.getBirthday())) {
								if (NetworkUtils
										.hasNetwork(UserInfoActivity.this)) {
									birthday = dialog.getBirthday();
									setAgeView(birthday);
									userInfoDao.setUserInfo(nickname, gender,
											birthday, portraitUrl);
									commitUserInfo();
								} else {
									ViewUtils.showToast(UserInfoActivity.this,
											"您当前没有网络，无法修改年龄！");
								}
							}
						} else {
							ViewUtils.showToast(UserInfoActivity.this, "您选的生日超过了今天！设置失败");
						}
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	private void uploadPortrait() {
		HttpTaskManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread. Only a successful upload replaces the field, before
				// commitUserInfo sends it; a failure keeps the URL that the profile has.
				String url = ImageUtils.uploadPortraitToServer(absPath);
				// The literal "failed" is handled the same as a null result.
				if (url == null || url.equals("failed")) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_UPLOAD_PORTRAIT_FAIL;
					mHandler.sendMessage(msg);
				} else {
					portraitUrl = url;
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_UPLOAD_PORTRAIT_SUCCEED;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * If getAge throws, age stays 0, so the label reads "0岁" rather than "未设置".
	 */
	private void setAgeView(String birthday) {
		int age = 0;
		try {
			age = DateUtils.getAge(birthday);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mViewAge.setText(new StringBuilder().append(age).append("岁").toString());
	}

	/**
	 * 1 shows the male icon and 2 the female icon. Any other value hides the icon and shows the
	 * not-set text instead.
	 */
	private void setGenderView(int gender) {
		if (gender == 1) {
			mViewGender.setVisibility(View.VISIBLE);
			mViewGenderNotSet.setVisibility(View.GONE);
			mViewGender.setImageResource(R.drawable.icon_male_userinfo);
		} else if (gender == 2) {
			mViewGender.setVisibility(View.VISIBLE);
			mViewGenderNotSet.setVisibility(View.GONE);
			mViewGender.setImageResource(R.drawable.icon_female_userinfo);
		} else {
			mViewGender.setVisibility(View.GONE);
			mViewGenderNotSet.setVisibility(View.VISIBLE);
		}
	}

	private void setNewGender(int newGender) {
		// With gender 2 and newGender 2, nothing happens. With newGender 1, the field, view, DAO
		// and server are updated in that order.
		if (newGender != gender) {
			if (NetworkUtils.hasNetwork(UserInfoActivity.this)) {
				gender = newGender;
				setGenderView(gender);
				userInfoDao.setUserInfo(nickname, gender, birthday, portraitUrl);
				commitUserInfo();
			} else {
				ViewUtils.showToast(UserInfoActivity.this, "您当前没有网络，无法修改性别！");
			}
		}
	}

	/**
	 * The id and mobile are read from the DAO, and the other four values from the fields at the
	 * time the runnable runs, not when it was submitted. Only a result exactly equal to "OK"
	 * counts as success.
	 */
	private void commitUserInfo() {
		HttpTaskManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				AccountBasicInfoRequest request = new AccountBasicInfoRequest();
				request.setId(userInfoDao.getAccount().getId() + "");
				request.setMobile(userInfoDao.getAccount().getMobile());
				request.setName(nickname);
				request.setBirthday(birthday);
				request.setGender(gender + "");
				request.setPhoto(portraitUrl);
				request.setTargetURL("https://api.example/app/account/updata");
				String result = SKMasterService
						.invokeCommitUserinfoChange(request);
				if (result == null || !result.equals("OK")) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_CHANGE_USERINFO_FAIL;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_CHANGE_USERINFO_SUCCEED;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	private void initViews() {
		mSetPortrait = findViewById(R.id.linear_userinfo_portrait);
		mSetNickname = findViewById(R.id.linear_userinfo_nickname);
		mSetGender = findViewById(R.id.linear_userinfo_gender);
		mSetAge = findViewById(R.id.linear_userinfo_age);

		mViewPortrait = (RoundedImageView) findViewById(R.id.img_var_userinfo_portrait);
		mViewNickname = (TextView) findViewById(R.id.textview_userinfo_nickname);
		mViewGender = (ImageView) findViewById(R.id.imageview_userinfo_gender);
		mViewGenderNotSet = (TextView) findViewById(R.id.textview_userinfo_gender_notset);
		mViewAge = (TextView) findViewById(R.id.textview_userinfo_age);

		iBtnback = (ImageButton) findViewById(R.id.nav_general_btn_back);
		mTitleView = (TextView) findViewById(R.id.nav_general_text_title);
		mTitleView.setText("个人资料");

		// getAccount's result is dereferenced without a check, so an account must already be
		// stored when this activity is created.
		accountEntity = userInfoDao.getAccount();

		nickname = accountEntity.getName();
		gender = accountEntity.getGender();
		birthday = accountEntity.getBirthday();
		portraitUrl = accountEntity.getPhoto();

		if (nickname == null || nickname.length() <= 0) {
			mViewNickname.setText("未设置");
		} else {
			mViewNickname.setText(nickname);
		}
		setGenderView(gender);
		if (birthday == null || birthday.length() <= 0) {
			mViewAge.setText("未设置");
		} else {
			// If getAge throws here, the age label keeps its layout text, whereas setAgeView would
			// show 0.
			try {
				int age = DateUtils.getAge(accountEntity.getBirthday());
				mViewAge.setText(new StringBuilder().append(age).append("岁")
						.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The bitmap comes from the portrait bytes kept by the DAO. Without them the default
		// drawable is shown.
		if (userInfoDao.getPortraitBitmap() != null) {
			mViewPortrait.setImageBitmap(userInfoDao.getPortraitBitmap());
		} else {
			mViewPortrait
					.setImageResource(R.drawable.sliding_menu_default_portrait);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked. A pick that comes back with no data or no URI is skipped
		// by the null checks in setPortrait.
		switch (requestCode) {
		case REQUEST_CODE_AVATAR:
			setPortrait(data);
			break;
		}
	}

	private void pickPortrait() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(intent, REQUEST_CODE_AVATAR);
	}

	private void setPortrait(Intent data) {
		// Offline, nothing local changes: no preview, no stored bytes and no upload.
		if (!NetworkUtils.hasNetwork(UserInfoActivity.this)) {
			ViewUtils.showToast(UserInfoActivity.this, "您当前没有网络，无法修改头像！");
		} else {
			if (data != null && data.getData() != null) {
				Uri picUri = data.getData();
				absPath = getAbsoluteImagePath(picUri);
				if (absPath == null) {
					ViewUtils.showToast(UserInfoActivity.this, "无法读取这张图片！");
					return;
				}
				// The preview and the stored bytes are set before the upload starts, so they show
				// the new image even if the upload later fails. In that case portraitUrl keeps the
				// previous URL.
				mViewPortrait.setImageURI(picUri);
				userInfoDao.setPortraitData(ImageUtils
						.getBitmapByteFromSDCard(absPath));
				uploadPortrait();
			}
		}
	}

	/**
	 * managedQuery leaves the cursor's lifecycle to the Activity. The path comes from the DATA
	 * column of the first row; null when the picker's answer has no such column or no row.
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		return column_index < 0 ? null : cursor.getString(column_index);
	}

	@Override
	public void onBackPressed() {
		doFinishActivity();
	}

	/**
	 * The back button and the system back key both end here, so any extra exit step belongs in
	 * this one method.
	 */
	private void doFinishActivity() {
		finish();
	}
}
