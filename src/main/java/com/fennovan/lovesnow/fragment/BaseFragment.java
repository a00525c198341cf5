package com.fennovan.lovesnow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;

/**
 * Base of the app's fragments: keeps the inflated root view, the host activity and the shared
 * task pool.
 */
public class BaseFragment extends Fragment {

	/** Root view, set by the subclass in onCreateView. */
	protected View mMainView;
	/** Host activity, set in onAttach. */
	protected Activity mActivity;
	protected HttpTaskManager httpManager = HttpTaskManager.getInstance();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Looks a view up in the root view; valid once mMainView is set.
	 */
	protected View findViewById(int id) {
		return mMainView.findViewById(id);
	}

	/**
	 * Starts an activity that slides in from the right.
	 */
	protected void startActivityWithAnim(Intent intent) {
		startActivity(intent);
		mActivity.overridePendingTransition(R.anim.sk_slide_right_in, R.anim.sk_slide_left_out);
	}

	/**
	 * Called by the host activity on the back key.
	 * @return true if the fragment handled the key
	 */
	public boolean onBackPressed() {
		return false;
	}
}
