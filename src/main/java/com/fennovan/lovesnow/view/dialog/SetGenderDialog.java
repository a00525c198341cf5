/*
 * Offers a bottom, full-width chooser with male and female images and a cancel button. The
 * one-argument constructor inflates the layout and binds the views. setGenderSelected marks the
 * current choice by switching the two image levels.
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
 * 修改性别提示
 *
 */
public class SetGenderDialog extends Dialog{

	private ImageView imgMale;
	private ImageView imgFemale;
	private Button mBtnCancel;

	public SetGenderDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SetGenderDialog(Context context, int theme) {
		super(context, theme);
	}

	public SetGenderDialog(Context context) {
		super(context, R.style.DialogStyleWithAnimBottomInOut);
		this.setContentView(R.layout.dialog_setgender_view);

		initDialog();
	}

	private void initDialog(){
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.dimAmount = 0.5f;
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		this.getWindow().setAttributes(lp);

		imgMale = (ImageView) this.findViewById(R.id.img_male_setgender);
		imgFemale = (ImageView) this.findViewById(R.id.img_female_setgender);
		mBtnCancel = (Button) this.findViewById(R.id.btn_setgender_cancel);
	}

	/**
	 * Listeners are taken in the order male, female, cancel.
	 */
	public void setButtonListener(View.OnClickListener maleListener,View.OnClickListener femaleListener,View.OnClickListener cancelListener){
		imgMale.setOnClickListener(maleListener);
		imgFemale.setOnClickListener(femaleListener);
		mBtnCancel.setOnClickListener(cancelListener);
	}

	/**
	 * 0 sets both images to level 0, 1 raises the male image to level 1, and 2 raises the female
	 * one. Any other value leaves both levels as they were.
	 */
	public void setGenderSelected(int sexType){
		switch (sexType){
			case 0:
				imgMale.setImageLevel(0);
				imgFemale.setImageLevel(0);
				break;
			case 1:
				imgMale.setImageLevel(1);
				imgFemale.setImageLevel(0);
				break;
			case 2:
				imgMale.setImageLevel(0);
				imgFemale.setImageLevel(1);
				break;
		}
	}
}
