/*
 * Shows a centred notice with a disclaimer text, agree and cancel buttons, and an image button
 * standing for having read the notice. The one-argument constructor inflates the layout, dims the
 * background by half and then binds the views. The other constructors do none of this, so the
 * getter, setButtonListener and setTextDisclaimer rely on the one-argument form.
 */
package com.fennovan.lovesnow.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennovan.lovesnow.R;

/**
 *
 * 下订单前进行的提示，要求仔细阅读滑雪info与准备物品
 * 并进行了解一下滑雪风险
 *
 */
@Deprecated

public class NoticeDialogForDetail extends Dialog{

	private Button btnAgree;
	private Button btnCancel;
	private ImageButton iBtnHasRead;

	private TextView mTextDisclaimer;



	public NoticeDialogForDetail(Context context, boolean cancelable,
                                 DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public NoticeDialogForDetail(Context context, int theme) {
		super(context, theme);
	}

	public NoticeDialogForDetail(Context context) {
		super(context, R.style.DialogStyle);
		this.setContentView(R.layout.dialog_detail_notice);

		WindowManager.LayoutParams lp = this.getWindow()
				.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		this.getWindow().setAttributes(lp);

		initDialog();
	}

	public ImageButton getiBtnHasRead() {
		return iBtnHasRead;
	}

	private void initDialog(){
		btnAgree = (Button) this.findViewById(R.id.btn_notice_agree);
		btnCancel = (Button) this.findViewById(R.id.btn_notice_cancel);
		iBtnHasRead = (ImageButton) this.findViewById(R.id.btn_notice_hasread);

		// The has-read button's drawable starts at level 1; getiBtnHasRead hands the button out so
		// its click listener can read or switch that level.
		iBtnHasRead.getDrawable().setLevel(1);

		mTextDisclaimer = (TextView) this.findViewById(R.id.textview_resortdetail_disclaimer);
	}


	/**
	 * The order is agree, cancel, then the has-read image button, unlike BaseDialog, which takes
	 * no before yes.
	 */
	public void setButtonListener(View.OnClickListener yeslistener,View.OnClickListener nolistener,View.OnClickListener ibClickListener){
		btnAgree.setOnClickListener(yeslistener);
		btnCancel.setOnClickListener(nolistener);
		iBtnHasRead.setOnClickListener(ibClickListener);
	}

	public void setTextDisclaimer(String strText){
		mTextDisclaimer.setText(strText);
	}
}
