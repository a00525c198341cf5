/*
 * Edits the nickname in a centred, full-width dialog with a text field and yes/no buttons. The
 * one-argument constructor inflates the layout and binds the views. setText pre-fills the field,
 * and getNickname reads it back when the user confirms.
 */
package com.fennovan.lovesnow.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.util.StringUtils;

//个人信息--设置昵称
public class SetNicknameDialog extends Dialog{

    private EditText mEditText;
    private Button mBtnNo;
    private Button mBtnYes;

    public SetNicknameDialog(Context context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SetNicknameDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only this constructor applies the dialog style and binds the views; the others leave the
     * fields null.
     */
    public SetNicknameDialog(Context context) {
        super(context, R.style.DialogStyleWithAnimTopInBottomOut);
        this.setContentView(R.layout.dialog_setnickname_view);

        initDialog();
    }

    private void initDialog(){
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.getWindow().setAttributes(lp);

        mBtnYes = (Button) this.findViewById(R.id.btn_setnickname_yes);
        mBtnNo = (Button) this.findViewById(R.id.btn_setnickname_no);
        mEditText = (EditText) this.findViewById(R.id.edittext_userinfo_nickname);
    }

    public void setText(String text){
        mEditText.setText(text);
    }

    public String getNickname(){
        // Leading and trailing whitespace is removed before StringUtils.filterString sees the
        // text, so "  snow  " reaches the filter as "snow".
        String str = mEditText.getText().toString().trim();
        return StringUtils.filterString(str);
    }

    /**
     * The no listener comes first and the yes listener second, as in BaseDialog.
     */
    public void setButtonListener(View.OnClickListener nolistener,View.OnClickListener yeslistener){
        mBtnNo.setOnClickListener(nolistener);
        mBtnYes.setOnClickListener(yeslistener);
    }
}
