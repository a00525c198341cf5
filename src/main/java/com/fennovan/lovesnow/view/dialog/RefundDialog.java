/*
 * Presents a list of refund entries with confirm and cancel buttons in a full-width, centred
 * dialog. Setup runs in two steps. First the one-argument constructor inflates the layout and
 * sizes the window. Then initDialog binds the buttons and list and attaches a
 * RefundListviewAdapter built from the entries. setListener, getAdapter and setButtonText read
 * fields that initDialog fills, so they must be called after it.
 */
package com.fennovan.lovesnow.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.adapter.RefundListviewAdapter;
import com.fennovan.lovesnow.model.RefundInfoEntity;

import java.util.List;

public class RefundDialog extends Dialog {

	private ListView			mListView;
	private Button				yesButton;
	private Button				noButton;

	private List<RefundInfoEntity>	mList;
	/**
	 * Kept because the adapter, created later in initDialog, needs a Context.
	 */
	private Context				context;

	private RefundListviewAdapter mAdapter;

	public RefundDialog(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public RefundDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public RefundDialog(Context context) {
		super(context, R.style.DialogStyleWithAnimTopInBottomOut);
		this.context = context;
		this.setContentView(R.layout.dialog_refund_orderdetail_view);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		// The window spans the screen's width and is only as tall as its content.
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		this.getWindow().setAttributes(lp);
	}

	public void initDialog(List<RefundInfoEntity> list) {
		this.mList = list;
		yesButton = (Button) this.findViewById(R.id.btn_dialog_refund_yes);
		noButton = (Button) this.findViewById(R.id.btn_dialog_refund_no);

		mListView = (ListView) this.findViewById(R.id.listview_dialog_refund);

		mAdapter = new RefundListviewAdapter(context, list);
		mListView.setAdapter(mAdapter);
	}

	public void setListener(View.OnClickListener ylistener,
			View.OnClickListener nlistener, AdapterView.OnItemClickListener lvListener) {
		yesButton.setOnClickListener(ylistener);
		noButton.setOnClickListener(nlistener);

		mListView.setOnItemClickListener(lvListener);
	}

	public RefundListviewAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Rewrites the confirm label with the adapter's selected count, so two selected entries give
	 * 确认(2). It has to be called again after each selection change for the count to stay current.
	 */
	public void setButtonText(){
		yesButton.setText("确认("+mAdapter.getSelectedIndex().size()+")");
	}
}
