/*
 * Shows a bottom, full-width sheet with two image targets, imgWechat and imgSMS, and a cancel
 * button, and dims the screen behind it by half. The one-argument constructor applies the slide
 * style, inflates the layout and binds the views. setButtonListener then wires those views to the
 * caller's handlers.
 */
package com.fennovan.lovesnow.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.fennovan.lovesnow.R;

/**
 *
 * 分享二维码弹出框提示
 *
 */
public class ShareQRcodeDialog extends Dialog{

	private ImageView imgWechat;
	private ImageView imgSMS;
	private Button mBtnCancel;

	public ShareQRcodeDialog(Context context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * This constructor and the three-argument one set no content view, so the view fields stay
	 * null and setButtonListener cannot be used on such instances.
	 */
	public ShareQRcodeDialog(Context context, int theme) {
		super(context, theme);
	}

	public ShareQRcodeDialog(Context context) {
		super(context, R.style.DialogStyleWithAnimBottomInOut);
		this.setContentView(R.layout.dialog_checkqrcode_share);

		initDialog();
	}

	private void initDialog(){
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.dimAmount = 0.5f;
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		this.getWindow().setAttributes(lp);

		imgWechat = (ImageView) this.findViewById(R.id.img_wechat_checkqrcode);
		imgSMS = (ImageView) this.findViewById(R.id.img_sms_checkqrcode);
		mBtnCancel = (Button) this.findViewById(R.id.btn_checkqrcode_share_cancel);
	}

	/**
	 * The order is imgWechat, imgSMS, then cancel.
	 */
	public void setButtonListener(View.OnClickListener wechatListener,View.OnClickListener smsListener,View.OnClickListener cancelListener){
		imgWechat.setOnClickListener(wechatListener);
		imgSMS.setOnClickListener(smsListener);
		mBtnCancel.setOnClickListener(cancelListener);
	}

}
