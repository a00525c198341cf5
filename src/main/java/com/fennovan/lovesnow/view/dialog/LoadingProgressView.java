package com.fennovan.lovesnow.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.nineoldandroids.animation.ObjectAnimator;

public class LoadingProgressView extends Dialog {

	private static LoadingProgressView customProgressDialog = null;
	ImageView imageView;
	AnimationDrawable animationDrawable;
	TextView tvMsg;

	ObjectAnimator rotateAnimator;

	public LoadingProgressView(Context context) {
		super(context);
	}

	public LoadingProgressView(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Stores the new dialog in a static field. setMessage, setTitile and the focus handler act on
	 * the most recently created instance, not necessarily on this one.
	 */
	public static LoadingProgressView createDialog(Context context) {
		customProgressDialog = new LoadingProgressView(context,R.style.LoadingProgessStyle);
		customProgressDialog.setContentView(R.layout.loading_progressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.3f;

		return customProgressDialog;
	}

	/**
	 * Starts a new spinner on every focus change, in place of the one before, but only after
	 * createDialog has run.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null){
			return;
		}

		// progress rotate
		imageView = (ImageView) customProgressDialog.findViewById(R.id.loadingImageView);
		// One full turn every 500 ms at constant speed. The repeat count of Integer.MAX_VALUE
		// keeps it turning until the next focus change or dismiss cancels it.
		if (rotateAnimator != null){
			rotateAnimator.cancel();
		}
		rotateAnimator = ObjectAnimator.ofFloat(imageView,"rotation",0,360);
		rotateAnimator.setDuration(500);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.setRepeatCount(Integer.MAX_VALUE);
		rotateAnimator.start();
	}

	public LoadingProgressView setTitile(String strTitle) {
		return customProgressDialog;
	}

	@Override
	public void dismiss() {
		if (rotateAnimator != null){
			rotateAnimator.cancel();
		}

		super.dismiss();
	}

	/**
	 * Returns the shared instance for chaining. The text is set only when the layout contains the
	 * message view.
	 */
	public LoadingProgressView setMessage(String strMessage) {
		tvMsg = (TextView) customProgressDialog
				.findViewById(R.id.id_tv_loadingmsg);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;
	}
}
