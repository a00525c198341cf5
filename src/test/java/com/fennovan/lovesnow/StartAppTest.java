/*
 * Checks the app's start path with Robolectric. After the main looper advances three seconds, the
 * splash opens the guide on a first open, and the guide's last-page arrow clears the first-open
 * flag and opens the main screen. A later open goes from the splash straight to the main screen.
 * The first test also prints each screen it reaches and the hot resort names read from the list.
 */
package com.fennovan.lovesnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovan.lovesnow.activity.GuideActivity;
import com.fennovan.lovesnow.activity.LoadingActivity;
import com.fennovan.lovesnow.activity.MainActivity;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: splash, the guide on the first open, then the main screen with the hot resorts.
 * Also the README's start command: it prints each screen it reaches and what it shows.
 */
public class StartAppTest extends AppTestSupport {

	@Test
	public void firstOpenShowsGuideThenMainScreenWithHotResorts() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		System.out.println("Screen: LoadingActivity (splash)");
		// The splash moves on only when the main looper's clock is advanced, here by three
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		GuideActivity guide = openNext(loading, GuideActivity.class);
		System.out.println("Screen: GuideActivity (first open, five pages)");

		HorizontalScrollView pages = (HorizontalScrollView) guide.findViewById(R.id.hscrollview_guide);
		// One pixel past four screen widths lies inside the fifth page, so the guide is on its
		// last page before the arrow is tapped.
		pages.scrollTo(4 * guide.getResources().getDisplayMetrics().widthPixels + 1, 0);
		idle();
		guide.findViewById(R.id.guide_iv_page1_arrow).performClick();
		assertFalse(new CommonPreferenceDAO(guide).isFirstOpen());
		final MainActivity main = openNext(guide, MainActivity.class);

		final ListView list = (ListView) main.findViewById(R.id.listview_main_content_skiresort);
		waitUntil("the hot resorts", () -> list.getAdapter().getCount() > 2);
		System.out.println("Screen: MainActivity, hot resorts:");
		StringBuilder names = new StringBuilder();
		// Names are read from position 2, where the resort rows begin, and are printed together
		// after the loop.
		for (int i = 2; i < list.getAdapter().getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textview_main_listitem_name);
			names.append(name.getText()).append('\n');
		}
		System.out.print(names);
		assertTrue(names.toString().contains("雪松岭滑雪场"));
	}

	@Test
	public void guideTakesAFlingForwardAndASlowDragBackIntoPageThree() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		HorizontalScrollView pages = (HorizontalScrollView) guide.findViewById(R.id.hscrollview_guide);
		int width = guide.getResources().getDisplayMetrics().widthPixels;
		// The pages are dragged back from the middle of page two in tenth-of-a-width steps, for
		// example 1620 down to 108 on a 1080-pixel screen. They are then moved just past the
		// starts of pages three and four, and none of this may finish the guide.
		pages.scrollTo(width * 3 / 2, 0);
		for (int x = width * 3 / 2; x > 0; x -= width / 10) {
			pages.scrollTo(x, 0);
		}
		pages.scrollTo(2 * width + 1, 0);
		pages.scrollTo(3 * width + 1, 0);
		idle();
		assertFalse(guide.isFinishing());
	}

	@Test
	public void laterOpenGoesStraightToMainScreen() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// With the first-open flag cleared, a new splash screen goes to the main screen instead of
		// the guide.
		new CommonPreferenceDAO(loading).setNotFirstOpen();
		loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}
}
