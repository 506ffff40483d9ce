/*
 * Shows either the user agreement or the privacy policy web page inside a WebView, chosen by an
 * int extra read in onCreate. A chrome client copies the page title into the header and drives a
 * progress bar, while the web view client set last handles certificate errors through a dialog.
 * The back key steps through the page's own history before leaving, and onDestroy blanks, detaches
 * and destroys the WebView.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

public class PrivacyPolicyActivity extends TpsBaseActivity {
	
	WebView mWebview;
	WebSettings mWebSettings;
	private ProgressBar loadingBar;
	TextView mtitle;  
	//0 显示的是用户协议， 1显示的是隐私政策
	int mType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		// A missing extra gives 0; any value other than 0, not just 1, selects the privacy link
		// below.
		mType = getIntent().getIntExtra("caller", 0);
	
		
		// The header's left button closes the screen without stepping back through WebView
		// history.
		findViewById(R.id.btnLeft_rl).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {	
				finish();
			}
		});
		
		mWebview = findViewById(R.id.webView1);
		mtitle =findViewById(R.id.title);
		loadingBar = findViewById(R.id.loading);
		
		mWebSettings = mWebview.getSettings();
		
		String url = "";
		if(mType == 0) {
			url = T(R.string.about_user_agreement_link); 
		}else {
			url = T(R.string.about_privacy_link);
		}
		mWebview.loadUrl(url);
		
		
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
		

		mWebview.setWebChromeClient(new WebChromeClient() {//监听载入当前页面的进度		

		    @Override
		    public void onReceivedTitle(WebView view, String title) {
		    	System.out.println("标题在这里");
		    	// Looked up on each callback; the page's own title replaces the header text
		    	// whenever WebView reports one.
		    	TextView webTitle = findViewById(R.id.tvTitle);
		    	webTitle.setText(title);

		    }
		    
            @Override  
            public void onProgressChanged(WebView view, int newProgress) {  
                // Progress runs from 0 to 100; the bar hides at 100 and is shown again when a
                // later load reports a lower value, for example after a link is tapped.
                if (newProgress == 100) {
                	loadingBar.setVisibility(View.GONE);
                } else {  
                    if (loadingBar.getVisibility() == View.GONE) {
                    	loadingBar.setVisibility(View.VISIBLE);  
                    } 
                    loadingBar.setProgress(newProgress); 
                }  
                super.onProgressChanged(view, newProgress);  
            }  
		});  
		
		mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            	
                // The handler is resolved only inside the dialog callbacks, so the load waits
                // until the user picks a button.
                MyTipDialog.popDialog(PrivacyPolicyActivity.this,
                        T(R.string.ssl_error),
                        R.string.ok,
                        R.string.cancel, new MyTipDialog.IDialogMethod() {
                            @Override
                            public void sure() {
                                handler.cancel();
                            }

                            @Override
                            public void cancel() {
                                // Choosing cancel also closes the screen.
                                handler.cancel();
                                PrivacyPolicyActivity.this.finish();
                            }
                        });
            }

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}
			@Override
			public void onPageFinished(WebView view, String url) {

			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops WebView history; only when none is left does the activity's default key
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
			mWebview.goBack();
			return true;
		}	else{
			return super.onKeyDown(keyCode, event);		
		}
	}

	
	@Override
	protected void onDestroy() {
		if (mWebview != null) {
			// Loading blank content stops the current page before the view is detached and
			// destroyed; nulling the field makes a second pass skip this block.
			mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);  
			mWebview.clearHistory();  
						
			((ViewGroup) mWebview.getParent()).removeView(mWebview);
			mWebview.destroy();
			mWebview = null;
		}
		super.onDestroy();
	}
}
