/*
 * Shows a help page in a WebView, taking the URL from the "caller" intent extra; without one the
 * page stays blank. initWebView turns on JavaScript, database and DOM storage, fits wide pages to
 * the screen with pinch zoom but no zoom buttons, ties a progress bar to load progress and shows a
 * dialog on SSL errors. The back key steps back through the WebView history before it closes the
 * screen. onDestroy empties the WebView, detaches it and destroys it.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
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
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

public class HelpActivity extends TpsBaseActivity{


    WebView mWebview;
    WebSettings mWebSettings;
    TextView mtitle;
    private ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        MyRelativeLayout btnLeft = this.findViewById(R.id.btnLeft_rl);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = this.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.tv_help);

        mWebview = findViewById(R.id.webView1);
        mtitle = findViewById(androidx.loader.R.id.title);
        loadingBar=findViewById(R.id.loading);
        initWebView();
        // The extra named "caller" carries the page URL.
        String url = getIntent().getStringExtra("caller");
        if (url == null)
            return;
        mWebview.loadUrl(url);
    }

    private void initWebView() {
        mWebSettings = mWebview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setBlockNetworkImage(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, pages loaded over HTTPS may also load plain HTTP resources.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebSettings.setUseWideViewPort(true); // 处理 meta viewport
        mWebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);//默认缩放框不显示

        mWebSettings.setAppCacheEnabled(true);
        mWebview.requestFocus();
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                System.out.println("标题在这里");
                mtitle.setText(title);

            }

            // At 100 the bar hides; any lower value shows it again and sets its progress, so each
            // new navigation brings the bar back.
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    loadingBar.setVisibility(View.GONE);
                } else {
                    if (loadingBar.getVisibility() == View.GONE)
                        loadingBar.setVisibility(View.VISIBLE);
                    loadingBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            }
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                MyTipDialog.popDialog(HelpActivity.this, TpsBaseActivity.T(R.string.ssl_error), R.string.ok, R.string.cancel,
                        new MyTipDialog.IDialogMethod() {
                            @Override
                            public void sure() {

                                handler.cancel();

                            }

                            @Override
                            public void cancel() {

                                handler.cancel();
                                finish();
                            }
                        });
            }
        });

    }

    //覆写返回事件，按返回键时触发webview的返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity only once the WebView has no history left to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            // The WebView is emptied and removed from its parent before destroy, because it must
            // be detached from the view tree when destroyed; the field is then nulled.
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();

            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }
}
