/*
 * Shows the web pages for a 4G device's data plan in an embedded WebView, signs the pages in
 * through cookies and routes back, refresh and link navigation. The "caller" extra picks the mode;
 * initWidget resolves the device and startView either loads a page at once or first fetches the
 * SIM card ID and the plan info. Those replies come back through handleMessage, which dismisses
 * the shared progress dialog and, once the card passes its checks, calls loadUrl. loadUrlWebView
 * reads the native session data, rebuilds the WebView settings, writes cookies and only then loads
 * the page. The flag m_is_getting_combo_info links each plan-info request to the one reply it
 * accepts.
 */
package com.ixletro.app.ixletro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WebView4G extends TpsBaseActivity {
    /**
     * Tell messageBox what its timeout should do: retry the plan request after a card-ID wait, or
     * give up after a plan-info wait.
     */
    public static final int MESSAGE_BOX_GET_COMBO = 1;
    public static final int MESSAGE_BOX_GET_ICCID = 0;

    WebView mWebview;
    /**
     * Card ID read from the device-settings reply; it is only logged here, and the later checks
     * read m_dev.m_4gComboInfo.
     */
    String mICCID = "";
    MyRelativeLayout backButton_rl;
    MyRelativeLayout close_rl;
    MyRelativeLayout refresh_rl;

    WebSettings mWebSettings;
    TextView mtitle;
    private ProgressBar loadingBar;
    /**
     * One progress dialog for every wait; each messageBox call replaces its timeout callback, so
     * only the latest wait's timeout action runs.
     */
    private ProgressDialog mTipDlg;
    private static final String TAG = WebView4G.class.getName();
    String m_device_id;
    /**
     * Keeps its last value: loadUrl sets it only for types 0 to 3, so any other type reuses the
     * old path, which starts empty and gives just the server root.
     */
    private String m_view_url="";
    /**
     * Mode from the "caller" extra, default 0; it decides the device source, the start page, the
     * cookies and the checks run after the plan reply.
     */
    private int m_view_type=0;
    /**
     * Set just before each plan-info request and cleared by the first matching reply, so a plan
     * reply that arrives when no request is pending is dropped.
     */
    private boolean m_is_getting_combo_info = false;
    /**
     * May stay null only in mode 2, because initWidget finishes the screen for modes 0, 1 and 3
     * without a device; code that reads it is reached only in those modes.
     */
    PlayerDevice m_dev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColorForWebView();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_4g);

        // Read before initWidget runs, because both the device lookup and the first page depend on
        // it.
        m_view_type= getIntent().getIntExtra("caller",0);

        backButton_rl = findViewById(R.id.btnLeft_rl);
        backButton_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no WebView history the button closes the screen; otherwise the page title
                // decides between closing, going back to the entry page or stepping back one page.
                if (mWebview != null && mWebview.canGoBack()) {
                    if (isGoToFinish()) {
                        finish();
                    } else if (isGoToHomePage()) {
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
                if (mWebview != null) {
                    // The title comes from onReceivedTitle, so it is compared with localized
                    // string resources; on the purchase page, refresh opens the package list
                    // instead of reloading the same address.
                    if (mtitle.getText().equals(
                            mResources.getString(R.string.combo_purchase))) {
                        loadUrlWebView("/h5-web/traffic-package");
                    } else {
                        mWebview.reload();
                    }
                }
            }
        });

        mWebview = findViewById(R.id.webView1);
        mtitle = findViewById(R.id.tvTitle);
        loadingBar = findViewById(R.id.loading);

        // Runs after all views are found, because startView may load a page into mWebview at once.
        initWidget();
    }

    /**
     * The purchase and special-offer pages count as sub-pages: back reloads the mode's entry page
     * through loadUrl rather than walking back through history.
     */
    private boolean isGoToHomePage() {
        if (mtitle.getText()
                .equals(mResources.getString(R.string.combo_purchase))
                || mtitle
                .getText()
                .equals(mResources.getString(R.string.combo_special))) {
            return true;
        }
        return false;

    }

    /**
     * Pages with these titles are entry pages, so back leaves the screen instead of walking back
     * into earlier history.
     */
    private boolean isGoToFinish() {
        if (mtitle.getText().equals(
                mResources.getString(R.string.combo_info))
                || mtitle.getText().equals(
                mResources.getString(R.string.combo_zero_purchase))
                || mtitle.getText().equals(
                mResources.getString(R.string.combo_manage))) {
            return true;
        }
        return false;
    }

    /**
     * Maps the mode and card state to a path. For example, mode 1 with an activated card gives
     * "/h5-web/traffic-manage", while a card that is not activated goes to the zero-buy or root
     * purchase page, like mode 0.
     */
    private void loadUrl() {
        if (m_view_type == 2) { // 我的订单
            m_view_url="/h5-web/my-orders";
        } else if (m_view_type == 0 || m_view_type == 3 ) { // 流量购买
            // Modes 0 and 3 read m_dev here; initWidget has already ended the screen if it was
            // null.
            if (CloudAnd4gUtils.isZeroBuy(m_dev))
                m_view_url="/h5-web/zero-buy";
            else
                m_view_url="/h5-web/";
        } else if (m_view_type == 1) { // 流量总览
            if (CloudAnd4gUtils
                    .isNotActivationCard(m_dev)) {
                if (CloudAnd4gUtils
                        .isZeroBuy(m_dev)) {
                    m_view_url="/h5-web/zero-buy";
                } else {
                    m_view_url="/h5-web/";
                }
            } else {
                m_view_url="/h5-web/traffic-manage";
            }
        }
        loadUrlWebView(m_view_url);
    }

    private void loadUrlWebView(String pUrl) {
        // The native call fills fixed 64-byte buffers with NUL-terminated text, so each value must
        // be shorter than 64 bytes and end with a NUL.
        byte[] domainBuf = new byte[64];
        byte[] sessionBuf = new byte[64];
        byte[] userIdBuf = new byte[64];
        LibImpl.getInstance().getFuncLib().GetUserIDInfo(domainBuf, sessionBuf, userIdBuf);
        // Decoded with the platform default charset; the text after the first NUL is buffer
        // padding and is cut off below.
        String pSvrDomainPadded = new String(domainBuf);
        String pSessionIdPadded = new String(sessionBuf);
        String pUserIdPadded = new String(userIdBuf);
        // indexOf returns -1 when no NUL is found, and substring then throws, so the native side
        // must NUL-terminate every buffer.
        String pSvrDomain = pSvrDomainPadded.substring(0, pSvrDomainPadded.indexOf('\0'));
        String pSessionId = pSessionIdPadded.substring(0, pSessionIdPadded.indexOf('\0'));
        String pUserId = pUserIdPadded.substring(0, pUserIdPadded.indexOf('\0'));

        Log.i(TAG, "pSvrDomain:" + pSvrDomain + " pUserId:" + pUserId);
        String urlPath = "http://" + pSvrDomain + pUrl;
        // Runs on every load, so each page load applies the settings again and installs new
        // clients on the view.
        initWebView();
        // Cookies are written before loadUrl so that the first request already carries the session
        // and user values.
        setAppInfoCookies(pSvrDomain, pSessionId, pUserId);
        mWebview.loadUrl(urlPath);
    }

    protected void initWidget() {
        // Created before any early return, so onDestroy can always dismiss it.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);

        // Mode 3 takes the device object from the 4G setup step's static field instead of looking
        // it up by ID, so m_device_id stays null in that mode.
        if (m_view_type== 3)
            m_dev = WifiEtcUI_STEP3_FourG.mAddingPlayerDevice;
        else {
            m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
            m_dev = Global.getDeviceById(m_device_id);
        }
        // Mode 2 can go on without a device, because the orders page and its cookies never read
        // m_dev.
        if (m_dev == null) {
            if (m_view_type == 0 || m_view_type == 1 || m_view_type == 3) {
                toast("m_dev is null!");
                finish();
                return;
            }
        }

        // Registered before startView, so replies to the requests it sends can reach
        // handleMessage.
        LibImpl.getInstance().addHandler(m_handler);
        startView();
    }

    // 获取流量信息
    private void startView() {
        Log.i(TAG, "startView m_view_type:"+m_view_type);
        // Modes 2 and 3 skip all card checks and load at once.
        if (m_view_type== 2 || m_view_type== 3) {
            loadUrl();
        }
        else {
            // A connected, authenticated device is asked for its settings first, which leads to
            // onGetIoTSetting; otherwise the plan info is requested straight away with the shorter
            // timeout path.
            if (m_dev.m_connect_ok && !m_dev.m_auth_failed) {
                loadData();
            } else {
                // Set before the request so that a fast reply is not rejected by handleMessage.
                m_is_getting_combo_info = true;
                CloudAnd4gUtils.getComboInfo(m_dev);
                messageBox(MESSAGE_BOX_GET_COMBO);
            }
        }
    }

    /**
     * Shows the progress dialog for 10000 ms. The two types differ only in their timeout action
     * and in the message shown on timeout.
     */
    void messageBox(final int type) {
        mTipDlg.setCallback(new ProgressDialog.ICallback() {

            @Override
            public void onTimeout() {
                Log.i(TAG, "messageBox onTimeout type:" + type);
                // If the card-ID reply never comes, the plan info is still requested under a
                // second 10-second wait (messageBox2); a plan-info wait that times out ends the
                // screen.
                if (type == MESSAGE_BOX_GET_ICCID) {
                    messageBox2();
                    m_is_getting_combo_info = true;
                    CloudAnd4gUtils.getComboInfo(m_dev);
                } else if (type == MESSAGE_BOX_GET_COMBO) {
                    toast(R.string.network_weak_hint);
                    finish();
                }
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });

        if (type == MESSAGE_BOX_GET_ICCID) {
            showTipDlg(R.string.dlg_get_combo_info_tip, 10000,
                    R.string.dlg_get_combo_info_tip);
        } else if (type == MESSAGE_BOX_GET_COMBO) {
            showTipDlg(R.string.dlg_get_combo_info_tip, 10000,
                    R.string.dlg_get_combo_info_timeout_tip);
        }
    }

    /**
     * Final wait with no further retry: a timeout shows the weak-network hint and closes the
     * screen.
     */
    void messageBox2() {
        mTipDlg.setCallback(new ProgressDialog.ICallback() {

            @Override
            public void onTimeout() {
                toast(R.string.network_weak_hint);
                finish();
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });

        showTipDlg(R.string.dlg_get_combo_info_tip, 10000, R.string.dlg_get_combo_info_tip);
    }

    /**
     * Asks the device for its settings; a non-zero return means the request was not sent, so the
     * screen closes instead of waiting.
     */
    public void loadData() {
        Log.i(TAG, "loadData m_view_type:"+m_view_type);
        int ret = -1;
        // ret stays -1 with no device, which takes the failure branch below.
        if (m_dev != null)
        ret = CloudAnd4gUtils.get4gICCID(m_dev);
        if (0 != ret) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        // The reply arrives as message 1533 and is handled by onGetIoTSetting.
        messageBox(MESSAGE_BOX_GET_ICCID);
    }

    /**
     * The title and the timeout message are resource IDs turned into text by T; timeout is in
     * milliseconds.
     */
    public void showTipDlg(int id, int timeout, int timeoutToast) {
        mTipDlg.setTitle(T(id));
        mTipDlg.setTimeoutToast(T(timeoutToast));
        mTipDlg.show(timeout);
    }

    /**
     * Page scripts and DOM/database storage are on, because the pages are scripted web apps; no
     * page is served from cache, so each load fetches fresh data.
     */
    private void initWebView() {
        mWebSettings = mWebview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDatabaseEnabled(true); // 数据库
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebSettings.setBlockNetworkImage(false);
        // Mixed-content mode exists from API 21, so it is set only there, letting pages load http
        // parts inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上开启混合模式加载
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebSettings.setUseWideViewPort(true);// webView调整到适合的比例;;;推荐设置 客户端支持双击缩放
        mWebSettings.setLoadWithOverviewMode(true);//页面自适应屏幕的宽度,缩小或者放大显示;;;推荐设置 客户端支持双击缩放


        mWebSettings.setSupportZoom(true);// 支持缩放
        mWebSettings.setBuiltInZoomControls(true);// 启用内置缩放
        mWebSettings.setDisplayZoomControls(false);// 隐藏原生的缩放控件

        mWebview.requestFocus();
        // Decides which link targets leave the app and which stay in this view; returning true
        // means the code has handled the load itself.
        mWebview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "setWebViewClient url:" + url);
                // Package downloads, by a plain ".apk" ending or ".apk?" with a query string, go
                // to whatever app handles ACTION_VIEW for that address.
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
                // startActivity throws when no installed app handles the payment-app scheme, and
                // that case lands in the catch below.
                try {
                    if (url.startsWith("weixin://")
                            || url.startsWith("alipays://")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                }catch (Exception e) {
                    // An empty message means neither install check failed, so no dialog is shown.
                    String tips = "";
                    // For the first scheme, the view also steps back from the page that started
                    // the hand-off.
                    if (url.startsWith("weixin://") && !LoginActivity.isWeixinAvilible(MainActivity2.m_this)) {
                        mWebview.goBack();
                        tips = Global.m_res.getString(R.string.weixin_not_installed);
                    }
                    if (url.startsWith("alipays://") && !LoginActivity.isAliPayInstalled(MainActivity2.m_this)) {
                        tips = Global.m_res.getString(R.string.alipay_not_installed);
                    }
                    // Both dialog callbacks are empty, so the dialog only informs and takes no
                    // action.
                    if (!tips.isEmpty()) {
                        MyTipDialog.popDialogForLogin(WebView4G.this,Global.m_res.getString(R.string.dlg_tip),tips,Global.m_res.getString(R.string.sure),new MyTipDialog.IDialogMethod() {
                            @Override
                            public void sure() {

                            }
                            @Override
                            public void cancel() {

                            }
                        });
                    }
                    // false lets the WebView try the address itself.
                    return false;
                }
                //拦截包含wx.tenpay.com的URL请求，添加referer
                if (url.contains("https://wx.tenpay.com")) {
                    // Such payment pages load in this view with an explicit Referer header added
                    // to the request.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "http://iotpay.camvendor.example");
                    view.loadUrl(url, extraHeaders);
                    return true;
                }

                // Other links load in this same view, so in-app navigation builds WebView history
                // for the back logic.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i(TAG, "onPageStarted setWebViewClient url:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "onPageFinished setWebViewClient url:" + url);
            }

            // Both choices cancel the request for the failing page; cancel also closes the screen.
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                // 证书有问题，不加载
                MyTipDialog.popDialog(WebView4G.this, T(R.string.ssl_error), R.string.ok, R.string.cancel, new MyTipDialog.IDialogMethod() {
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

        // Feeds the page title into mtitle, which the back and refresh logic compares, and drives
        // the progress bar.
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mtitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 means done, so the bar is hidden; a new load shows it again on its first
                // lower progress value.
                if (newProgress == 100) {
                    loadingBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == loadingBar.getVisibility()) {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                    loadingBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Writes each "name=value" string as a cookie for url after clearing session cookies, so
     * values from an earlier session do not linger.
     */
    private void syncCookie(String url, ArrayList<String> arrayList) {
        // createInstance must run before CookieSyncManager.getInstance, which the pre-API-21
        // branch below calls.
        CookieSyncManager.createInstance(Global.m_ctx);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();// 移除

        if (arrayList != null && arrayList.size() > 0) {
            for (String cookieinfo : arrayList) {
                cookieManager.setCookie(url, cookieinfo);
            }
        }

        // These two strings are set after the list as separate setCookie calls.
        cookieManager.setCookie(url, "Domain=app.camvendor.example");
        cookieManager.setCookie(url, "Path=/");

        Log.e(TAG, "url:" + url + " syncCookie");
        // Before API 21 cookies are saved through CookieSyncManager.sync; from API 21
        // CookieManager.flush does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    /**
     * Cookies go to the bare domain, so they apply to every page path under it.
     */
    private void setAppInfoCookies(String urlDomain, String pSessionId, String pUserId) {
        ArrayList<String> values = new ArrayList<String>();
        // The serial-number cookie is only added in the modes where m_dev is known to be non-null.
        if (m_view_type == 0 || m_view_type== 3 || m_view_type== 1) { // 流量购买//套餐详情/流量总览
            values.add("app-h5-sn" + "=" + m_dev.m_dev.getDevSN());
        }
        // Drops the first 11 characters of the session ID, so a 40-character ID yields a
        // 29-character value; an ID shorter than 11 characters throws here.
        values.add("PHPSESSID=" + pSessionId.substring(11));
        values.add("app-h5-baseurl" + "=" + "http://" + urlDomain + "/");
        values.add("app-h5-session" + "=" + pSessionId);
        values.add("app-h5-userId" + "=" + pUserId);
        // The whole list is written in one syncCookie call, after the single clear of session
        // cookies.
        syncCookie(urlDomain, values);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rules as the back button, but with no history the key goes to the default handling
        // instead of calling finish directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            if (isGoToFinish()) {
                finish();
            } else if (isGoToHomePage()) {
                loadUrl();
            } else {
                mWebview.goBack();
            }
            // true marks the key as consumed, so the default back action does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Loads a blank page and clears history, then detaches the view from its parent before
        // destroy, so the view is no longer attached when it is destroyed.
        if (mWebview != null) {
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        // The handler is removed after super.onDestroy, and the dialog is dismissed in case a wait
        // is still showing.
        super.onDestroy();
        LibImpl.getInstance().removeHandler(m_handler);
        mTipDlg.dismiss();
        if (m_view_type== 0)
            Global.getComboInfoBySN("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on each return to the foreground.
        LibImpl.getInstance().addHandler(m_handler);
    }

    @Override
    public void handleMessage(Message message) {
        // Messages are ignored while another activity is on top, so dialogs are never shown from a
        // background screen.
        if (!isTopActivity(WebView4G.class.getName())) {
            return;
        }
        int msgid = message.what;
        // Only settings replies (1533) and plan-info replies (8286) are handled; all other IDs
        // return early.
        if (msgid != 8286 && msgid != 1533)
            return;

        Log.i(TAG, "handleMessage WebView4G COMBO msgid:" + msgid);
        switch (message.what) {
            // arg1 is the status; obj wraps the device ID and the raw reply text.
            case 1533: {
                int status = message.arg1;
                LibImpl.MsgObject messageObject = (LibImpl.MsgObject) message.obj;
                String devID = messageObject.devID;
                String recvObj = (String) messageObject.recvObj;
                // Replies for other devices are skipped; in mode 3 m_device_id is null, so no
                // reply ever matches.
                if (null == devID
                        || false == devID.equals(m_device_id)) {
                    Log.i(TAG, "handleMessage WebView4G msgid:" + message.what + " devID:" + devID + " is not m_device_id:" + m_device_id + " not process!");
                    break;
                }
                // Moves on to parsing the ICCID, then to the plan-info request.
                onGetIoTSetting(status, recvObj);
            }
            break;
            case 8286: {// 获取套餐信息
                int status = message.arg1;
                String devID = (String) message.obj;
                if (null == devID
                        || false == devID.equals(m_device_id)) {
                    Log.i(TAG, "handleMessage msgid:" + message.what + " devID:" + devID + " is not m_device_id:" + m_device_id + " not process!");
                    break;
                }
                // Drops repeat or unrequested replies, so the checks and page load run once per
                // request.
                if (!m_is_getting_combo_info) {
                    Log.e(TAG, "handleMessage m_is_getting_combo_info is false!");
                    break;
                }
                // Cleared before any outcome, so retry goes through startView, which sets it
                // again.
                m_is_getting_combo_info = false;

                // Both the card-ID wait and the plan-info wait end here, which also stops their
                // timeout callbacks.
                mTipDlg.dismiss();
                // A failed status shows an error text chosen by status code, with retry restarting
                // the whole flow through startView.
                if (status != 0) {
                    MyTipDialog.popDialog(WebView4G.this,
                            R.string.dlg_tip,
                            ConstantImpl.getIoTGetDevComboInfoErrText(status),
                            R.string.retry,
                            R.string.cancel,
                            new MyTipDialog.IDialogMethod() {

                                @Override
                                public void sure() {
                                    // Starts again from the connection check, so a retry may first
                                    // fetch the settings again.
                                    startView();
                                }

                                @Override
                                public void cancel() {
                                    finish();
                                }
                            });
                    break;
                }
                Log.e(TAG, "handleMessage m_device_id:" + m_device_id + " " + m_dev.m_4gComboInfo.toString());
                // The checks run in order and each one that fails shows a dialog that only closes
                // the screen: no card ID, a card that fails isTSTCard, then the purchase-mode rule
                // below.
                if (m_dev.m_4gComboInfo.getIccid().isEmpty()) {
                    AlertDialog dlg = new AlertDialog.Builder(this, R.style.ixletro_dialog)
                            .setTitle(T(R.string.dlg_tip))
                            .setMessage(T(R.string.combo_view_not_iccid))
                            .setCancelable(false)
                            .setPositiveButton(T(R.string.sure), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            }).create();
                    dlg.show();
                    MyTipDialog.dialogTitleLineColor(dlg,0xFFCCCCCC);
                    break;
                }
                if (!CloudAnd4gUtils.isTSTCard(m_dev)) {
                    AlertDialog dlg = new AlertDialog.Builder(this, R.style.ixletro_dialog)
                            .setTitle(T(R.string.dlg_tip))
                            .setMessage(T(R.string.combo_view_not_tst_card))
                            .setCancelable(false)
                            .setPositiveButton(T(R.string.sure),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialogInterface,
                                                int i) {
                                            dialogInterface.dismiss();
                                            finish();
                                        }
                                    }).create();
                    dlg.show();
                    MyTipDialog.dialogTitleLineColor(dlg,0xFFCCCCCC);
                    break;
                }

                // Only in mode 0: a card that is activated and does not allow offline buying
                // cannot be topped up, so no purchase page is opened.
                if (m_view_type== 0 && !CloudAnd4gUtils.isNotActivationCard(m_dev)
                        && !CloudAnd4gUtils.isOfflineBuy(m_dev) ) {
                    AlertDialog dlg = new AlertDialog.Builder(this, R.style.ixletro_dialog)
                            .setTitle(T(R.string.dlg_tip))
                            .setMessage(T(R.string.combo_full_not_recharge))
                            .setCancelable(false)
                            .setPositiveButton(T(R.string.sure),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialogInterface,
                                                int i) {
                                            dialogInterface.dismiss();
                                            finish();
                                        }
                                    }).create();
                    dlg.show();
                    MyTipDialog.dialogTitleLineColor(dlg,0xFFCCCCCC);
                    break;
                }
                // All checks passed, so the page for the mode is loaded.
                loadUrl();
            }
            break;
        }
    }

    /**
     * Reads the ICCID attribute from the device's XML settings reply and then requests the plan
     * info; a failed status, a null reply or one without "RESPONSE_PARAM" closes the screen.
     */
    private void onGetIoTSetting(int status, String recvObj) {
        if (0 != status
                || null == recvObj
                || false == recvObj.contains("RESPONSE_PARAM")) {

            mTipDlg.dismiss();
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }
        Log.i(TAG, "xml:" + recvObj);
        int eventType;
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // The text is turned into bytes with the platform default charset while the parser is
            // told UTF-8, so non-ASCII text decodes as UTF-8 only when the platform charset is
            // UTF-8.
            ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(recvObj.getBytes());
            xmlPullParser.setInput(tInputStringStream, "UTF-8");
            eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Every RESPONSE_PARAM start tag overwrites mICCID, so the last one wins; a
                    // tag without the attribute sets it to null.
                    if (xmlPullParser.getName().equals("RESPONSE_PARAM")) {
                        mICCID = xmlPullParser.getAttributeValue(null, "ICCID");
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse errors are only logged; the flow still goes on to the plan request.
            e.printStackTrace();
        }
        Log.i(TAG, "m_device_id:" + m_device_id + " mICCID:" + mICCID);
        // Sets the flag so the matching 8286 reply is accepted; the ICCID wait's dialog stays up
        // until handleMessage dismisses it.
        m_is_getting_combo_info = true;
        CloudAnd4gUtils.getComboInfo(m_dev);
    }
}
