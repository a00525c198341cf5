/*
 * Shows a centred yes/no confirmation box with a title line over two buttons and dims the screen
 * behind it by half. Only the one-argument constructor applies the dialog style, inflates the
 * layout and looks up the views. The other two constructors leave the view fields null, so
 * setTitle and setButtonListener work only on instances built with the one-argument form.
 */
package com.fennovan.lovesnow.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fennovan.lovesnow.R;

/**
 * 界面效果为中间的一个弹出框，上为文字说明，下为两个图标，yes or no.
 * 该类的两个button均需要添加监听，顾只做了一个接口，想要扩展不同的监听性能，需要显性添加相应的监听接口
 *
 */
public class BaseDialog extends Dialog{

	private Button mBtnNo;
	private Button mBtnYes;

	private TextView mTextTitle;

	public BaseDialog(Context context, boolean cancelable,
                      DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public BaseDialog(Context context) {
		super(context, R.style.DialogStyle);
		this.setContentView(R.layout.base_dialog_view);

		initDialog();
	}

	private void initDialog(){
		WindowManager.LayoutParams lp = this.getWindow()
				.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		this.getWindow().setAttributes(lp);

		mBtnYes = (Button) this.findViewById(R.id.btn_base_dialog_yes);
		mBtnNo = (Button) this.findViewById(R.id.btn_base_dialog_no);
		mTextTitle = (TextView) this.findViewById(R.id.base_dialog_title);
	}


	/**
	 * Overloads Dialog.setTitle with a String parameter, so a String argument fills the layout's
	 * title TextView rather than the window title.
	 */
	public void setTitle(String title){
		mTextTitle.setText(title);
	}

	/**
	 * The no listener comes first and the yes listener second.
	 */
	public void setButtonListener(View.OnClickListener nolistener,View.OnClickListener yeslistener){
		mBtnNo.setOnClickListener(nolistener);
		mBtnYes.setOnClickListener(yeslistener);
	}

}
