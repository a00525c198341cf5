/*
 * Drives the app through Robolectric from the main screen to payment, against the replacement
 * server that AppTestSupport starts. Private helpers chain the screens. Each one opens the screen
 * that the previous one started by reading its last started intent. The picker's result goes back
 * to the booking screen through receiveResult, because Robolectric does not deliver it on its own.
 * DAY is worked out once per class from the dates the server publishes, so the date texts checked
 * here follow the server. Tests that need failed replies point the API property at another server
 * and then point it back at the replacement server.
 */
package com.fennovan.lovesnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.fennovan.lovesnow.activity.BookActivity;
import com.fennovan.lovesnow.activity.CheckDetailActivity;
import com.fennovan.lovesnow.activity.ContactActivity;
import com.fennovan.lovesnow.activity.LoginActivity;
import com.fennovan.lovesnow.activity.MainActivity;
import com.fennovan.lovesnow.activity.OrderConfirmActivity;
import com.fennovan.lovesnow.activity.PaySucceedActivity;
import com.fennovan.lovesnow.activity.PickGoodsActivity;
import com.fennovan.lovesnow.activity.RegisterActivity;
import com.fennovan.lovesnow.constants.ApiConstant;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.dao.OrderNumberDao;
import com.fennovan.lovesnow.dao.QRCodeDetailDao;
import com.fennovan.lovesnow.model.DateEntity;
import com.fennovan.lovesnow.model.PersonalOrderEntity;
import com.fennovan.lovesnow.model.QRCodeParamsEntityForDB;
import com.fennovan.lovesnow.model.RentItemEntity;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.OrderRequest;
import com.fennovan.lovesnow.util.StringUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Booking and payment from the main screen: resort, date, book, goods picker, contact, order
 * confirmation, pay and pay succeed.
 */
public class BookingTest extends AppTestSupport {

	/** The first day from today in 雪松岭's season that is not sold out. */
	private static LocalDate DAY;

	@BeforeClass
	public static void findDay() throws Exception {
		// skiDay starts from the later of the season start and today and skips sold-out days, so
		// DAY is never before today.
		DAY = skiDay("XSL");
	}

	/**
	 * JUnit makes a new instance for each test, so this is null at the start of every test; login
	 * fills it and openBook reuses it.
	 */
	private ActivityController<MainActivity> mainController;

	@Test
	public void bookPicksGoodsEditsAndDeletesRowsThenGoesToContact() throws Exception {
		// openBook returns only after the booking screen has started the goods picker by itself.
		BookActivity book = openBook();
		// %02d pads the month and day to two digits, so a single-digit month is shown with a
		// leading zero.
		assertEquals(String.format("%d年%02d月%02d日", DAY.getYear(), DAY.getMonthValue(), DAY.getDayOfMonth()),
				text(book, R.id.nav_general_text_title));

		// Rent, half day, single board, helmet and the small box: 180 + 100 + 30 + 20 and pledge 200.
		PickGoodsActivity picker = openPicker(book, BookActivity.REQUEST_CODE_PICKGOODS);
		// The duration choices are the children of this container; the level of each child's
		// select image tells which one is chosen.
		ViewGroup durations = (ViewGroup) picker.findViewById(R.id.container_pickgoods_rent_duration);
		// The first duration starts at level 1, and clicking the second one moves level 1 to it,
		// so only one duration holds it at a time.
		assertEquals(1, level(durations.getChildAt(0), R.id.imageview_btnselect_view));
		durations.getChildAt(1).performClick();
		assertEquals(0, level(durations.getChildAt(0), R.id.imageview_btnselect_view));
		assertEquals(1, level(durations.getChildAt(1), R.id.imageview_btnselect_view));
		((ViewGroup) picker.findViewById(R.id.container_pickgoods_rent_board)).getChildAt(1).performClick();
		// Child 1 of the rent items grid; its select image starts at level 1.
		View helmet = ((ViewGroup) picker.findViewById(R.id.pickgoods_adaptgridview_rent_items)).getChildAt(1);
		assertEquals(1, level(helmet, R.id.select_view_image));
		// Clicking the item flips its image level from 1 to 0.
		helmet.performClick();
		assertEquals(0, level(helmet, R.id.select_view_image));
		((ViewGroup) picker.findViewById(R.id.pickgoods_adaptgridview_rent_boxes)).getChildAt(0).performClick();
		// The amounts are shown with the ￥ sign and no decimals.
		assertEquals("￥330", text(picker, R.id.textview_pickgoods_costamount));
		assertEquals("￥200", text(picker, R.id.textview_pickgoods_pledgeamount));
		// The total is cost plus pledge: 330 + 200 = 530.
		assertEquals("￥530", text(picker, R.id.textview_pickgoods_totalamount));
		// The text is set straight on the view, with no key events, and the picker reads it when
		// OK is pressed.
		setText(picker, R.id.edittext_pickgoods_name, "张三");
		// returnPick presses OK, checks that the picker is finishing, and feeds its result intent
		// to the booking screen.
		returnPick(book, picker, R.id.btn_pickgoods_ok);

		ListView list = (ListView) book.findViewById(R.id.listview_book);
		// row builds a fresh view from the adapter, so a row taken before a change is not updated
		// afterwards; later checks fetch row 0 again for that reason.
		View row = row(list, 0);
		assertEquals("张三", text(row, R.id.textview_book_item_name));
		// The type text joins kind, duration and board with four spaces.
		assertEquals("租板    半天    单板", text(row, R.id.textview_book_item_type));
		assertEquals("￥530", text(row, R.id.textview_book_item_total));
		// With one row, the screen total equals that row's total.
		assertEquals("总计： ￥530", text(book, R.id.textview_book_total));

		// Edit the row into own board, full day, with the small box: 260 + 20 and pledge 100.
		row.findViewById(R.id.btn_book_item_edit).performClick();
		// The edit button starts the picker with the edit request code, and the picker arrives
		// filled with the row's name.
		picker = openPicker(book, BookActivity.REQUEST_CODE_EDITGOODS);
		assertEquals("张三", text(picker, R.id.edittext_pickgoods_name));
		picker.findViewById(R.id.btn_pickgoods_self).performClick();
		// getCreatedFromResId gives the drawable resource the background was built from, which
		// shows that the self button now uses its selected look.
		assertEquals(R.drawable.bg_btn_pickgoods_self_selected,
				shadowOf(picker.findViewById(R.id.btn_pickgoods_self).getBackground()).getCreatedFromResId());
		// Choosing the own-board package clears the pledge that the rental had set.
		assertEquals("￥0", text(picker, R.id.textview_pickgoods_pledgeamount));
		((ViewGroup) picker.findViewById(R.id.pickgoods_adaptgridview_self_boxes)).getChildAt(0).performClick();
		assertEquals("￥380", text(picker, R.id.textview_pickgoods_totalamount));
		returnPick(book, picker, R.id.btn_pickgoods_ok);
		// Own board has no board type, so the type text ends with the separator and an empty part.
		assertEquals("自带板    全天    ", text(row(list, 0), R.id.textview_book_item_type));
		assertEquals("总计： ￥380", text(book, R.id.textview_book_total));

		// Edit again and leave the picker with the back key: the total that the next change starts from keeps the row.
		row(list, 0).findViewById(R.id.btn_book_item_edit).performClick();
		picker = openPicker(book, BookActivity.REQUEST_CODE_EDITGOODS);
		// The back key ends the picker with whatever result code and intent it set, and that
		// result is handed back like an OK.
		picker.onBackPressed();
		shadowOf(book).receiveResult(new Intent(book, PickGoodsActivity.class), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		// The float total must still be exactly 380 after the back key, checked with a delta of 0.
		assertEquals(380f, book.getTotalPrice(), 0f);

		row(list, 0).findViewById(R.id.btn_book_item_delete).performClick();
		// The adapter count includes the footer that holds the add button, so it is subtracted to
		// count only skier rows.
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("总计： ￥0", text(book, R.id.textview_book_total));

		// Add again from the list's footer with the picker's first choices: 260 + 80 and pledge 200.
		book.findViewById(R.id.btn_book_addtiem).performClick();
		// The footer's add button starts the picker with the add request code, the same one the
		// screen uses on opening.
		picker = openPicker(book, BookActivity.REQUEST_CODE_PICKGOODS);
		setText(picker, R.id.edittext_pickgoods_name, "李四");
		returnPick(book, picker, R.id.btn_pickgoods_ok);
		// 260 + 80 = 340 and a pledge of 200 make 540.
		assertEquals("总计： ￥540", text(book, R.id.textview_book_total));
		book.findViewById(R.id.btn_book_next).performClick();
		Intent contact = nextStarted(book, ContactActivity.class);
		// The contact screen gets the skier list as the orderItemList extra, here with one skier.
		assertEquals(1, contact.getParcelableArrayListExtra("orderItemList").size());
	}

	/**
	 * Cancel hands back a result with no skier, so the list stays empty.
	 */
	@Test
	public void nextWithEmptyListStaysAndSaysSo() throws Exception {
		BookActivity book = openBook();
		PickGoodsActivity picker = openPicker(book, BookActivity.REQUEST_CODE_PICKGOODS);
		returnPick(book, picker, R.id.btn_pickgoods_cancel);
		book.findViewById(R.id.btn_book_next).performClick();
		assertEquals("您还没有添加订单！", ShadowToast.getTextOfLatestToast());
		// openPicker has already taken the picker's start, so anything found here would be a new
		// start from the next button.
		assertNull(shadowOf(book).getNextStartedActivity());
	}

	@Test
	public void contactSubmitsOrderAndOpensConfirmation() throws Exception {
		// openContact books one skier with the picker's first choices, for a total of 540.
		ContactActivity contact = openContact();
		setText(contact, R.id.edittext_contact_name, "王五");
		setText(contact, R.id.edittext_contact_phonenum, "13800000001");
		OrderConfirmActivity confirm = submit(contact);

		// Without a login, the submitted order is stored as one unbound order number, and that
		// same number goes to the confirmation screen.
		List<String> numbers = new OrderNumberDao(contact).getAllUnbindOrders();
		assertEquals(1, numbers.size());
		assertEquals(numbers.get(0), confirm.getIntent().getStringExtra("order_number_for_pay"));
		// Submitting also sets the new-order flag in the common preferences.
		assertTrue(new CommonPreferenceDAO(contact).hasNewOrder());
		// The confirmation screen shows the date with dots and two-digit month and day.
		assertEquals(String.format("%d.%02d.%02d", DAY.getYear(), DAY.getMonthValue(), DAY.getDayOfMonth()),
				text(confirm, R.id.textview_orderconfirm_date));
		assertEquals("雪松岭滑雪场", text(confirm, R.id.textview_orderconfirm_skiresort));
		assertEquals("王五  13800000001", text(confirm, R.id.textview_orderconfirm_contact));
		assertEquals("￥540", text(confirm, R.id.textview_orderconfirm_total));
		// The pledge line shows the 200 that the 540 total includes.
		assertEquals("（包含押金￥200）", text(confirm, R.id.textview_orderconfirm_pledge));
		ListView skiers = (ListView) confirm.findViewById(R.id.listview_orderconfirm);
		// The skier's row is at adapter position 1.
		View row = row(skiers, 1);
		assertEquals("李四", text(row, R.id.textview_orderconfirm_listitem_name));
		assertEquals("租板    全天    双板", text(row, R.id.textview_orderconfirm_listitem_type));
		assertEquals("雪鞋", text(row, R.id.textview_orderconfirm_listitem_rentcontent));
		// The skier's cost leaves out the pledge: 540 − 200 = 340.
		assertEquals("￥340", text(row, R.id.textview_orderconfirm_listitem_personalcost));
	}

	/**
	 * A mobile number of ten digits is refused before any request is made.
	 */
	@Test
	public void contactRefusesWrongMobile() throws Exception {
		ContactActivity contact = openContact();
		setText(contact, R.id.edittext_contact_name, "王五");
		setText(contact, R.id.edittext_contact_phonenum, "1380000000");
		contact.findViewById(R.id.btn_contact_commit).performClick();
		assertEquals("手机号是您处理订单的凭证，请准确填写！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(contact).getNextStartedActivity());
		// No order number of any kind is stored after the refusal.
		assertTrue(new OrderNumberDao(contact).getAllOrderNumbers().isEmpty());
	}

	@Test
	public void loggedInUserPaysAndReturnsToMainScreen() throws Exception {
		// login registers the account on the server and signs in through the screens, replacing
		// mainController with a fresh main screen.
		login("13800000002", "secret1");
		ContactActivity contact = openContact();
		// The contact screen fills in the phone number of the signed-in account.
		assertEquals("13800000002", text(contact, R.id.edittext_contact_phonenum));
		setText(contact, R.id.edittext_contact_name, "赵六");
		OrderConfirmActivity confirm = submit(contact);
		String sn = confirm.getIntent().getStringExtra("order_number_for_pay");
		assertEquals(sn, new OrderNumberDao(contact).getAllOrderNumbers().get(0));
		// The order is stored, but not as unbound, when an account is signed in.
		assertFalse(new OrderNumberDao(contact).hasUnBindOrders());

		PaySucceedActivity paid = pay(confirm);
		// Payment stores the order's ticket data under its order number: one row for the one
		// skier.
		assertEquals(1, new QRCodeDetailDao(confirm).getListByOrdersn(sn).size());
		paid.findViewById(R.id.nav_pay_succeed_btn_finish).performClick();
		Intent back = nextStarted(paid, MainActivity.class);
		// The finish button asks the main screen to clear the screens above it and passes a source
		// code with the intent.
		assertEquals(257, back.getIntExtra("new_intent_source", -1));
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The intent is delivered to the main screen already running, as CLEAR_TOP would do on a
		// device.
		mainController.newIntent(back);
	}

	@Test
	public void unpaidShowsFailureThenPaidPullsTicketsByOrderNumber() throws Exception {
		ContactActivity contact = openContact();
		setText(contact, R.id.edittext_contact_name, "王五");
		setText(contact, R.id.edittext_contact_phonenum, "13800000003");
		final OrderConfirmActivity confirm = submit(contact);
		// AliPay's test flag is off here, so the payment fails.
		confirm.findViewById(R.id.btn_orderconfirm_commit).performClick();
		waitUntil("the failure toast", () -> "支付失败！请重新尝试！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(confirm).getNextStartedActivity());
		// No ticket data is stored after a failed payment.
		assertTrue(new QRCodeDetailDao(confirm).getAll().isEmpty());

		// Paying again from the same confirmation screen succeeds and then pulls the tickets by
		// order number.
		pay(confirm);
		List<QRCodeParamsEntityForDB> tickets = new QRCodeDetailDao(confirm).getAll();
		assertEquals(1, tickets.size());
		assertEquals("李四", tickets.get(0).getName());
		// The ticket's snow date is DAY in ISO form.
		assertEquals(DAY.toString(), tickets.get(0).getSnow_date());
	}

	@Test
	public void anotherPackageDropsTheExtrasChosenBefore() throws Exception {
		BookActivity book = openBook();
		PickGoodsActivity picker = openPicker(book, BookActivity.REQUEST_CODE_PICKGOODS);
		((ViewGroup) picker.findViewById(R.id.pickgoods_adaptgridview_rent_boxes)).getChildAt(0).performClick();
		((ViewGroup) picker.findViewById(R.id.container_pickgoods_rent_duration)).getChildAt(1).performClick();
		setText(picker, R.id.edittext_pickgoods_name, "张三");
		returnPick(book, picker, R.id.btn_pickgoods_ok);
		// itemNames reads the last result intent's orderItem, which here comes from the first
		// picker, after the small box was chosen and the duration changed.
		assertFalse(itemNames(picker).contains("小储物柜"));

		book.findViewById(R.id.btn_book_addtiem).performClick();
		picker = openPicker(book, BookActivity.REQUEST_CODE_PICKGOODS);
		picker.findViewById(R.id.btn_pickgoods_self).performClick();
		((ViewGroup) picker.findViewById(R.id.pickgoods_adaptgridview_self_boxes)).getChildAt(0).performClick();
		((ViewGroup) picker.findViewById(R.id.container_pickgoods_self_duration)).getChildAt(1).performClick();
		setText(picker, R.id.edittext_pickgoods_name, "李四");
		returnPick(book, picker, R.id.btn_pickgoods_ok);
		// The list's text form is "[]", so the second skier's order has no goods left after the
		// duration change.
		assertEquals("[]", itemNames(picker));
	}

	@Test
	public void failedSubmitStoresNoOrderAndFailedPaymentCreationIsTold() throws Exception {
		ContactActivity contact = openContact();
		setText(contact, R.id.edittext_contact_name, "王五");
		setText(contact, R.id.edittext_contact_phonenum, "13800000004");
		// answering returns the error page for submit and passes every other call on; closing it
		// at the end of the block points the API property back.
		try (AutoCloseable gateway = answering("/app/order/submit", ERROR_PAGE)) {
			contact.findViewById(R.id.btn_contact_commit).performClick();
			waitUntil("the failure", () -> "订单提交失败！请重新尝试提交！".equals(ShadowToast.getTextOfLatestToast()));
		}
		// A failed submit stores no order number and leaves the new-order flag unset.
		assertTrue(new OrderNumberDao(contact).getAllOrderNumbers().isEmpty());
		assertFalse(new CommonPreferenceDAO(contact).hasNewOrder());

		// The contact screen stays open after the failure, so submitting again through the
		// replacement server succeeds.
		OrderConfirmActivity confirm = submit(contact);
		// This time only the payment creation call gets the error page.
		try (AutoCloseable gateway = answering("/pay/create", ERROR_PAGE)) {
			confirm.findViewById(R.id.btn_orderconfirm_commit).performClick();
			waitUntil("the failure", () -> "创建交易失败！请重新尝试！".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void orderWhoseReplyIsLostIsNotSentAgain() throws Exception {
		// A server that takes the order and closes the connection without answering.
		AtomicInteger received = new AtomicInteger();
		// Port 0 lets the system pick a free port on loopback.
		HttpServer lost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		lost.createContext("/", ex -> {
			// The body is read in full before counting, so the request has fully arrived when it
			// is counted.
			ex.getRequestBody().readAllBytes();
			received.incrementAndGet();
			// Closing the exchange without sending headers ends the connection with no reply.
			ex.close();
		});
		lost.start();
		System.setProperty(ApiConstant.API_SERVER_PROPERTY, "http://127.0.0.1:" + lost.getAddress().getPort());
		try {
			OrderRequest order = new OrderRequest();
			// The target URL names another host, yet the count expects the request to reach the
			// server in the API property.
			order.setTargetURL("http://app.interface.example/app/order/submit");
			// With no reply, invokeCommitOrder returns null.
			assertNull(SKMasterService.invokeCommitOrder(order));
			// Exactly one request arrived, so the order was sent once and not again.
			assertEquals(1, received.get());
		} finally {
			// The property and server are reset in finally, so a failed assertion leaves later
			// tests on the replacement server.
			System.setProperty(ApiConstant.API_SERVER_PROPERTY, server.getBaseUrl());
			lost.stop(0);
		}
	}

	// ---------------------------------------------------------------- the app's way there

	/** The names of the goods in the skier's order that the picker handed back. */
	private static String itemNames(PickGoodsActivity picker) {
		List<String> names = new ArrayList<String>();
		// The result intent is the one the picker set when it finished.
		PersonalOrderEntity order = shadowOf(picker).getResultIntent().getParcelableExtra("orderItem");
		for (RentItemEntity item : order.getRent_items()) {
			names.add(item.getName());
		}
		// The names are returned as the list's text form, such as "[]" for no goods.
		return names.toString();
	}

	/** Main screen, the 雪松岭 row, its detail screen, then the booking screen with its intent for DAY. */
	private BookActivity openBook() throws Exception {
		// A main screen built by login is reused, so the signed-in state carries over into
		// booking.
		if (mainController == null) {
			mainController = Robolectric.buildActivity(MainActivity.class).setup();
		}
		MainActivity main = mainController.get();
		final ListView resorts = (ListView) main.findViewById(R.id.listview_main_content_skiresort);
		// The resort list fills only after the hot resorts request has come back.
		waitUntil("the hot resorts", () -> resorts.getAdapter().getCount() > 2);
		// The search starts at position 2 and walks down until a row shows the resort's name.
		int pos = 2;
		while (!"雪松岭滑雪场".equals(text(row(resorts, pos), R.id.textview_main_listitem_name))) {
			pos++;
		}
		// The position is also passed as the row id.
		resorts.performItemClick(row(resorts, pos), pos, pos);
		CheckDetailActivity detail = openNext(main, CheckDetailActivity.class);
		// What the detail screen's "book now" does with the day picked in its calendar.
		Intent intent = detail.getIntent();
		// The detail screen's intent is reused with its extras, and only its target class changes.
		intent.setClass(detail, BookActivity.class);
		// DateEntity takes the month as 1 to 12, as LocalDate gives it.
		intent.putExtra("skiDate", new DateEntity(DAY.getYear(), DAY.getMonthValue(), DAY.getDayOfMonth()));
		final BookActivity book = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
		// The booking screen starts the picker by itself once it is set up.
		waitUntil("the goods picker", () -> shadowOf(book).peekNextStartedActivity() != null);
		return book;
	}

	/** The booking screen with one skier (rent, full day, double board) and "next" pressed. */
	private ContactActivity openContact() throws Exception {
		BookActivity book = openBook();
		// The picker's first choices are rent, full day and double board.
		PickGoodsActivity picker = openPicker(book, BookActivity.REQUEST_CODE_PICKGOODS);
		setText(picker, R.id.edittext_pickgoods_name, "李四");
		returnPick(book, picker, R.id.btn_pickgoods_ok);
		book.findViewById(R.id.btn_book_next).performClick();
		return openNext(book, ContactActivity.class);
	}

	private static OrderConfirmActivity submit(final ContactActivity contact) throws Exception {
		contact.findViewById(R.id.btn_contact_commit).performClick();
		// The confirmation screen is started only after the submit request has returned.
		waitUntil("the order", () -> shadowOf(contact).peekNextStartedActivity() != null);
		return openNext(contact, OrderConfirmActivity.class);
	}

	/** Pays with the Alipay stand-in set to pay, up to the pay-succeed screen. */
	private static PaySucceedActivity pay(final OrderConfirmActivity confirm) throws Exception {
		// The flag is cleared in finally, so later payments in the class fail unless they set it
		// again.
		AliPay.setPayForTest(true);
		try {
			confirm.findViewById(R.id.btn_orderconfirm_commit).performClick();
			waitUntil("the payment", () -> shadowOf(confirm).peekNextStartedActivity() != null);
		} finally {
			AliPay.setPayForTest(false);
		}
		PaySucceedActivity paid = openNext(confirm, PaySucceedActivity.class);
		// The pay-succeed date has dots, then four spaces and a fixed greeting.
		assertEquals(String.format("%d.%02d.%02d    不见不散", DAY.getYear(), DAY.getMonthValue(), DAY.getDayOfMonth()),
				text(paid, R.id.textview_pay_succeed_date));
		return paid;
	}

	/** Opens the picker the booking screen started for the given request code. */
	private static PickGoodsActivity openPicker(BookActivity book, int requestCode) {
		// Robolectric keeps the started intent itself, which the booking screen goes on changing: copy it.
		Intent intent = new Intent(nextStarted(book, PickGoodsActivity.class));
		// The last start for a result, which must carry the request code that is expected.
		IntentForResult started = shadowOf(book).getNextStartedActivityForResult();
		// Each call takes one entry; the loop empties the older ones so a later openPicker sees
		// only new starts.
		while (shadowOf(book).getNextStartedActivityForResult() != null) {
			// the screens started before
		}
		assertEquals(requestCode, started.requestCode);
		// A shown window gets focus, which Robolectric's setup leaves out.
		return Robolectric.buildActivity(PickGoodsActivity.class, intent).setup().windowFocusChanged(true).get();
	}

	/** Presses OK or cancel on the picker and hands its result back to the booking screen. */
	private static void returnPick(BookActivity book, PickGoodsActivity picker, int button) {
		// Both OK and cancel must finish the picker.
		picker.findViewById(button).performClick();
		assertTrue(picker.isFinishing());
		// The result is handed over by hand, because Robolectric does not pass a finished
		// activity's result to the one that started it.
		shadowOf(book).receiveResult(new Intent(book, PickGoodsActivity.class), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	/** An account made on the server, then signed in through the menu's user row and the login screen. */
	private void login(String mobile, String password) throws Exception {
		// The password is sent as its MD5 hash, and the account is created before the screens sign
		// in with the plain password.
		call("/app/account/register", "{\"mobile\":\"" + mobile + "\",\"password\":\"" + StringUtils.getMd5(password) + "\"}");
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		// Without a login, the user row in the menu opens the register screen.
		main.findViewById(R.id.sliding_menu_userinfo).performClick();
		RegisterActivity register = openNext(main, RegisterActivity.class);
		// The register screen's link to an existing account opens the login screen.
		register.findViewById(R.id.btn_register_hasaccount).performClick();
		final LoginActivity login = openNext(register, LoginActivity.class);
		setText(login, R.id.edittext_login_phonenum, mobile);
		setText(login, R.id.edittext_login_password, password);
		login.findViewById(R.id.btn_login_signin).performClick();
		// After a sign-in, the login screen starts the main screen again.
		waitUntil("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
		// The intent goes to the main screen already running, which then reads the login state.
		mainController.newIntent(nextStarted(login, MainActivity.class));
		assertTrue(new CommonPreferenceDAO(login).isLogin());
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new view for each call.
		return list.getAdapter().getView(position, null, list);
	}

	private static int level(View view, int imageId) {
		// The drawable's level is what marks the choice as selected or not.
		return ((ImageView) view.findViewById(imageId)).getDrawable().getLevel();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
