/*
 * Drives the app's resort screens with Robolectric, tapping views and reading text, adapters,
 * intents, dialogs, toasts and calendar data as the user would see them. Most tests begin with
 * openMain, which builds the main screen and waits until its hot-resort list has an item past its
 * first two positions. openXslDetail then taps that row and waits for the detail screen's content.
 * Calendar tests use tapDate, with days from the inherited skiDay, season and soldOut helpers, so
 * the asserted dates follow the server's season rather than fixed values. Screens are followed
 * with openNext and nextStarted, given the launching activity and the expected class.
 */
package com.fennovan.lovesnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.fennovan.lovesnow.activity.BookActivity;
import com.fennovan.lovesnow.activity.CheckDetailActivity;
import com.fennovan.lovesnow.activity.CheckMapActivity;
import com.fennovan.lovesnow.activity.DisplayResortBasicInfoActivity;
import com.fennovan.lovesnow.activity.DisplayResortPriceActivity;
import com.fennovan.lovesnow.activity.DisplaySpecialEventActivity;
import com.fennovan.lovesnow.activity.MainActivity;
import com.fennovan.lovesnow.activity.SearchResortActivity;
import com.fennovan.lovesnow.activity.SelectCityActivity;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.model.DateEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.DateGridFragment;

import hirondelle.date4j.DateTime;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Search, city, resort detail with its screens and map, and the booking calendar, from the main
 * screen. The calendar's days come from the server's season: XSL (雪松岭滑雪场) open 11-01..04-30,
 * sold out 12-31 and 02-11; QSH (青山湖滑雪场) open 12-01..03-15.
 */
public class ResortsTest extends AppTestSupport {

	/** The main screen as the launcher opens it, with its hot resorts loaded. */
	private ActivityController<MainActivity> openMain() throws Exception {
		// setup() takes the activity through create, start and resume, so the list exists and its
		// loading has begun before the wait below.
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView list = (ListView) main.get().findViewById(R.id.listview_main_content_skiresort);
		// Positions 0 and 1 come before the resort rows, since both openXslDetail's tap and
		// StartAppTest's name loop start at 2. A count above 2 therefore means at least one hot
		// resort has arrived.
		waitUntil("the hot resorts", () -> list.getAdapter().getCount() > 2);
		return main;
	}

	/** The detail of the first hot resort (XSL), opened from its row on the main screen. */
	private CheckDetailActivity openXslDetail() throws Exception {
		MainActivity main = openMain().get();
		ListView list = (ListView) main.findViewById(R.id.listview_main_content_skiresort);
		// Position 2 is the first hot resort row, and openMain's wait guarantees it is present. No
		// row view is passed, only the position and id.
		list.performItemClick(null, 2, 2);
		return loaded(openNext(main, CheckDetailActivity.class));
	}

	private static CheckDetailActivity loaded(final CheckDetailActivity detail) throws Exception {
		// The scroll view becoming visible is taken as the sign that the resort's data is shown.
		// Callers read the detail's fields only after this returns.
		waitUntil("the resort detail", () -> detail.findViewById(R.id.relative_checkdetail_scrollview).getVisibility() == View.VISIBLE);
		return detail;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The server's pictures are 64 px wide; the placeholder is not. */
	private static boolean showsServerPicture(ImageView view) {
		// The instanceof test makes a non-bitmap placeholder give false instead of failing the
		// cast. The condition stays false until a 64-pixel bitmap is shown.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 64;
	}

	/** Turns the calendar to the date's month with its arrow and taps the date's cell. */
	private static void tapDate(CheckDetailActivity detail, LocalDate date) {
		CaldroidFragment calendar = (CaldroidFragment) detail.getSupportFragmentManager().findFragmentById(R.id.linear_checkdetail_calendar);
		// Months are compared as year*12+month. For example, a calendar on 2024-11 (24299) and a
		// target of 2025-02 (24302) give three taps on the right arrow. The loop only moves
		// forward, so the date must not lie before the month shown.
		while (calendar.getYear() * 12 + calendar.getMonth() < date.getYear() * 12 + date.getMonthValue()) {
			calendar.getRightArrowButton().performClick();
			idle();
		}
		// The pager's current item is reduced modulo NUMBER_OF_PAGES because the calendar cycles
		// through that many DateGridFragments, so this picks the page on screen.
		DateGridFragment page = calendar.getFragments().get(calendar.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES);
		int position = 0;
		// The grid's list can hold days of neighbouring months, so the cell is found by full date
		// rather than by day number. If the date is absent, the index runs past the list and the
		// test fails with an exception.
		while (!page.getGridAdapter().getDatetimeList().get(position).isSameDayAs(new DateTime(date.toString()))) {
			position++;
		}
		GridView grid = page.getGridView();
		// The cell view is built through the adapter and passed with position and id both equal to
		// the found index.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		idle();
	}

	/** After a tap that must pick nothing: no date shows, and book now asks for one. */
	private static void assertNothingPicked(CheckDetailActivity detail) {
		// An empty date label shows the tap selected nothing, and the book-now toast shows the
		// button also finds no date.
		assertEquals("", text(detail, R.id.textview_checkdetail_booknow_date));
		detail.findViewById(R.id.btn_checkdetail_booknow).performClick();
		assertEquals("您还没有选择日期！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailLeftWhileLoadingTakesTheLateReply() throws Exception {
		MainActivity main = openMain().get();
		ListView list = (ListView) main.findViewById(R.id.listview_main_content_skiresort);
		// This tap starts the first detail screen. Its intent is built into a controller below
		// instead of going through openNext, so the test drives its lifecycle by hand.
		list.performItemClick(null, 2, 2);
		// The latch is counted down only after both detail screens below are set up and the second
		// is destroyed, so whatever holdRequests holds back stays pending through all of that.
		CountDownLatch release = holdRequests();
		ActivityController<CheckDetailActivity> stopped = Robolectric.buildActivity(CheckDetailActivity.class,
				nextStarted(main, CheckDetailActivity.class)).setup();
		// The first screen goes to the background with its state saved before any reply arrives.
		// Android refuses a plain fragment commit after onSaveInstanceState, so the calendar
		// fragment checked at the end must still appear once this screen comes back.
		stopped.pause().stop().saveInstanceState(new Bundle());
		// A second tap on the same row starts a second detail screen for the same resort.
		list.performItemClick(null, 2, 2);
		ActivityController<CheckDetailActivity> left = Robolectric.buildActivity(CheckDetailActivity.class,
				nextStarted(main, CheckDetailActivity.class)).setup();
		left.get().onBackPressed();
		// This screen is left and destroyed while its request is still pending, so its late reply
		// reaches an activity that no longer exists.
		left.pause().stop().destroy();
		release.countDown();
		requestsDone();

		// Restarted and resumed, the first screen must show its content and hold the calendar
		// fragment, although its reply came while it was stopped.
		stopped.restart().resume();
		loaded(stopped.get());
		assertNotNull(stopped.get().getSupportFragmentManager().findFragmentById(R.id.linear_checkdetail_calendar));
	}

	@Test
	public void searchListsResortsByAreaAndOpensThem() throws Exception {
		MainActivity main = openMain().get();
		main.findViewById(R.id.nav_main_btn_search).performClick();
		final SearchResortActivity search = openNext(main, SearchResortActivity.class);
		final ListView list = (ListView) search.findViewById(R.id.listview_search);
		// The adapter is checked for null first because the list may have none until the areas
		// arrive.
		waitUntil("the resort areas", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

		ViewGroup hot = (ViewGroup) search.findViewById(R.id.linear_searchresort_hot);
		assertEquals(3, hot.getChildCount());
		// Three hot names are expected, the first 雪松岭滑雪场. The third is checked by its bottom edge
		// against the container's height.
		assertTrue("the third hot resort wraps to a row inside the view", hot.getChildAt(2).getBottom() <= hot.getHeight());
		assertEquals("雪松岭滑雪场", ((TextView) hot.getChildAt(0)).getText().toString());
		StringBuilder rows = new StringBuilder();
		// Starting at the header count skips the list's header views, so i runs over the adapter's
		// data rows only.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView area = (TextView) row.findViewById(R.id.textview_search_listitem_area);
			TextView name = (TextView) row.findViewById(R.id.textview_search_listitem_name);
			// Each row shows either an area heading, written here in brackets, or a resort name.
			// The rows build a string such as "[北京] 雪松岭滑雪场 ", which pins both the grouping and the
			// order.
			rows.append(area.getVisibility() == View.VISIBLE ? "[" + area.getText() + "]" : name.getText()).append(' ');
			// The name is clicked only where it is visible, that is on a resort row, using the
			// listener set on the row the adapter built.
			if ("青山湖滑雪场".equals(name.getText().toString()) && name.getVisibility() == View.VISIBLE) {
				name.performClick();
			}
		}
		assertEquals("[北京] 雪松岭滑雪场 白桦谷滑雪场 青山湖滑雪场 [河北] 雾凇岭滑雪场 林风坡滑雪场 ", rows.toString());
		// The click opens the detail screen by intent. Its extras carry the display name and the
		// resort code, the same pair dateOutsideWorkDaysCannotBePicked builds its screen from.
		Intent row = nextStarted(search, CheckDetailActivity.class);
		assertEquals("青山湖滑雪场", row.getStringExtra("skiResortName"));
		assertEquals("QSH", row.getStringExtra("skiResortCode"));

		// The third hot entry opens a full detail screen, whose name label shows which resort it
		// belongs to.
		hot.getChildAt(2).performClick();
		CheckDetailActivity detail = loaded(openNext(search, CheckDetailActivity.class));
		assertEquals("雾凇岭滑雪场", text(detail, R.id.textview_checkdetail_intro_name));
	}

	@Test
	public void chosenCityIsStoredAndShownInMenu() throws Exception {
		ActivityController<MainActivity> controller = openMain();
		MainActivity main = controller.get();
		assertEquals("未设置", text(main, R.id.sliding_menu_var_location));
		main.findViewById(R.id.nav_main_btn_menu).performClick();
		main.findViewById(R.id.sliding_menu_city).performClick();
		SelectCityActivity select = openNext(main, SelectCityActivity.class);
		ListView cities = (ListView) select.findViewById(R.id.listview_select_city);
		// The adapter's item 3 is the city name itself, so the same index is clicked below.
		assertEquals("哈尔滨", cities.getAdapter().getItem(3));
		cities.performItemClick(null, 3, 3);

		// Picking a city closes the selection screen at once and stores the name, read back here
		// through a new CommonPreferenceDAO.
		assertTrue(select.isFinishing());
		assertEquals("哈尔滨", new CommonPreferenceDAO(main).getCityName());
		// The menu label is read only after a pause and resume, so the test relies on the main
		// screen refreshing it from the stored city when it resumes.
		controller.pause().resume();
		assertEquals("哈尔滨", text(main, R.id.sliding_menu_var_location));
	}

	@Test
	public void detailShowsResortAndOpensItsScreens() throws Exception {
		final CheckDetailActivity detail = openXslDetail();
		assertEquals("雪松岭滑雪场", text(detail, R.id.nav_general_text_title));
		assertEquals("雪松岭滑雪场", text(detail, R.id.textview_checkdetail_intro_name));
		assertEquals("北京市怀柔区雪松岭路8号", text(detail, R.id.textview_checkdetail_intro_location));
		assertEquals("010 - 61230001", text(detail, R.id.textview_checkdetail_intro_phonenum));
		assertTrue(text(detail, R.id.textview_checkdetail_intro_notice).contains("夜场：18:00-22:00"));
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.linear_checkdetail_intro_feature)).getChildCount());
		final ImageView picture = (ImageView) detail.findViewById(R.id.imageview_checkdetail_skiresortpic);
		// The picture loads apart from the text, so the test waits for the 64-pixel bitmap before
		// going on.
		waitUntil("the resort picture", () -> showsServerPicture(picture));

		// The phone row opens a confirm dialog titled with the number. Confirming starts a CALL
		// intent whose URI keeps the number exactly as displayed, spaces and dash included.
		detail.findViewById(R.id.linear_checkdetail_intro_phonenum).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("010 - 61230001", ((TextView) dialog.findViewById(R.id.base_dialog_title)).getText().toString());
		dialog.findViewById(R.id.btn_base_dialog_yes).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:010 - 61230001", call.getData().toString());

		// Each following section opens its own screen, and the detail's views are still tapped
		// after each one has opened.
		detail.findViewById(R.id.linear_checkdetail_featureditem).performClick();
		DisplaySpecialEventActivity events = openNext(detail, DisplaySpecialEventActivity.class);
		ListView eventList = (ListView) events.findViewById(R.id.listview_display_special_event);
		View event = eventList.getAdapter().getView(0, null, eventList);
		assertEquals("夜场半价", ((TextView) event.findViewById(R.id.textview_special_event_name)).getText().toString());
		final ImageView eventPicture = (ImageView) event.findViewById(R.id.imageview_var_special_event);
		waitUntil("the event picture", () -> showsServerPicture(eventPicture));

		detail.findViewById(R.id.linear_checkdetail_checkprice).performClick();
		DisplayResortPriceActivity prices = openNext(detail, DisplayResortPriceActivity.class);
		ListView priceList = (ListView) prices.findViewById(R.id.listview_display_resort_price);
		// There are four price rows. The first is the all-day ticket, its price text including the
		// currency sign.
		assertEquals(4, priceList.getAdapter().getCount());
		View price = priceList.getAdapter().getView(0, null, priceList);
		assertEquals("全天门票", ((TextView) price.findViewById(R.id.textview_resortprice_listitem_itemname)).getText().toString());
		assertEquals("￥260", ((TextView) price.findViewById(R.id.textview_resortprice_listitem_itemprice)).getText().toString());
		assertTrue(text(prices, R.id.textview_resortprice_notice).contains("日场：08:30-17:00"));

		detail.findViewById(R.id.linear_checkdetail_resortintro).performClick();
		DisplayResortBasicInfoActivity info = openNext(detail, DisplayResortBasicInfoActivity.class);
		assertEquals("雪松岭滑雪场有雪道8条，适合初学者和家庭游客。", text(info, R.id.textview_resortbasicinfo_intro));
		ViewGroup infoTags = (ViewGroup) info.findViewById(R.id.linear_resortbasicinfo_feature);
		assertEquals(3, infoTags.getChildCount());
		// Inside this screen's padded box the tags start at the same margin as on the detail screen.
		assertEquals(((ViewGroup) detail.findViewById(R.id.linear_checkdetail_intro_feature)).getChildAt(0).getLeft(),
				infoTags.getChildAt(0).getLeft());
		// The info screen repeats the phone and location actions: its phone row opens the same
		// dialog, and its location row opens the map screen.
		info.findViewById(R.id.linear_resortbasicinfo_phonenum).performClick();
		assertEquals("010 - 61230001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_title)).getText().toString());
		info.findViewById(R.id.linear_resortbasicinfo_location).performClick();
		openNext(info, CheckMapActivity.class);

		detail.findViewById(R.id.linear_checkdetail_intro_location).performClick();
		// The map screen is titled with the address, and its first overlay is a marker at the
		// resort's coordinates. The map's centre is checked against the same latitude.
		CheckMapActivity map = openNext(detail, CheckMapActivity.class);
		assertEquals("北京市怀柔区雪松岭路8号", text(map, R.id.nav_general_text_title));
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.mapview_map)).getMap();
		MarkerOptions marker = (MarkerOptions) baiduMap.getOverlays().get(0);
		// The 1e-9 tolerance asks for the coordinates as given, not a rounded nearby point.
		assertEquals(40.5231, marker.getPosition().latitude, 1e-9);
		assertEquals(116.7342, marker.getPosition().longitude, 1e-9);
		assertEquals(40.5231, baiduMap.getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void pickedDateShowsAndBookNowOpensBooking() throws Exception {
		CheckDetailActivity detail = openXslDetail();
		// skiDay supplies a day inside XSL's season, so the tap is expected to select it.
		LocalDate day = skiDay("XSL");
		tapDate(detail, day);
		// The label shows the ISO date with dots, so 2025-01-15 becomes "2025.01.15".
		assertEquals(day.toString().replace('-', '.'), text(detail, R.id.textview_checkdetail_booknow_date));
		CaldroidFragment calendar = (CaldroidFragment) detail.getSupportFragmentManager().findFragmentById(R.id.linear_checkdetail_calendar);
		// A picked day gets an entry in the calendar's background map. The key is built with a
		// full midnight time so it matches the form of the map's keys.
		assertTrue(calendar.getBackgroundForDateTimeMap().containsKey(new DateTime(day.toString() + " 00:00:00.000000000")));

		detail.findViewById(R.id.btn_checkdetail_booknow).performClick();
		// Book now carries the resort code and the picked date as a DateEntity, whose toString
		// must give the same yyyy-MM-dd text as the LocalDate.
		Intent book = nextStarted(detail, BookActivity.class);
		assertEquals("XSL", book.getStringExtra("skiResortCode"));
		DateEntity date = book.getParcelableExtra("skiDate");
		assertEquals(day.toString(), date.toString());
	}

	@Test
	public void soldOutDatesAreDisabledInTheCalendar() throws Exception {
		CheckDetailActivity detail = openXslDetail();
		CaldroidFragment calendar = (CaldroidFragment) detail.getSupportFragmentManager().findFragmentById(R.id.linear_checkdetail_calendar);
		@SuppressWarnings("unchecked")
		List<DateTime> disabled = (List<DateTime>) calendar.getCaldroidData().get(CaldroidFragment.DISABLE_DATES);
		JsonArray soldOut = soldOut("XSL");
		// The server lists two sold-out days for XSL, and each must be in DISABLE_DATES. The check
		// compares by day only, so a time part on either side does not matter.
		assertEquals(2, soldOut.size());
		for (JsonElement d : soldOut) {
			assertTrue(d + " disabled", disabled.stream().anyMatch(t -> t.isSameDayAs(new DateTime(d.getAsString()))));
		}
	}

	@Test
	public void dateOutsideWorkDaysCannotBePicked() throws Exception {
		// The detail screen is built straight from an intent carrying the same two extras a search
		// row sends, here for QSH.
		CheckDetailActivity detail = loaded(Robolectric.buildActivity(CheckDetailActivity.class,
				new Intent().setClassName("com.fennovan.lovesnow", CheckDetailActivity.class.getName())
						.putExtra("skiResortName", "青山湖滑雪场").putExtra("skiResortCode", "QSH")).setup().get());
		// season("QSH")[1] is the last open day, so the day after it (03-16 for a season ending
		// 03-15) lies outside the open days.
		tapDate(detail, season("QSH")[1].plusDays(1));
		assertNothingPicked(detail);
	}
}
