package com.fennovan.lovesnow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports every change of its horizontal scroll position.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

	private Callbacks mCallbacks;

	public ObservableHorizontalScrollView(Context context) {
		super(context);
	}

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallbacks != null) {
			mCallbacks.onScrollChanged(l);
		}
	}

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	/**
	 * Receives the new horizontal scroll position.
	 */
	public interface Callbacks {
		void onScrollChanged(int scrollX);
	}
}
