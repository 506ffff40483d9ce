/*
 * Shows a cloud-storage H5 page in a WebView for the device whose id arrives in the intent.
 * onCreate wires the back, close and refresh buttons, then initWidget resolves the device,
 * registers m_handler with LibImpl and loads the index page. loadUrlWebView picks the test or
 * production host from Config.m_enable_test_mode, re-applies the WebView settings, JS bridge and
 * clients, then loads the URL. Back navigation, from the button or the hardware key, uses the page
 * title shown in mtitle to choose between closing, reloading the index and stepping back in
 * history.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.AndroidJsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：4g云生活页面</p>
 */
public class WebViewCS extends TpsBaseActivity {
    /**
     * 缓存中权限信息长度
     */
    public static final int H5_AUTH_INFO_SIZE = 256;

    private static String TAG = "com.ixletro.app.ixletro.ui.WebViewCS";
    MyRelativeLayout backButton_rl;
    MyRelativeLayout close_rl;
    MyRelativeLayout refresh_rl;
    WebView mWebview;
    WebSettings mWebSettings;
    private ProgressBar loadingBar;
    TextView mtitle;
    /**
     * Resolved in initWidget; a null device closes the activity, otherwise its serial number is
     * read in initH5CallFunction.
     */
    public PlayerDevice m_dev;
    String m_device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WebViewCS.this.setStatusBarColorForWebView();//修改状态栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_4g);
        // Clears web storage for all origins, so each opening of this screen starts without H5
        // data stored by earlier visits.
        WebStorage.getInstance().deleteAllData();
        backButton_rl = findViewById(R.id.btnLeft_rl);
        backButton_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same three-way choice as onKeyDown; with no web history the button simply closes
                // the screen.
                if (mWebview != null && mWebview.canGoBack()) {
                    if (isGoToFinish()) {
                        finish();
                    } else if (isGoToHomePage()) {
                        // On the purchase page the index is loaded fresh instead of walking back
                        // through history.
                        loadUrl();
                    } else {
                        mWebview.goBack();
                    }
                } else {
                    finish();
                }
            }
        });
        close_rl = findViewById(R.id.btnClose_rl);
        close_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refresh_rl = findViewById(R.id.btnRight_rl);
        refresh_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebview != null) mWebview.reload();
            }
        });
        // These views must be found before initWidget, because loading uses mWebview and the back
        // logic reads mtitle.
        mWebview = findViewById(R.id.webView1);
        mtitle = findViewById(R.id.tvTitle);
        loadingBar = findViewById(R.id.loading);

        initWidget();
    }

    /**
     * 管理页面是否可以返回
     */
    private boolean isGoToHomePage() {
        // True when the current page title equals the purchase-page string; back then reloads the
        // index rather than going back.
        return mtitle.getText().equals(mResources.getString(R.string.cloud_services_purchase));
    }

    /**
     * 购买页面是否可以返回
     */
    private boolean isGoToFinish() {
        // True when the title equals the cloud-services string, i.e. the index page; back then
        // closes the activity.
        return mtitle.getText().equals(mResources.getString(R.string.cloud_services));
    }

    /**
     * 加载页面
     */
    private void loadUrl() {
        loadUrlWebView("/cloud-storage/index");
    }

    /**
     * 请求网络
     *
     * @param path page path on the H5 host
     */
    private void loadUrlWebView(String path) {
        // The test host is the default and is replaced by the production host unless test mode is
        // enabled.
        String base = "h5-test.vendor.example";
        if (!Config.m_enable_test_mode) {
            base = "h5.vendor.example";
        }
        // For example, the path /cloud-storage/index is appended to the chosen host after the
        // https scheme.
        String url = "https://" + base + path;
        // Runs on every load, including the back-to-index reload, so settings, the JS interface
        // and both clients are set again each time.
        initWebView();
        mWebview.loadUrl(url);
    }

    protected void initWidget() {
        // The device id comes from the intent extra and is looked up in Global's device list.
        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_dev = Global.getDeviceById(m_device_id);
        if (m_dev == null) {
            // Without a device the activity closes before registering m_handler or loading
            // anything; the return keeps startView from running.
            toast("m_dev is null!");
            finish();
            return;
        }
        // Paired with removeHandler in onDestroy; onResume also calls addHandler.
        LibImpl.getInstance().addHandler(m_handler);
        startView();
    }

    private void startView() {
        loadUrl();
    }

    /**
     * h5调用
     */
    private void initH5CallFunction() {
        // Page scripts reach AndroidJsUtil through the global name client; the interface becomes
        // visible to pages loaded after this call, so it is added before loadUrl.
        mWebview.addJavascriptInterface(new AndroidJsUtil(this), "client");

        // GetH5AuthInfo fills this fixed buffer; trim drops the zero padding, so the logged length
        // counts only the filled characters.
        byte[] authInfo = new byte[H5_AUTH_INFO_SIZE];
        LibImpl.getInstance().getFuncLib().GetH5AuthInfo(authInfo);
        // 只记录长度，不记录权限信息本身
        Log.e("AndroidJs", "getAuthInfo authInfo length:" + new String(authInfo).trim().length());

        // Logged as "0" when there is no device.
        String sn = "0";
        if (m_dev != null) {
            sn = m_dev.m_dev.getDevSN();
        }
        Log.e("AndroidJs", "getDeviceSN sn:" + sn);
    }

    private void initWebView() {
        mWebSettings = mWebview.getSettings();// 得到webView的设置选项
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setJavaScriptEnabled(true);
        initH5CallFunction();
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        // Pages are always fetched from the network rather than served from the WebView cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, hence the version check.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Together with overview mode the page is laid out at its own viewport width and zoomed
        // out to fit the screen.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        mWebSettings.setDisplayZoomControls(false);
        mWebview.requestFocus();
        mWebview.setWebViewClient(new WebViewClient() { // 监听WebView运行情况
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "setWebViewClient url:" + url);

                // APK links, whether ending in .apk or with a query after it, go to an ACTION_VIEW
                // intent; returning true stops the WebView from loading them.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                } else if (url.contains(".apk?")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }


                // Payment-app schemes are handed to an external app; startActivity throws when no
                // app can handle the intent, which lands in the catch below.
                try {
                    // 支付宝或者是微信
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // A tip dialog appears only when the matching app check reports the app
                    // missing; with an empty message nothing is shown, and returning false lets
                    // the WebView handle the URL itself.
                    String message = "";
                    if (url.startsWith("weixin://") && !LoginActivity.isWeixinAvilible(MainActivity2.m_this)) {
                        // Only for the weixin scheme does the WebView also step back to the
                        // previous page.
                        mWebview.goBack();
                        message = Global.m_res.getString(R.string.weixin_not_installed);
                    }
                    if (url.startsWith("alipays://") && !LoginActivity.isAliPayInstalled(MainActivity2.m_this)) {
                        message = Global.m_res.getString(R.string.alipay_not_installed);
                    }
                    if (!message.isEmpty()) {
                        MyTipDialog.popDialogForLogin(WebViewCS.this, //context
                                Global.m_res.getString(R.string.dlg_tip),
                                message,
                                Global.m_res.getString(R.string.sure),
                                new MyTipDialog.IDialogMethod() {
                                    @Override
                                    public void sure() {

                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                    }

                    return false;
                }

                // Requests to this payment host are reloaded with an explicit Referer header;
                // other URLs fall through to a plain load.
                if (url.contains("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "http://iotpay.vendor.example");
                    view.loadUrl(url, extraHeaders);
                    return true;
                }

                // Every remaining URL is loaded inside this same WebView instead of an outside
                // browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url,Bitmap favicon) {
                Log.i(TAG, "onPageStarted setWebViewClient url:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "onPageFinished setWebViewClient url:" + url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Either button cancels the failed load; the cancel button also closes the
                // activity.
                MyTipDialog.popDialog(WebViewCS.this,
                        T(R.string.ssl_error),
                        R.string.ok,
                        R.string.cancel,
                        new MyTipDialog.IDialogMethod() {
                            @Override
                            public void sure() {
                                handler.cancel();
                            }

                            @Override
                            public void cancel() {
                                handler.cancel();
                                WebViewCS.this.finish();
                            }
                        }
                );
            }
        });
        // 监听页面加载情况
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title shown here is what isGoToFinish and isGoToHomePage compare against.
                mtitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it again and sets its progress, so
                // each new load brings the bar back.
                if (newProgress == 100) {
                    loadingBar.setVisibility(View.GONE);
                } else {
                    if (loadingBar.getVisibility() == View.GONE) loadingBar.setVisibility(View.VISIBLE);
                    loadingBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 点击返回上一级
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键退回
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            // Only reached when the WebView has history; otherwise the key falls through to
            // default handling, which closes the screen.
            if (isGoToFinish()) {
                finish();
            } else if (isGoToHomePage()) {
                loadUrl();
            } else {
                mWebview.goBack();
            }
            // Consumes the back key so the activity stays open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            // The page is blanked and history cleared, then the WebView is detached from its
            // parent before destroy and the field set to null.
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();

            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
        // Stops LibImpl delivering messages to this screen once it is gone.
        LibImpl.getInstance().removeHandler(m_handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers m_handler each time the screen returns to the foreground.
        LibImpl.getInstance().addHandler(m_handler);
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
