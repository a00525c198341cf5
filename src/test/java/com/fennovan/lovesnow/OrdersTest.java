/*
 * Exercises the order and ticket screens end to end against the test server. The helpers at the
 * bottom register accounts and book, pay and cancel orders directly over the server's HTTP API.
 * The tests then open the screens through the main page's menu row or badge and check what each
 * screen shows. A click only records the Intent it started, and the next activity is built from
 * that Intent; results travel back to the caller by hand through back or receiveResult. Failures
 * are staged inside try blocks where answering gives one path an ERROR_PAGE or REFUSAL reply.
 * Every test uses its own mobile number, so orders booked by one test never appear in another
 * test's list.
 */
package com.fennovan.lovesnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovan.lovesnow.activity.CheckHistoricalOrdersActivity;
import com.fennovan.lovesnow.activity.CheckQRCodeActivity;
import com.fennovan.lovesnow.activity.FindOrdersActivity;
import com.fennovan.lovesnow.activity.MainActivity;
import com.fennovan.lovesnow.activity.NoticeActivity;
import com.fennovan.lovesnow.activity.OrderConfirmActivity;
import com.fennovan.lovesnow.activity.OrderDetailActivity;
import com.fennovan.lovesnow.adapter.CheckQrcodeFragmentAdapter;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.dao.OrderNumberDao;
import com.fennovan.lovesnow.dao.QRCodeDetailDao;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.model.HistoricalOrderEntity;
import com.fennovan.lovesnow.model.QRCodeParamsEntityForDB;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.HistoricalOrdersRequestBySn;
import com.fennovan.lovesnow.util.StringUtils;

import java.net.URL;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Orders and tickets (GUIDE job 11): order list and detail from the menu, pay now, cancel, refund,
 * find orders, the ticket pager (today's from the main page, one order's from its detail, the local
 * DB when offline), sharing a ticket and the notice screen.
 */
public class OrdersTest extends AppTestSupport {

	@Test
	public void menuOrdersRowListsOrdersNewestFirstAndRowOpensDetailWithSkiers() throws Exception {
		// Day 1 and day 2 of the season are both booked, and the list must put the day-2 order at
		// row 0.
		int id = login("13800000001");
		order(id, day(1), "13800000001", "王五");
		String later = order(id, day(2), "13800000001", "张三", "李四");
		CheckHistoricalOrdersActivity list = ordersFromMenu(main(), 2);
		assertEquals(later, row(list, 0).getOrder_sn());
		// The detail is returned only after its skier list holds two rows, so the name assertions
		// read loaded data.
		OrderDetailActivity detail = detail(list, 0, 2);
		assertEquals("张三", text(skiers(detail).getAdapter().getView(0, null, null), R.id.textview_orderdetail_item_name));
		assertEquals("订单编号：" + later, text(detail, R.id.textview_orderdetail_ordersn));
	}

	@Test
	public void unpaidOrderPaysNowOrCancelsHereAndInTheList() throws Exception {
		int id = login("13800000002");
		String sn = order(id, day(1), "13800000002", "张三");
		CheckHistoricalOrdersActivity list = ordersFromMenu(main(), 1);
		// The Intent is kept so back can hand the detail's result to this list.
		Intent opened = openRow(list, 0);
		OrderDetailActivity detail = detail(opened, 1);

		detail.findViewById(R.id.btn_orderdetail_paynow).performClick();
		assertEquals(sn, nextStarted(detail, OrderConfirmActivity.class).getStringExtra("order_number_for_pay"));

		// For an unpaid order the second button cancels; it confirms through the base dialog's yes
		// button rather than the refund dialog.
		detail.findViewById(R.id.btn_orderdetail_refund).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_base_dialog_yes).performClick();
		waitUntil("the cancel", () -> "已取消".equals(text(detail, R.id.textview_orderdetail_status)));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_orderdetail_refund).getVisibility());
		// The cancelled row is asserted right after the result is received, without waiting, and
		// its status code becomes "20".
		back(detail, opened, list);
		assertEquals("已取消", text(listRow(list, 0), R.id.textview_checkorders_item_orderstatus));
		assertEquals("20", row(list, 0).getOrder_status().getCode());
	}

	@Test
	public void paidOrderShowsItsTicketsAndRefundsTheChosenSkiers() throws Exception {
		int id = login("13800000003");
		pay(order(id, day(2), "13800000003", "别人"));
		String sn = pay(order(id, day(1), "13800000003", "张三", "李四"));
		CheckHistoricalOrdersActivity list = ordersFromMenu(main(), 2);
		// Row 1 is the day-1 order, because the day-2 order sorts above it.
		Intent opened = openRow(list, 1);
		OrderDetailActivity detail = detail(opened, 2);

		detail.findViewById(R.id.imageview_qrcode_orderdetail).performClick();
		CheckQRCodeActivity tickets = openNext(detail, CheckQRCodeActivity.class);
		// The pager holds one page per skier of this order only, and the first page belongs to the
		// first skier booked.
		QRCodeParamsEntityForDB first = pages(tickets, 2)[0];
		assertEquals(sn, first.getOrderSn());
		assertEquals("张三", first.getName());

		detail.findViewById(R.id.btn_orderdetail_refund).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.listview_dialog_refund);
		assertEquals(2, choices.getAdapter().getCount());
		// Clicking positions 0 and 1 selects every skier in the order, which turns the whole order
		// to refunding.
		choices.performItemClick(null, 0, 0);
		choices.performItemClick(null, 1, 1);
		dialog.findViewById(R.id.btn_dialog_refund_yes).performClick();
		waitUntil("the refund", () -> "退款中".equals(text(detail, R.id.textview_orderdetail_status)));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_orderdetail_refund).getVisibility());
		back(detail, opened, list);
		// Unlike cancelling, the list reloads from the server after this result, so the row's
		// status has to be awaited.
		waitUntil("the list reloaded", () -> "退款中".equals(row(list, 1).getOrder_status().getValue()));
	}

	@Test
	public void cancelIsOfferedOnlyForUnpaidAndRefundOnlyForPaidOrders() throws Exception {
		int id = login("13800000004");
		order(id, day(1), "13800000004", "甲");
		pay(order(id, day(2), "13800000004", "乙"));
		cancel(order(id, day(3), "13800000004", "丙"));
		CheckHistoricalOrdersActivity list = ordersFromMenu(main(), 3);
		// Rows come newest day first: day 3 (cancelled, "20"), day 2 (paid, "40"), day 1 (unpaid,
		// "10"). Pay-now is visible only on the unpaid row and INVISIBLE elsewhere, while the
		// second button is GONE on the cancelled row and labelled by state on the others.
		String[] status = { "20", "40", "10" };
		String[] second = { null, "申请退款", "取消订单" };
		for (int i = 0; i < 3; i++) {
			OrderDetailActivity detail = detail(list, i, 1);
			assertEquals(status[i], row(list, i).getOrder_status().getCode());
			assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, detail.findViewById(R.id.btn_orderdetail_paynow).getVisibility());
			TextView button = (TextView) detail.findViewById(R.id.btn_orderdetail_refund);
			assertEquals(second[i] == null ? View.GONE : View.VISIBLE, button.getVisibility());
			if (second[i] != null) {
				assertEquals(second[i], button.getText().toString());
			}
		}
	}

	@Test
	public void partialRefundKeepsTheOrderPaidAndAsksNoListReload() throws Exception {
		int id = login("13800000005");
		pay(order(id, day(1), "13800000005", "张三", "李四"));
		CheckHistoricalOrdersActivity list = ordersFromMenu(main(), 1);
		Intent opened = openRow(list, 0);
		OrderDetailActivity detail = detail(opened, 2);
		detail.findViewById(R.id.btn_orderdetail_refund).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.listview_dialog_refund)).performItemClick(null, 1, 1);
		dialog.findViewById(R.id.btn_dialog_refund_yes).performClick();
		// The status does not change on a partial refund, so the closed dialog is the sign that
		// the request finished.
		waitUntil("the refund", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("已支付", text(detail, R.id.textview_orderdetail_status));
		detail.findViewById(R.id.btn_orderdetail_refund).performClick();
		ListView left = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog_refund);
		// Reopening the dialog lists only the skier who was not refunded.
		assertEquals(1, left.getAdapter().getCount());
		detail.onBackPressed();
		// Backing out with RESULT_CANCELED tells the list there is nothing to reload.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
	}

	@Test
	public void findOrdersBindsThePhonesOrdersAndTheListShowsThem() throws Exception {
		// A guest order with no account is booked for a number that the logged-in account does not
		// have, so the account's own list starts empty.
		String sn = order(null, day(1), "13800000066", "张三");
		int id = login("13800000006");
		MainActivity main = main();
		CheckHistoricalOrdersActivity list = ordersFromMenu(main, 0);
		waitUntil("no orders", () -> "您还没有下过订单哦".equals(text(list, R.id.text01_historicalorders_no_network_tips)));
		// Meanwhile the account books with the same number: that order is held, so not found again.
		order(id, day(0), "13800000066", "李四");
		list.findViewById(R.id.nav_historical_orders_btn_find_orders).performClick();
		Intent opened = nextStarted(list, FindOrdersActivity.class);
		FindOrdersActivity find = Robolectric.buildActivity(FindOrdersActivity.class, opened).setup().get();
		((EditText) find.findViewById(R.id.edittext_find_orders_phonenum)).setText("13800000066");
		find.findViewById(R.id.btn_find_orders_get_verifycode).performClick();
		waitUntil("the SMS code", () -> "验证码已经发到您的手机！".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) find.findViewById(R.id.edittext_find_orders_verifycode))
				.setText(ReflectionHelpers.<String>getField(find, "verifyCodeFromServer"));
		find.findViewById(R.id.btn_find_orders).performClick();
		waitUntil("the orders found", () -> find.isFinishing());
		// The finished find screen's result is passed to the list by hand; the list then shows
		// only the bound guest order.
		shadowOf(list).receiveResult(opened, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		assertEquals(1, ((ListView) list.findViewById(R.id.listview_checkorders)).getAdapter().getCount());
		assertEquals(sn, row(list, 0).getOrder_sn());
		// A list opened again from the menu shows both the bound guest order and the account's own
		// order.
		assertEquals(sn, row(ordersFromMenu(main, 2), 0).getOrder_sn());
	}

	@Test
	public void mainPageBadgeOpensTodaysTicketsFromTheServer() throws Exception {
		String today = guestTickets("13800000007");
		// The badge and the new-ticket layout must both be visible before the badge is clicked.
		CheckQRCodeActivity tickets = todaysTickets(main());
		QRCodeParamsEntityForDB[] pages = pages(tickets, 2);
		// The two pages are today's order's two skiers; the other day's order yields no page.
		assertEquals(today + " 张三 " + today + " 李四",
				pages[0].getOrderSn() + " " + pages[0].getName() + " " + pages[1].getOrderSn() + " " + pages[1].getName());
		// The title counts pages as current index of total, starting at 1.
		assertEquals("1 /2", text(tickets, R.id.nav_checkqrcode_text_title));
	}

	@Test
	public void shareSaysWeChatIsMissingAndSendsTheShortLinkBySms() throws Exception {
		int id = login("13800000008");
		pay(order(id, day(1), "13800000008", "张三"));
		OrderDetailActivity detail = detail(ordersFromMenu(main(), 1), 0, 1);
		detail.findViewById(R.id.imageview_qrcode_orderdetail).performClick();
		CheckQRCodeActivity tickets = openNext(detail, CheckQRCodeActivity.class);
		QRCodeParamsEntityForDB page = pages(tickets, 1)[0];
		tickets.findViewById(R.id.nav_checkqrcode_btn_share).performClick();
		// No client app for the first share target is installed under Robolectric, so a toast
		// points to SMS instead.
		ShadowDialog.getLatestDialog().findViewById(R.id.img_wechat_checkqrcode).performClick();
		assertEquals("您没有安装微信客户端！您可以通过短信方式分享", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().findViewById(R.id.img_sms_checkqrcode).performClick();
		waitUntil("the SMS", () -> shadowOf(tickets).peekNextStartedActivity() != null);
		String body = shadowOf(tickets).getNextStartedActivity().getStringExtra("sms_body");
		// The short link is everything from the first "http" in the SMS body; fetching it must
		// return a page containing the ticket's user code.
		String link = body.substring(body.indexOf("http"));
		assertTrue(body, body.startsWith(page.getSnow_date() + "， 林风坡滑雪场"));
		assertTrue(StringUtils.convertStreamToString(new URL(link).openStream()).contains(page.getUser_code()));
	}

	@Test
	public void offlineTicketsComeFromTheLocalDb() throws Exception {
		QRCodeDetailDao dao = new QRCodeDetailDao(RuntimeEnvironment.getApplication());
		LocalDate today = LocalDate.now();
		// Two tickets are written straight into the local DB, one for today and one for tomorrow,
		// and the network is then removed.
		dao.insertQRCodeDetail(new QRCodeParamsEntityForDB("离线", "0001", today.toString(), "自带板  全天", "", "雪松岭滑雪场", "未使用", 100, 260, "A1"));
		dao.insertQRCodeDetail(new QRCodeParamsEntityForDB("明天", "0002", today.plusDays(1).toString(), "自带板  全天", "", "雪松岭滑雪场", "未使用", 100, 260, "A2"));
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		CheckQRCodeActivity tickets = todaysTickets(main());
		// Only today's ticket becomes a page, and sharing fails with a toast because a link needs
		// the network.
		assertEquals("离线", pages(tickets, 1)[0].getName());
		tickets.findViewById(R.id.nav_checkqrcode_btn_share).performClick();
		assertEquals("您当前没有网络，无法获取分享链接！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuNoticeRowShowsTheDisclaimer() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.sliding_menu_notice).performClick();
		NoticeActivity notice = openNext(main, NoticeActivity.class);
		waitUntil("the disclaimer", () -> text(notice, R.id.textview_notice_view).contains("雪票仅限预订日期当天使用"));
	}

	@Test
	public void noticeSaysSoWhenTheDisclaimerReplyIsAnErrorPage() throws Exception {
		MainActivity main = main();
		// The try block covers only the notice screen's request, so the disclaimer reply is an
		// error page just for this screen.
		try (AutoCloseable gateway = answering("/app/disclaimer", ERROR_PAGE)) {
			main.findViewById(R.id.sliding_menu_notice).performClick();
			NoticeActivity notice = openNext(main, NoticeActivity.class);
			waitUntil("the no-data tips", () -> "未获取到用户须知".equals(text(notice, R.id.textview_notice_tip01)));
		}
	}

	@Test
	public void findOrdersTellsEachFailureThenBindsTheOrderOnce() throws Exception {
		String sn = order(null, day(1), "13800000077", "张三");
		login("13800000010");
		CheckHistoricalOrdersActivity list;
		// The order list is refused while it opens, so the list starts with no rows, even though a
		// guest order exists for another number.
		try (AutoCloseable refusal = answering("/app/order/order_list", REFUSAL)) {
			list = ordersFromMenu(main(), 0);
		}
		list.findViewById(R.id.nav_historical_orders_btn_find_orders).performClick();
		Intent opened = nextStarted(list, FindOrdersActivity.class);
		FindOrdersActivity find = Robolectric.buildActivity(FindOrdersActivity.class, opened).setup().get();
		((EditText) find.findViewById(R.id.edittext_find_orders_phonenum)).setText("13800000077");
		try (AutoCloseable gateway = answering("/app/sms/sendcode", ERROR_PAGE)) {
			find.findViewById(R.id.btn_find_orders_get_verifycode).performClick();
			waitUntil("the code failure", () -> "获取验证码失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		}
		// After the failed attempt, the code can be requested again and succeeds.
		find.findViewById(R.id.btn_find_orders_get_verifycode).performClick();
		waitUntil("the SMS code", () -> "验证码已经发到您的手机！".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) find.findViewById(R.id.edittext_find_orders_verifycode))
				.setText(ReflectionHelpers.<String>getField(find, "verifyCodeFromServer"));
		try (AutoCloseable gateway = answering("/app/order/find", ERROR_PAGE)) {
			find.findViewById(R.id.btn_find_orders).performClick();
			waitUntil("the find failure", () -> "找回订单失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		}
		// The find and bind failures show the same text, so the toasts are cleared; otherwise the
		// next wait would pass on the earlier toast.
		ShadowToast.reset();
		try (AutoCloseable refusal = answering("/app/order/bind_order", REFUSAL)) {
			find.findViewById(R.id.btn_find_orders).performClick();
			waitUntil("the bind failure", () -> "找回订单失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		}
		// None of the failures closes the find screen.
		assertFalse(find.isFinishing());

		find.findViewById(R.id.btn_find_orders).performClick();
		waitUntil("the orders found", () -> find.isFinishing());
		shadowOf(list).receiveResult(opened, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		// Only one row appears after the earlier failed attempts, so the order was bound once.
		assertEquals(1, ((ListView) list.findViewById(R.id.listview_checkorders)).getAdapter().getCount());
		assertEquals(sn, row(list, 0).getOrder_sn());
	}

	@Test
	public void refundFailuresAreToldAndKeepTheSkiers() throws Exception {
		int id = login("13800000012");
		pay(order(id, day(1), "13800000012", "张三", "李四"));
		OrderDetailActivity detail = detail(ordersFromMenu(main(), 1), 0, 2);
		try (AutoCloseable gateway = answering("/app/order/apply_refund", ERROR_PAGE)) {
			// First the refund request itself fails.
			refund(detail, 0);
			waitUntil("the refund failure", () -> "申请退款失败！".equals(ShadowToast.getTextOfLatestToast()));
		}
		try (AutoCloseable gateway = answering("/app/order/order_info", ERROR_PAGE)) {
			// Then the refund is accepted but reloading the order fails, which shows a different
			// toast.
			refund(detail, 0);
			waitUntil("the reload failure", () -> "获取订单详情失败了".equals(ShadowToast.getTextOfLatestToast()));
		}
		// Both failures leave the detail's skier list at its two rows.
		assertEquals(2, skiers(detail).getAdapter().getCount());
	}

	// ---------------------------------------------------------------- screens

	/** Asks for a refund of the skier's ticket in the order detail's dialog. */
	private static void refund(OrderDetailActivity detail, int skier) {
		detail.findViewById(R.id.btn_orderdetail_refund).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.listview_dialog_refund)).performItemClick(null, skier, skier);
		dialog.findViewById(R.id.btn_dialog_refund_yes).performClick();
	}

	private static MainActivity main() {
		// A new MainActivity on each call, so it reads whatever the stores hold at that moment.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static CheckHistoricalOrdersActivity ordersFromMenu(MainActivity main, int count) throws Exception {
		main.findViewById(R.id.sliding_menu_bill).performClick();
		CheckHistoricalOrdersActivity list = openNext(main, CheckHistoricalOrdersActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listview_checkorders);
		// When count is 0 the empty adapter already matches before loading, so the closed progress
		// dialog is what makes the wait mean the load has finished.
		waitUntil(count + " orders", () -> !ShadowDialog.getLatestDialog().isShowing() && rows.getAdapter().getCount() == count);
		return list;
	}

	private static Intent openRow(CheckHistoricalOrdersActivity list, int position) {
		((ListView) list.findViewById(R.id.listview_checkorders)).performItemClick(null, position, position);
		// Returns the started Intent rather than an activity, so callers can build the detail and
		// later route its result back to the list.
		return nextStarted(list, OrderDetailActivity.class);
	}

	private static OrderDetailActivity detail(CheckHistoricalOrdersActivity list, int position, int skiers) throws Exception {
		return detail(openRow(list, position), skiers);
	}

	private static OrderDetailActivity detail(Intent opened, int count) throws Exception {
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, opened).setup().get();
		// The skier count doubles as the sign that the order detail has loaded.
		waitUntil("the skiers", () -> skiers(detail).getAdapter().getCount() == count);
		return detail;
	}

	private static ListView skiers(OrderDetailActivity detail) {
		return (ListView) detail.findViewById(R.id.listview_orderdetail);
	}

	private static CheckQRCodeActivity todaysTickets(MainActivity main) {
		ImageView badge = (ImageView) main.findViewById(R.id.imageview_qrcode_main);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main_has_new_qrcode_view).getVisibility());
		badge.performClick();
		return openNext(main, CheckQRCodeActivity.class);
	}

	/** The pager's tickets once it has the given number of pages, each showing its QR code. */
	private static QRCodeParamsEntityForDB[] pages(CheckQRCodeActivity tickets, int count) throws Exception {
		ViewPager pager = (ViewPager) tickets.findViewById(R.id.viewpager_checkqrcode_view);
		// The pager gets its adapter only once the tickets are loaded, so a null adapter means the
		// tickets are still loading.
		waitUntil(count + " tickets", () -> pager.getAdapter() != null);
		CheckQrcodeFragmentAdapter adapter = (CheckQrcodeFragmentAdapter) pager.getAdapter();
		assertEquals(count, adapter.getCount());
		QRCodeParamsEntityForDB[] out = new QRCodeParamsEntityForDB[count];
		for (int i = 0; i < count; i++) {
			// Each page's ticket is read back from its fragment's arguments under the key the
			// activity uses.
			out[i] = adapter.getItem(i).getArguments().getParcelable(CheckQRCodeActivity.QRCODEPARAMSENTITYFORDB);
		}
		// Only the first page is checked for a drawn QR bitmap, after its fragment has created a
		// view.
		waitUntil("the first page", () -> adapter.getItem(0).getView() != null);
		ImageView qr = (ImageView) adapter.getItem(0).getView().findViewById(R.id.imageview_checkqrcode_qrcode);
		assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
		return out;
	}

	/** Leaves the screen with back and hands its result to the screen that opened it. */
	private static void back(Activity screen, Intent opened, Activity caller) {
		screen.onBackPressed();
		shadowOf(caller).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static HistoricalOrderEntity row(CheckHistoricalOrdersActivity list, int position) {
		// Returns the adapter's data object for the row, not its view.
		return (HistoricalOrderEntity) ((ListView) list.findViewById(R.id.listview_checkorders)).getAdapter().getItem(position);
	}

	private static View listRow(CheckHistoricalOrdersActivity list, int position) {
		ListView rows = (ListView) list.findViewById(R.id.listview_checkorders);
		// Inflates the row with no convertView, so the texts reflect the adapter's current data.
		return rows.getAdapter().getView(position, null, rows);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// ---------------------------------------------------------------- setup through the server

	/** A day of 林风坡's season as the server publishes it: its first day plus the given days. */
	private static String day(int fromStart) throws Exception {
		// Dates are ISO strings from LocalDate.toString; for example day(2) is two days after the
		// season's first day and sorts above day(1) in the order list.
		return season("LFP")[0].plusDays(fromStart).toString();
	}

	/** Registers the number and stores the login as LoginActivity does; returns the account id. */
	private static int login(String mobile) throws Exception {
		// Every account registers with the same fixed password digest; the server's reply supplies
		// the id.
		int id = call("/app/account/register", "{\"mobile\":\"" + mobile + "\",\"password\":\"e14fcd72fc01736928c70c08a0328de5\"}")
				.getAsJsonObject().get("id").getAsInt();
		new UserInfoDao(RuntimeEnvironment.getApplication()).initAccount(id, mobile);
		// Marks the app as logged in, so a MainActivity built afterwards shows the logged-in menu.
		new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).login();
		return id;
	}

	/** Books own-board day tickets at 林风坡 (never sold out) for the skiers, as ContactActivity submits them. */
	private static String order(Integer account, String date, String mobile, String... names) throws Exception {
		StringBuilder snower = new StringBuilder();
		for (String name : names) {
			// Each skier is a JSON object with a 300 ticket price and a 100 pledge, joined by
			// commas after the first.
			snower.append(snower.length() == 0 ? "" : ",").append("{\"name\":\"").append(name)
					.append("\",\"fare_type\":1,\"fare_id\":\"LFP-O1\",\"rent_items\":[],\"ticket_price\":300,"
							+ "\"duration\":1,\"rent_amount\":0,\"pledge_amount\":100}");
		}
		int n = names.length;
		// Order totals scale with the skier count: for 2 skiers the pledge is 200, tickets 600 and
		// the order 800. A null account books as a guest with "account":null.
		return call("/app/order/submit", "{\"snow_park_code\":\"LFP\",\"snow_date\":\"" + date + "\",\"order_rent_amount\":0,"
				+ "\"order_pledge_amount\":" + 100 * n + ",\"order_ticket_amount\":" + 300 * n + ",\"order_amount\":" + 400 * n
				+ ",\"snower\":[" + snower + "],\"linkman\":{\"name\":\"王\",\"mobile\":\"" + mobile + "\"},\"account\":"
				+ (account == null ? "null" : "{\"id\":\"" + account + "\",\"mobile\":\"" + mobile + "\",\"name\":\"\"}") + "}")
				.getAsJsonObject().get("order_sn").getAsString();
	}

	/** Pays the order as Alipay does: the payment is created, then the service posts the notice. */
	private static String pay(String sn) throws Exception {
		// The payment is created first and then marked successful through the form-encoded notice;
		// the order number is returned so calls can be chained.
		call("/pay/create", "{\"pay_channel\":\"alipay\",\"order_sn\":\"" + sn + "\"}");
		post("/pay/notify", "out_trade_no=" + sn + "&trade_status=TRADE_SUCCESS");
		return sn;
	}

	private static void cancel(String sn) throws Exception {
		call("/app/order/cancel", "{\"order_sn\":\"" + sn + "\"}");
	}

	/**
	 * A guest's paid orders for today (two skiers) and another day of the season, kept on the phone
	 * and their tickets pulled by order number, as OrderConfirmActivity does after paying; returns
	 * today's order. Today must be a day of 林风坡's season: between seasons no ticket is for today.
	 */
	private static String guestTickets(String mobile) throws Exception {
		LocalDate start = season("LFP")[0];
		// assumeFalse skips the test instead of failing it when today falls before the season's
		// first day.
		assumeFalse("between seasons: no ticket can be for today", LocalDate.now().isBefore(start));
		String today = pay(order(null, LocalDate.now().toString(), mobile, "张三", "李四"));
		// The other order goes to day 1 when today is the first day and to day 0 otherwise, so it
		// is never for today.
		String other = pay(order(null, day(LocalDate.now().equals(start) ? 1 : 0), mobile, "王五"));
		Context app = RuntimeEnvironment.getApplication();
		// Both order numbers are stored on the phone, as the app keeps them after paying.
		new OrderNumberDao(app).insertOrderNum(today, 0);
		new OrderNumberDao(app).insertOrderNum(other, 0);
		HistoricalOrdersRequestBySn request = new HistoricalOrdersRequestBySn(Arrays.asList(today, other));
		request.setTargetURL("http://app.api.example/app/order/user_list_by_sn");
		// Three tickets come back: two for today's order and one for the other.
		assertEquals(3, SKMasterService.invokeObtainAvailableQRcodeList(request, app).size());
		return today;
	}

}
