package com.fennovan.lovesnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovan.lovesnow.activity.FeedBackActivity;
import com.fennovan.lovesnow.activity.LoginActivity;
import com.fennovan.lovesnow.activity.MainActivity;
import com.fennovan.lovesnow.activity.RegisterActivity;
import com.fennovan.lovesnow.activity.SettingActivity;
import com.fennovan.lovesnow.activity.UserInfoActivity;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.dao.OrderNumberDao;
import com.fennovan.lovesnow.dao.QRCodeDetailDao;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.model.AccountEntity;
import com.fennovan.lovesnow.server.StubServer;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.AccountBasicInfoRequest;
import com.fennovan.lovesnow.request.AccountRequest;
import com.fennovan.lovesnow.util.StringUtils;
import com.fennovan.lovesnow.view.datepicker.WheelView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Account jobs: register, login, reset password, profile, settings and feedback, each from the
 * menu's user row, the settings screen or the promo overlay; then the checks register and login
 * rest on.
 */
public class AccountTest extends AppTestSupport {

	@Test
	public void registerFromMenuBindsLocalOrderPullsTicketsAndReturnsToMenu() throws Exception {
		String sn = placePaidOrder("13900000001");
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		new OrderNumberDao(main).insertOrderNum(sn, 0);
		main.findViewById(R.id.sliding_menu_userinfo).performClick();
		RegisterActivity reg = openNext(main, RegisterActivity.class);

		String code = requestCode(reg, "13900000001");
		assertFalse("60 s countdown", reg.findViewById(R.id.btn_register_get_verifycode).isEnabled());
		submit(reg, R.id.btn_register_go, code, "secret1");
		Intent back = waitStarted(reg, MainActivity.class);
		assertEquals(1, back.getIntExtra("new_intent_source", -1));

		mainController.pause().newIntent(back).resume();
		assertTrue(new CommonPreferenceDAO(main).isLogin());
		assertEquals("13900000001", new UserInfoDao(main).getAccount().getMobile());
		assertEquals(View.VISIBLE, main.findViewById(R.id.linear_menu_userinfo).getVisibility());
		assertEquals(1, new QRCodeDetailDao(main).getListByOrdersn(sn).size());
		assertEquals("用户", text(main, R.id.slinding_menu_var_username));
		assertEquals("13900000001", login("13900000001", "secret1").getMobile());
	}

	@Test
	public void loginFromSettingsStoresAccountAndPortraitAndReturnsToSettings() throws Exception {
		int id = account("13900000002", "secret2");
		AccountBasicInfoRequest info = new AccountBasicInfoRequest();
		info.setId(id + "");
		info.setMobile("13900000002");
		info.setName("雪友");
		info.setGender("2");
		info.setBirthday("1990-05-06");
		info.setPhoto(server.getBaseUrl() + "/images/xsl.png");
		info.setTargetURL("http://api.example/app/account/updata");
		assertEquals("OK", SKMasterService.invokeCommitUserinfoChange(info));

		ActivityController<SettingActivity> settingsController = openSettings();
		SettingActivity settings = settingsController.get();
		settings.findViewById(R.id.relative_setting_userinfo).performClick();
		RegisterActivity reg = openNext(settings, RegisterActivity.class);
		reg.findViewById(R.id.btn_register_hasaccount).performClick();
		LoginActivity login = openNext(reg, LoginActivity.class);
		((EditText) login.findViewById(R.id.edittext_login_phonenum)).setText("13900000002");
		((EditText) login.findViewById(R.id.edittext_login_password)).setText("secret2");
		login.findViewById(R.id.btn_login_signin).performClick();
		Intent back = waitStarted(login, SettingActivity.class);
		assertEquals(2, back.getIntExtra("new_intent_source", -1));

		assertTrue(new UserInfoDao(login).getPortraitBitmap() != null);
		settingsController.pause().newIntent(back).resume();
		nextStarted(settings, UserInfoActivity.class);
		assertEquals("13900000002", text(settings, R.id.textview_setting_bindphone));
		assertEquals("雪友", text(settings, R.id.textview_setting_var_username));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_setting_logout).getVisibility());
	}

	@Test
	public void forgotPasswordFromPromoOverlayResetsItWithSmsCode() throws Exception {
		account("13900000003", "oldpass");
		MobclickAgent.setConfigParams("kOnlineActivity", "{\"code\":1,\"img_url\":\"" + server.getBaseUrl()
				+ "/images/xsl.png\",\"activity_url\":\"" + server.getBaseUrl() + "/promo\"}");
		try {
			ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity main = mainController.get();
			waitUntil("the promo picture", () -> new CommonPreferenceDAO(main).isOnlineParamsImgDownloaded());
			mainController.pause().resume();
			assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main_need_to_show_online_params).getVisibility());
			main.findViewById(R.id.main_online_params_img).performClick();
			RegisterActivity reg = openNext(main, RegisterActivity.class);
			reg.findViewById(R.id.btn_register_hasaccount).performClick();
			LoginActivity login = openNext(reg, LoginActivity.class);
			login.findViewById(R.id.btn_login_forgetpwd).performClick();
			RegisterActivity reset = openNext(login, RegisterActivity.class);
			assertEquals("密码重置", text(reset, R.id.nav_register_title));

			String code = requestCode(reset, "13900000003");
			submit(reset, R.id.btn_register_go, code, "newpass");
			assertEquals(4, waitStarted(reset, MainActivity.class).getIntExtra("new_intent_source", -1));
			assertTrue(new CommonPreferenceDAO(reset).isLogin());
			assertEquals("13900000003", new UserInfoDao(reset).getAccount().getMobile());
			assertNull(login("13900000003", "oldpass"));
			assertEquals("13900000003", login("13900000003", "newpass").getMobile());
		} finally {
			MobclickAgent.setConfigParams("kOnlineActivity", null);
		}
	}

	@Test
	public void profileChangesReachServerMenuAndSettings() throws Exception {
		loggedIn("13900000004");
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		main.findViewById(R.id.sliding_menu_userinfo).performClick();
		UserInfoActivity user = openNext(main, UserInfoActivity.class);

		user.findViewById(R.id.linear_userinfo_nickname).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittext_userinfo_nickname)).setText("小雪");
		dialog.findViewById(R.id.btn_setnickname_yes).performClick();
		waitUntil("nickname", () -> "小雪".equals(login("13900000004", "secret4").getName()));

		user.findViewById(R.id.linear_userinfo_gender).performClick();
		ImageView female = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img_female_setgender);
		Object unchosen = female.getDrawable().getCurrent();
		female.performClick();
		assertNotSame("level-list shows the choice", unchosen, female.getDrawable().getCurrent());
		waitUntil("gender", () -> login("13900000004", "secret4").getGender() == 2);

		user.findViewById(R.id.linear_userinfo_age).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(2000 - 1950);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(1);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(28);
		dialog.findViewById(R.id.btn_setage_yes).performClick();
		waitUntil("birthday", () -> "2000-02-29".equals(login("13900000004", "secret4").getBirthday()));

		// The gallery's answer: a picture the preview can show here, with its file in the DATA column.
		File picture = new File(user.getCacheDir(), "snow.png");
		try (InputStream in = StubServer.class.getResourceAsStream("images/xsl.png")) {
			Files.copy(in, picture.toPath());
		}
		Uri uri = Uri.parse("android.resource://com.fennovan.lovesnow/" + R.drawable.sliding_menu_default_portrait);
		shadowOf(user.getContentResolver()).setCursor(uri, new PictureCursor(picture.getPath()));
		user.findViewById(R.id.linear_userinfo_portrait).performClick();
		Intent pick = shadowOf(user).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		waitUntil("portrait", () -> login("13900000004", "secret4").getPhoto().startsWith(server.getBaseUrl() + "/images/portrait/"));
		assertTrue(new UserInfoDao(user).getPortraitBitmap() != null);
		assertEquals(login("13900000004", "secret4").getPhoto(), new UserInfoDao(user).getAccount().getPhoto());

		mainController.pause().resume();
		assertEquals("小雪", text(main, R.id.slinding_menu_var_username));
		assertEquals(View.VISIBLE, main.findViewById(R.id.sliding_menu_var_gender).getVisibility());
		assertTrue(text(main, R.id.sliding_menu_var_age).endsWith("岁"));
		SettingActivity settings = openSettings().get();
		assertEquals("小雪", text(settings, R.id.textview_setting_var_username));
	}

	@Test
	public void settingsShowUserRateClearCacheAndLogOut() throws Exception {
		loggedIn("13900000005");
		SettingActivity settings = openSettings().get();
		assertEquals("13900000005", text(settings, R.id.textview_setting_bindphone));

		settings.findViewById(R.id.linear_setting_grade).performClick();
		Intent market = shadowOf(settings).getNextStartedActivity();
		assertEquals("market://details?id=com.fennovan.lovesnow", market.getDataString());

		settings.findViewById(R.id.textview_setting_clearcache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_base_dialog_yes).performClick();
		assertEquals("缓存已经清空！", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.btn_setting_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_base_dialog_yes).performClick();
		assertEquals("您已退出登录！", ShadowToast.getTextOfLatestToast());
		assertFalse(new CommonPreferenceDAO(settings).isLogin());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.textview_setting_notlogin).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.btn_setting_logout).getVisibility());
	}

	@Test
	public void feedbackFromSettingsSendsTextAndPhone() throws Exception {
		SettingActivity settings = openSettings().get();
		settings.findViewById(R.id.linear_setting_feedback).performClick();
		FeedBackActivity feedback = openNext(settings, FeedBackActivity.class);
		((EditText) feedback.findViewById(R.id.edittext_feedback_advice)).setText("希望增加夜场");
		((EditText) feedback.findViewById(R.id.edittext_feedback_phonenum)).setText("13900000006");
		feedback.findViewById(R.id.btn_feedback_commit).performClick();
		assertEquals("您的反馈已经成功提交！", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		FeedbackAgent agent = new FeedbackAgent(feedback);
		assertEquals("希望增加夜场", agent.getDefaultConversation().getReplyList().get(0).getContent());
		assertEquals("13900000006", agent.getUserInfo().getContact().get("plain"));
	}

	@Test
	public void registerRefusesWrongCodeShortPasswordAndRegisteredNumber() throws Exception {
		account("13900000007", "secret7");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("new_intent_source", 1)).setup().get();
		((EditText) reg.findViewById(R.id.edittext_register_phonenum)).setText("13900000007");
		reg.findViewById(R.id.btn_register_get_verifycode).performClick();
		waitUntil("refusal", () -> "该手机号已经被注册，您可以直接登录！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(reg.findViewById(R.id.btn_register_get_verifycode).isEnabled());

		String code = requestCode(reg, "13900000008");
		String wrong = code.equals("000000") ? "111111" : "000000";
		submit(reg, R.id.btn_register_go, wrong, "secret8");
		assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
		submit(reg, R.id.btn_register_go, code, "12345");
		assertEquals("密码位数过少，请设置6-16位密码！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertNull(login("13900000008", "12345"));

		try (AutoCloseable gateway = answering("/app/sms/reg_sendcode", ERROR_PAGE)) {
			((EditText) reg.findViewById(R.id.edittext_register_phonenum)).setText("13900000010");
			reg.findViewById(R.id.btn_register_get_verifycode).performClick();
			waitUntil("the failure", () -> "获取验证码失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void wrongPasswordAtLoginFails() throws Exception {
		account("13900000009", "secret9");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("new_intent_source", 2)).setup().get();
		((EditText) login.findViewById(R.id.edittext_login_phonenum)).setText("13900000009");
		((EditText) login.findViewById(R.id.edittext_login_password)).setText("secret0");
		login.findViewById(R.id.btn_login_signin).performClick();
		// The spinner's window gets focus, loses it and gets it back while the login runs.
		Dialog progress = ShadowDialog.getLatestDialog();
		for (boolean focus : new boolean[] { true, false, true }) {
			progress.getWindow().getDecorView().dispatchWindowFocusChanged(focus);
		}
		waitUntil("refusal", () -> "登录失败！用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new CommonPreferenceDAO(login).isLogin());
		assertNull(shadowOf(login).getNextStartedActivity());
		View spinner = progress.findViewById(R.id.loadingImageView);
		float rotation = spinner.getRotation();
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		assertEquals("the spinner stops with its dialog", rotation, spinner.getRotation(), 0f);
	}

	@Test
	public void loginOpenedWithoutSourceGoesOnToMainScreen() throws Exception {
		account("13900000011", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_login_phonenum)).setText("13900000011");
		((EditText) login.findViewById(R.id.edittext_login_password)).setText("secret1");
		login.findViewById(R.id.btn_login_signin).performClick();
		waitStarted(login, MainActivity.class);
	}

	@Test
	public void profileFailuresAreToldAndKeepTheProfilesPhoto() throws Exception {
		loggedIn("13900000012");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.sliding_menu_userinfo).performClick();
		UserInfoActivity user = openNext(main, UserInfoActivity.class);

		// The gallery has no row for the picture.
		Uri gone = Uri.parse("android.resource://com.fennovan.lovesnow/" + R.drawable.sliding_menu_default_portrait);
		shadowOf(user.getContentResolver()).setCursor(gone, new PictureCursor(null));
		pickPortrait(user, gone);
		assertEquals("无法读取这张图片！", ShadowToast.getTextOfLatestToast());

		// The server refuses the picture; a later nickname change sends the photo the profile had.
		File picture = new File(user.getCacheDir(), "snow.png");
		try (InputStream in = StubServer.class.getResourceAsStream("images/xsl.png")) {
			Files.copy(in, picture.toPath());
		}
		Uri uri = Uri.parse("android.resource://com.fennovan.lovesnow/" + R.drawable.icon_male_userinfo);
		shadowOf(user.getContentResolver()).setCursor(uri, new PictureCursor(picture.getPath()));
		try (AutoCloseable refusal = answering("/app/account/upload_portrait", REFUSAL)) {
			pickPortrait(user, uri);
			waitUntil("the upload failure", () -> "上传头像失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		}
		user.findViewById(R.id.linear_userinfo_nickname).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittext_userinfo_nickname)).setText("小雪");
		dialog.findViewById(R.id.btn_setnickname_yes).performClick();
		waitUntil("nickname", () -> "小雪".equals(login("13900000012", "secret2").getName()));
		assertEquals("", login("13900000012", "secret2").getPhoto());

		try (AutoCloseable gateway = answering("/app/account/updata", ERROR_PAGE)) {
			user.findViewById(R.id.linear_userinfo_gender).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.img_female_setgender).performClick();
			waitUntil("the commit failure", () -> "修改个人资料失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void noPortraitBeforeSignIn() {
		assertNull(new UserInfoDao(RuntimeEnvironment.getApplication()).getPortraitBitmap());
	}

	// ---------------------------------------------------------------- steps

	private static void pickPortrait(UserInfoActivity user, Uri picture) {
		user.findViewById(R.id.linear_userinfo_portrait).performClick();
		Intent pick = shadowOf(user).getNextStartedActivityForResult().intent;
		shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
	}

	private static ActivityController<SettingActivity> openSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.sliding_menu_setting).performClick();
		return Robolectric.buildActivity(SettingActivity.class, nextStarted(main, SettingActivity.class)).setup();
	}

	/** Asks for an SMS code on the screen and reads the one the phone got. */
	private static String requestCode(RegisterActivity reg, String mobile) throws Exception {
		((EditText) reg.findViewById(R.id.edittext_register_phonenum)).setText(mobile);
		reg.findViewById(R.id.btn_register_get_verifycode).performClick();
		waitUntil("the SMS code", () -> "验证码已经发到您的手机！".equals(ShadowToast.getTextOfLatestToast()));
		return ReflectionHelpers.getField(reg, "verifyCodeFromServer");
	}

	private static void submit(RegisterActivity reg, int button, String code, String password) {
		((EditText) reg.findViewById(R.id.edittext_register_verifycode)).setText(code);
		((EditText) reg.findViewById(R.id.edittext_register_password)).setText(password);
		reg.findViewById(button).performClick();
	}

	private static Intent waitStarted(Activity from, Class<? extends Activity> expected) throws Exception {
		waitUntil(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return nextStarted(from, expected);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A logged-in user, as register leaves the phone. */
	private static void loggedIn(String mobile) {
		int id = account(mobile, "secret" + mobile.charAt(10));
		new UserInfoDao(RuntimeEnvironment.getApplication()).initAccount(id, mobile);
		new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).login();
	}

	private static int account(String mobile, String password) {
		AccountRequest request = new AccountRequest(mobile, StringUtils.getMd5(password));
		request.setTargetURL("http://api.example/app/account/register");
		return SKMasterService.invokeUserRegister(request);
	}

	private static AccountEntity login(String mobile, String password) {
		AccountRequest request = new AccountRequest(mobile, StringUtils.getMd5(password));
		request.setTargetURL("http://api.example/app/account/login");
		ArrayList<AccountEntity> list = SKMasterService.invokeUserLogin(request);
		return list == null ? null : list.get(0);
	}

	/** An order paid on the server, booked without an account, as the phone keeps it. */
	private static String placePaidOrder(String mobile) throws Exception {
		String data = "{\"snow_park_code\":\"XSL\",\"snow_date\":\"" + skiDay("XSL") + "\",\"order_amount\":260,"
				+ "\"linkman\":{\"name\":\"张三\",\"mobile\":\"" + mobile + "\"},\"snower\":[{\"name\":\"张三\","
				+ "\"fare_id\":\"XSL-R1\",\"fare_type\":1,\"duration\":1,\"ticket_price\":260}]}";
		String sn = call("/app/order/submit", data).getAsJsonObject().get("order_sn").getAsString();
		assertEquals("success", post("/pay/notify", "out_trade_no=" + sn + "&trade_status=TRADE_SUCCESS"));
		return sn;
	}

	/** A gallery row: the picture's file in the DATA column; with no file, no row. */
	private static class PictureCursor extends BaseCursor {
		private final String path;

		PictureCursor(String path) {
			this.path = path;
		}

		@Override
		public int getColumnIndex(String column) {
			return 0;
		}

		@Override
		public int getColumnIndexOrThrow(String column) {
			return 0;
		}

		@Override
		public boolean moveToFirst() {
			return path != null;
		}

		@Override
		public String getString(int column) {
			if (path == null) {
				throw new CursorIndexOutOfBoundsException(0, 0);
			}
			return path;
		}

		@Override
		public void deactivate() {
		}

		@Override
		public void close() {
		}

		@Override
		public boolean isClosed() {
			return false;
		}
	}
}
