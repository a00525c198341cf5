/*
 * Shows a promotion page in a WebView whose URL comes from the launching intent's
 * "package_product_url" extra. A loading dialog stays up until a page finishes, and each page's
 * title replaces the header text. The chrome client must be built in onCreate before initViews,
 * because initViews hands that same client to the WebView and to MobclickAgentJSInterface. The
 * back key first steps back through the WebView's history, while the close button and
 * onBackPressed finish the screen. Page start and end are reported to MobclickAgent in onResume
 * and onPause.
 */
package com.fennovan.lovesnow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.view.dialog.LoadingProgressView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

public class PackageProductActivity extends Activity {
	
	private WebView webView;
	private LoadingProgressView progressView;
	private TextView mTextTitle;
	private ImageButton iBtnClose;
	private WebChromeClient client;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 这里必须放在setContentView之前
        getWindow().requestFeature(Window.FEATURE_PROGRESS);  
		// Adding the content view first would make the requestFeature call above throw.
		setContentView(R.layout.activity_package_product_webview);
		
		client = new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress)  
            {  
               // Passes the WebView's load percentage, multiplied by 1000, to the window progress
               // bar requested in onCreate.
               setProgress( progress * 1000 );  
            }
            
            @Override
            public void onReceivedTitle(WebView view, String title) {
            	super.onReceivedTitle(view, title);
            	// mTextTitle is already set here, since titles arrive only after initViews starts
            	// loading.
            	mTextTitle.setText(title);
            }};
        
        initViews();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        //友盟统计SDK
        MobclickAgent.onPageStart( "打包产品页-推广页" );
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	//友盟统计SDK
        MobclickAgent.onPageEnd( "打包产品页-推广页" );
        MobclickAgent.onPause(this);
	}
	
    /**
	 * * back to last page in the web view history
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed only while the WebView has history. Otherwise the key falls to the
		// default Activity handling, which can end in onBackPressed and finish.
		if ( keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() ) {
			webView.goBack();
			ret = true;
		}else
			ret = super.onKeyDown(keyCode, event);
		
		return ret;
	}
	
	@Override
	public void onBackPressed() {
		doFinishActivity();
	}

	private void doFinishActivity() {
		this.finish();
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void initViews() {
		
		//loadingView
		progressView = LoadingProgressView.createDialog(this);
        progressView.setCanceledOnTouchOutside(false);
        progressView.setMessage("正在加载");
        progressView.show();
		
        //init title 
        mTextTitle = (TextView)findViewById( R.id.nav_package_product_title );
        // This placeholder stays until onReceivedTitle delivers the page's own title.
        mTextTitle.setText( "正在努力加载中..." );
        //初始化关闭btn
        iBtnClose = (ImageButton)findViewById(R.id.nav_package_product_btn_back);	
        iBtnClose.setOnClickListener( new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				//退出当前页面
				doFinishActivity();
			}
        });
        
		//touch zoom
		webView = (WebView)findViewById( R.id.webview_package_product );
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		webView.setWebChromeClient( client );
		webView.setWebViewClient( new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each followed link loads in this same WebView. Returning true marks the
				// navigation as handled here, so no external app is chosen.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				ViewUtils.showToast(PackageProductActivity.this, "出错了！");
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {				
				super.onPageFinished(view, url);
				// Runs for every finished page, so later navigations call dismiss on a dialog that
				// is already closed.
				progressView.dismiss();
			}
		});
		// The object is not stored. It is only constructed with this WebView and the shared chrome
		// client.
		new MobclickAgentJSInterface( this, webView, client );
		webView.loadUrl( getIntent().getStringExtra( "package_product_url" ) );
	}
}
