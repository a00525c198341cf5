/*
 * Shows the payment-success screen with the "skiDate" extra followed by a fixed phrase. The back
 * key does nothing here. The finish button returns to MainActivity and marks the intent with
 * source 258 when the screen was reached from order detail, or 257 otherwise.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付成功页面
 * */
public class PaySucceedActivity extends Activity {
	
	private ImageButton iBtnCheck;
	private TextView mTextDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_succeed_view);
		
		initViews();
		
		bindAction();
	}
	
	@Override
	public void onBackPressed() {
		// Swallowing back means the only way out is the finish button, which goes through
		// MainActivity.
		return;
	}
	
	private void initViews() {
		iBtnCheck = (ImageButton)findViewById(R.id.nav_pay_succeed_btn_finish);
		mTextDate = (TextView) findViewById(R.id.textview_pay_succeed_date);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        //友盟统计SDK
        MobclickAgent.onPageStart( "支付成功页" );
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	//友盟统计SDK
        MobclickAgent.onPageEnd( "支付成功页" );
        MobclickAgent.onPause(this);
	}
	
	private void bindAction() {
		iBtnCheck.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The flag is read at click time. If the extra is absent it defaults to false,
				// which selects 257.
				boolean isFromOrderDetail = getIntent()
						.getBooleanExtra( "from_orderdetail_to_paysucceed", false );
				
				Intent intent = new Intent( PaySucceedActivity.this, MainActivity.class );
				// With CLEAR_TOP, an existing MainActivity in the task has the activities above
				// it, this one included, finished.
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				if ( isFromOrderDetail )
					intent.putExtra( "new_intent_source", 258 );
				else
					intent.putExtra( "new_intent_source", 257 );
				startActivity( intent );
			}
		});
		
		mTextDate.setText( getIntent().getStringExtra( "skiDate" ) + "    不见不散" );
	}
}
