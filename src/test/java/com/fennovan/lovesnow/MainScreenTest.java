/*
 * Drives MainActivity under Robolectric against the test server: the hot-resort list, the search
 * and menu buttons, the sliding menu's rows before and after login, and the promo overlay that
 * MobclickAgent's online parameter turns on. openMain builds the activity and waits until the
 * resort list holds more than two rows, because the tests click or inflate row 2. logIn writes an
 * account and the login flag straight into the app's stores without the server, so a test either
 * rebuilds MainActivity or clicks again to see the logged-in state. The @After hook clears the
 * online parameter that the promo test sets.
 */
package com.fennovan.lovesnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovan.lovesnow.activity.CheckDetailActivity;
import com.fennovan.lovesnow.activity.MainActivity;
import com.fennovan.lovesnow.activity.NoticeActivity;
import com.fennovan.lovesnow.activity.PackageProductActivity;
import com.fennovan.lovesnow.activity.RegisterActivity;
import com.fennovan.lovesnow.activity.SearchResortActivity;
import com.fennovan.lovesnow.activity.SettingActivity;
import com.fennovan.lovesnow.activity.UserInfoActivity;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.model.AccountEntity;
import com.fennovan.lovesnow.util.DateUtils;
import com.umeng.analytics.MobclickAgent;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen: hot resorts, search, the side menu and the promo overlay (today's-tickets badge:
 * OrdersTest).
 */
public class MainScreenTest extends AppTestSupport {

	/**
	 * Runs after every test and resets kOnlineActivity to null, so the overlay configured by the
	 * promo test does not also appear on activities built by later tests.
	 */
	@After
	public void clearOnlineConfig() {
		MobclickAgent.setConfigParams("kOnlineActivity", null);
	}

	private MainActivity openMain() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.listview_main_content_skiresort);
		// Row 2 is clicked and inflated below, so the wait needs at least three rows; with fewer,
		// performItemClick(2) would have no resort to open.
		waitUntil("the hot resorts", () -> list.getAdapter().getCount() > 2);
		return main;
	}

	/**
	 * The account id 10001 set here is the value the promo URL later carries as params=10001.
	 */
	private static void logIn(MainActivity main) {
		AccountEntity account = new AccountEntity(10001, "13800000001");
		account.setName("小雪");
		account.setGender(2);
		account.setBirthday("2000-01-01");
		new UserInfoDao(main).updateAccount(account);
		new CommonPreferenceDAO(main).login();
	}

	@Test
	public void hotResortOpensDetailSearchOpensListAndMenuOpensAndCloses() throws Exception {
		MainActivity main = openMain();
		ListView list = (ListView) main.findViewById(R.id.listview_main_content_skiresort);
		// Inflating row 2 with a null convertView gives a fresh row view, and the image view's tag
		// holds the URL it was asked to load, so the tag can be compared with the server's image
		// path.
		ImageView picture = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.imageview_main_listitem_resort);
		assertEquals(server.getBaseUrl() + "/images/xsl.png", picture.getTag());
		list.performItemClick(null, 2, 0);
		Intent detail = nextStarted(main, CheckDetailActivity.class);
		assertEquals("雪松岭滑雪场", detail.getStringExtra("skiResortName"));
		assertEquals("XSL", detail.getStringExtra("skiResortCode"));

		main.findViewById(R.id.nav_main_btn_search).performClick();
		Intent search = nextStarted(main, SearchResortActivity.class);
		// All three hot resorts are handed to the search screen as a parcelable list, not only the
		// clicked one.
		assertEquals(3, search.getParcelableArrayListExtra("resorts_hot_list").size());

		View menu = main.findViewById(R.id.frame_main_menu);
		// The same button toggles the menu; the second click sets INVISIBLE rather than GONE.
		main.findViewById(R.id.nav_main_btn_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		main.findViewById(R.id.nav_main_btn_menu).performClick();
		assertEquals(View.INVISIBLE, menu.getVisibility());
	}

	@Test
	public void menuShowsUserAndBadgeAndOpensItsScreens() throws Exception {
		MainActivity main = openMain();
		// While logged out, both the orders row and the user-info row lead to RegisterActivity,
		// and only new_intent_source tells them apart: 3 for orders, 1 for user info.
		main.findViewById(R.id.sliding_menu_bill).performClick();
		assertEquals(3, nextStarted(main, RegisterActivity.class).getIntExtra("new_intent_source", -1));
		main.findViewById(R.id.sliding_menu_userinfo).performClick();
		assertEquals(1, nextStarted(main, RegisterActivity.class).getIntExtra("new_intent_source", -1));

		logIn(main);
		new CommonPreferenceDAO(main).setHasNewOrder(true);
		// The menu's texts and badge are checked on a newly built activity, after logIn and the
		// new-order flag were stored.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("小雪", ((TextView) main.findViewById(R.id.slinding_menu_var_username)).getText().toString());
		// The expected age uses the same DateUtils.getAge call, so the assertion holds on any day
		// the test runs.
		assertEquals(DateUtils.getAge("2000-01-01") + "岁", ((TextView) main.findViewById(R.id.sliding_menu_var_age)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.sliding_menu_var_gender).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.sliding_menu_var_badge).getVisibility());

		main.findViewById(R.id.sliding_menu_userinfo).performClick();
		nextStarted(main, UserInfoActivity.class);
		main.findViewById(R.id.sliding_menu_setting).performClick();
		nextStarted(main, SettingActivity.class);
		main.findViewById(R.id.sliding_menu_notice).performClick();
		nextStarted(main, NoticeActivity.class);

		main.findViewById(R.id.sliding_menu_service).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("400-000-0000", ((TextView) dialog.findViewById(R.id.base_dialog_title)).getText().toString());
		// Confirming the dialog starts ACTION_CALL with a tel: URI whose digits are the title's
		// number with the dashes removed.
		dialog.findViewById(R.id.btn_base_dialog_yes).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void promoOverlayFromOnlineConfigOpensRegisterOrThePromoPage() throws Exception {
		MobclickAgent.setConfigParams("kOnlineActivity", "{\"img_url\":\"" + server.getBaseUrl()
				+ "/images/xsl.png\",\"activity_url\":\"http://promo.example/winter\",\"code\":1}");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		// The overlay depends on the picture being downloaded; pausing and resuming lets the
		// activity check the download flag again after the first resume ran before the picture
		// arrived.
		waitUntil("the promo picture", () -> new CommonPreferenceDAO(main).isOnlineParamsImgDownloaded());
		controller.pause().resume();
		View overlay = main.findViewById(R.id.layout_main_need_to_show_online_params);
		assertEquals(View.VISIBLE, overlay.getVisibility());

		main.findViewById(R.id.main_online_params_img).performClick();
		// While logged out, tapping the promo picture opens registration with source 4 instead of
		// the promo page.
		assertEquals(4, nextStarted(main, RegisterActivity.class).getIntExtra("new_intent_source", -1));

		logIn(main);
		// After logIn the same tap opens the promo page, with the account id appended as the
		// params query value, and hides the overlay.
		main.findViewById(R.id.main_online_params_img).performClick();
		Intent promo = nextStarted(main, PackageProductActivity.class);
		assertEquals("http://promo.example/winter?params=10001", promo.getStringExtra("package_product_url"));
		assertFalse(overlay.getVisibility() == View.VISIBLE);

		// The promo page is built from the exact Intent the main screen started; its WebView loads
		// the URL extra, and a title reported through the WebChromeClient is copied into the
		// navigation title.
		PackageProductActivity page = Robolectric.buildActivity(PackageProductActivity.class, promo).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview_package_product);
		assertEquals("http://promo.example/winter?params=10001", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "冬季特惠");
		assertTrue(((TextView) page.findViewById(R.id.nav_package_product_title)).getText().toString().equals("冬季特惠"));
	}
}
