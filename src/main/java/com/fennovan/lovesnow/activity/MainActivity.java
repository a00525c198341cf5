package com.fennovan.lovesnow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.fragment.MainPageFragment;
import com.fennovan.lovesnow.fragment.MenuFragment;
import com.fennovan.lovesnow.util.DensityUtil;
import com.fennovan.lovesnow.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Main screen: the hot-resort page on top of the side menu. Opening the menu slides the page to
 * the right and shows the menu beneath it.
 */
public class MainActivity extends FragmentActivity implements MainPageFragment.OnNavigationBackPressed {

	/** Part of the page that stays visible at the right edge while the menu is open, in dp. */
	private static final int CONTENT_VISIBLE_DP = 60;
	/** Time in which a second back key leaves the app, in milliseconds. */
	private static final long EXIT_INTERVAL = 2000;

	private View mMenuContainer;
	private View mContentContainer;
	private MainPageFragment mMainPageFragment;
	private boolean isMenuShowing = false;
	private long lastBackPressedTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_view);
		mMenuContainer = findViewById(R.id.frame_main_menu);
		mContentContainer = findViewById(R.id.frame_main_content);

		FragmentManager fragmentManager = getSupportFragmentManager();
		if (savedInstanceState == null) {
			mMainPageFragment = new MainPageFragment();
			fragmentManager.beginTransaction()
					.add(R.id.frame_main_menu, new MenuFragment(), MenuFragment.TAG)
					.add(R.id.frame_main_content, mMainPageFragment)
					.commit();
		} else {
			mMainPageFragment = (MainPageFragment) fragmentManager.findFragmentById(R.id.frame_main_content);
		}
		handleIntentSource(getIntent());
	}

	/**
	 * Reached through FLAG_ACTIVITY_CLEAR_TOP (the activity is singleTop) after login or register
	 * and after a payment; the extra "new_intent_source" tells where the user came from.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntentSource(intent);
	}

	/**
	 * Returns to where the user was: the menu for its user row (1), its orders row (3) and a
	 * payment made from an order's detail (258); the page for the promotion (4) and a payment
	 * made while booking (257). The menu reloads the login state, badge and city on resume.
	 */
	private void handleIntentSource(Intent intent) {
		switch (intent.getIntExtra("new_intent_source", -1)) {
		case 1:
		case 3:
		case 258:
			showMenu(true);
			break;
		case 4:
		case 257:
			showMenu(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The two fragments log their own pages.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The menu button of the page opens the menu, or closes it when it is open.
	 */
	@Override
	public void onNavigationBackPressed() {
		showMenu(!isMenuShowing);
	}

	/**
	 * Opens or closes the menu by sliding the page aside.
	 */
	private void showMenu(boolean show) {
		isMenuShowing = show;
		if (show) {
			mMenuContainer.setVisibility(View.VISIBLE);
			int width = getResources().getDisplayMetrics().widthPixels;
			mContentContainer.setTranslationX(width - DensityUtil.dip2px(this, CONTENT_VISIBLE_DP));
		} else {
			mContentContainer.setTranslationX(0);
			mMenuContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The back key closes the menu first. Otherwise the page gets it: it closes its promotion
	 * overlay and always reports the key as handled, so leaving the app takes a second back key
	 * within two seconds.
	 */
	@Override
	public void onBackPressed() {
		if (isMenuShowing) {
			showMenu(false);
			return;
		}
		if (mMainPageFragment != null && mMainPageFragment.onBackPressed()) {
			long now = System.currentTimeMillis();
			if (now - lastBackPressedTime < EXIT_INTERVAL) {
				finish();
			} else {
				lastBackPressedTime = now;
				ViewUtils.showToast(this, "再按一次退出程序");
			}
		} else {
			super.onBackPressed();
		}
	}
}
