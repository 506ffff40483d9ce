/*
 * Runs the first step of a Wi-Fi setup flow, in which the user picks or types the router SSID and
 * password that are later handed to a device. On create and on resume it reads the phone's current
 * Wi-Fi connection into the SSID field and fills in any password saved for that SSID. A broadcast
 * receiver turns scan results, minus entries that Global.isCorrectSSID accepts, into a
 * WifiListAdapter that is shown in a popup, and it tracks the supplicant state of the current
 * network. The Next button checks the SSID, warns once about a 5 GHz network, and saves the
 * credentials to public static fields and shared preferences. It then branches on the "caller"
 * extra: 1 binds over the LAN login id and waits for message 1100, 2 checks storage permission and
 * opens WifiEtcUI_STEP0, and any other value opens WifiEtcUI_STEP2.
 */
package com.ixletro.app.ixletro.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.aid.WifiListAdapter;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.wifi.AccessPoint;
import com.ixletro.app.ixletro.wifi.WifiAdmin;
import com.ixletro.app.ixletro.wifi.WifiTools;
import com.alnozo.system.MediaPlayer;

import ipc.android.sdk.com.TPS_NotifyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Handler messages arrive through handleMessage once m_handler is registered with LibImpl, which
 * happens in initWidget and in each onResume.
 */
public class WifiEtcUI_STEP1 extends TpsBaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null while no instance of this screen is
     * alive.
     */
    public static WifiEtcUI_STEP1 instance;
    EditText metWifiName;
    EditText metWifiPwd;
    TextView metWifiSecurity;
    TextView metWifiError;

    /**
     * Refreshed by getCurrentWiFiSSID, which runs on create, on resume and from delayed runnables.
     * It is read by showConnectedWifiInfo and checkIs5GWiFi, so both see the most recent snapshot
     * rather than a live value.
     */
    static WifiInfo mConnectedWifiInfo;
    boolean m_connect_device = false;
    /**
     * Becomes true on the first scan-results broadcast; supplicant-state broadcasts are ignored
     * until then.
     */
    boolean m_scanning = false;
    WifiAdmin mWifiAdmin;
    WifiRecvImpl mWifiRecvImpl = null;
    WifiListAdapter mWifiListAdapter;
    /**
     * Scan results are built into a list only while this is 0; it is public, so its value can be
     * set from outside the class.
     */
    public int mCurStep = 0;
    ListView mlvDevicewifiList;
    /**
     * Static, but reset to true in every onCreate, so each new screen starts with the password
     * masked.
     */
    private static boolean bHidePassword;
    public static boolean mIsCheckRouterConnectivity;
    WifiTools.WifiReceiver mWifiReceiver;
    /**
     * The first opening of the router list reuses the scan started in onCreate; later openings
     * start a fresh scan.
     */
    private boolean mIsFirstShowRouterList = true;
    /**
     * Together with mCurWifiInfo, this holds the last supplicant state seen, so it can be put back
     * into each new adapter built from scan results.
     */
    String mCurConnectedSSID;
    WifiListAdapter.WifiFlagInfo mCurWifiInfo;
    /**
     * Holds the raw scan list; only the filtered copy reaches the adapter.
     */
    static List<ScanResult> mScanResults;
    // 路由器SSID和密码
    public static String mRouterSSID;
    public static String mRouterPassword;
    /**
     * Once the 5 GHz warning has been shown, a second press of Next or Speed Test goes ahead, so
     * the warning never blocks the user for good.
     */
    private boolean mIsChecked5GWifi = false;
    /**
     * Observed values are 1 (bind the device over LAN), 2 (open the system Wi-Fi settings and then
     * WifiEtcUI_STEP0) and anything else (continue to WifiEtcUI_STEP2). The default is 0.
     */
    private int m_caller = 0; // 调用来源
    public PopupWindow wifiPopupWindow;
    private ListView wifiDeviceListView;
    /**
     * Taken from the "bind_login_id" extra and passed to both LocSetDevConfig and LocIoTBindDevice
     * when caller is 1.
     */
    private long m_lan_login_id = 0;
    /**
     * The progress dialog shown while a bind is pending; it is dismissed when bind result 0
     * arrives with a serial, otherwise it runs until its timeout.
     */
    private ProgressDialog mTipDlg = null;
    /**
     * 0, 1 or 2 as chosen by getLanguageAndTimeZone, then mapped to a device language string in
     * connectCameraToBind.
     */
    private int m_language = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wifi_etc_ui_step1);

        instance = this;
        bHidePassword = true;

        // Both extras default to 0 when absent, which selects the plain path to WifiEtcUI_STEP2.
        m_caller = getIntent().getIntExtra("caller", 0);
        m_lan_login_id = getIntent().getLongExtra("bind_login_id", 0);

        // Must run first, because it looks up metWifiName and metWifiPwd, which getCurrentWiFiSSID
        // and showConnectedWifiInfo write into.
        initWidget();

        // Looked up in this screen's own layout; the popup inflates a separate list with the same
        // id.
        mlvDevicewifiList = (ListView) findViewById(R.id.lvDeviceWifiList_step1);
          // 构造wifi操作
        mWifiAdmin = new WifiAdmin(this);
        // 构造wifi广播监听
        mWifiRecvImpl = new WifiRecvImpl();
        // 构造wifi状态改变广播接收器
        mWifiReceiver = new WifiTools.WifiReceiver(this, mWifiRecvImpl, mWifiAdmin.getWifiManager());
        // The receiver is only constructed here, and its registration happens in onResume, so scan
        // results from this scan are delivered once the activity has resumed.
        startScan();
        getCurrentWiFiSSID();
        getWiFiSSIDPermission();
        mWifiAdmin.openWifi();
        // Playback started here is stopped by the back key, the back button and the Next button.
        MediaPlayer.playWiFiEtc(1);
    }

    /**
     * On Android 9 and later, reading the connected SSID depends on location permission, so the
     * three permissions are requested with request code 4 when fine location is missing. A denial
     * offers a jump to this app's settings page.
     */
    private void getWiFiSSIDPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// 9.0 系统及以上判断
            // 检查权限..
            if (ContextCompat.checkSelfPermission(Global.m_ctx, Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // The callback fires only because onRequestPermissionsResult forwards the result
                // to XPermissionUtils.
                XPermissionUtils.requestPermissions(WifiEtcUI_STEP1.this, 4, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE}, new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                    }

                    @Override
                    public void onPermissionDenied() {
                        MyTipDialog.popDialog(WifiEtcUI_STEP1.this, R.string.media_no_access_permission_wifi, R.string.goSetting, R.string.cancel, new MyTipDialog.IDialogMethod() {
                            @Override
                            public void sure() {
                                goSetApp();
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }
                });
            }
        }
        // 检查GPS是否没打开..
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // This runs whatever the permission outcome, so on Android 8.1 and later the
            // location-services prompt can appear together with the permission request.
            if (!WifiTools.isGpsEnable(getApplicationContext())) {
                MyTipDialog.popDialog(WifiEtcUI_STEP1.this, R.string.form_wifi_open_gps_hint, R.string.goGps, R.string.cancel, new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        goSetGps();
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        }
    }

    /**
     * When caller is 1, the SSID field is never filled from the phone's connection. Otherwise it
     * is filled only while Wi-Fi is on.
     */
    private void getCurrentWiFiSSID() {
        mConnectedWifiInfo = mWifiAdmin.getConnectionInfo();
        Log.e("WifiEtc", "getCurrentWiFiSSID:" + mConnectedWifiInfo.toString());
        if (m_caller != 1) {
            if (mWifiAdmin.isWifiOpen()) {
                showConnectedWifiInfo();
            }
        }
    }

    @Override
    protected void onResume() {
        // The receiver is active only between onResume and onStop.
        if (mWifiReceiver != null){
            mWifiReceiver.registerReceiver();
        }
        super.onResume();
        LibImpl.getInstance().addHandler(this.m_handler);
        // Re-reading here picks up a network the user joined in system settings before coming back
        // to this screen.
        getCurrentWiFiSSID();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MediaPlayer.stop();
    };

    @Override
    protected void onStop() {
        if(mWifiReceiver != null){
            mWifiReceiver.unRegisterReceiver();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also clears the static instance and the router-connectivity flag, so nothing refers to a
        // destroyed screen.
        LibImpl.getInstance().removeHandler(this.m_handler);
        instance = null;
        mIsCheckRouterConnectivity = false;
        if (mWifiReceiver != null) {
            mWifiReceiver.unRegisterReceiver();
            mWifiReceiver = null;
        }
    }

    /**
     * Returns the trimmed text of the EditText with this id, or "" when the view is not found.
     */
    @Override
    public String gStr(int id) {
        EditText et = (EditText) findViewById(id);
        return (et == null) ? "" : et.getText().toString().trim();
    }

    private void goSetGps() {
        // The result is not handled here; onResume re-reads the SSID when the user returns.
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 0);
    }

    /**
     * On Gingerbread and later this opens the app-details settings page for this package. On Froyo
     * and earlier it opens the old InstalledAppDetails component instead.
     */
    private void goSetApp() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        } else {
            return;
        }
        startActivityForResult(intent, 0);
    }

    /**
     * The text is stored untrimmed. The password is saved under the SSID, and
     * getRouterSSIDAndPassword later looks it up with the SSID as the key.
     */
    private void saveRouterSSIDAndPassword(){
        mRouterSSID = metWifiName.getText().toString();
        mRouterPassword = metWifiPwd.getText().toString();
        Global.m_spu_ssid_password.saveSharedPreferences(mRouterSSID, mRouterPassword);
        Log.i("WifiEtc", "saveRouterSSIDAndPassword ssid:" + mRouterSSID);
    }

    /**
     * The password field is overwritten only when a non-empty saved password exists for the SSID
     * now in the field; otherwise whatever the user typed stays.
     */
    private void getRouterSSIDAndPassword(){
        String ssid = metWifiName.getText().toString();
        String password = Global.m_spu_ssid_password.loadStringSharedPreference(ssid);
        if (password != null && !password.isEmpty()){
            metWifiPwd.setText(password);
            Log.i("WifiEtc", "getRouterSSIDAndPassword ssid:" + ssid);
        }
    }

    /**
     * The click listeners below refer to metWifiName and metWifiPwd, which are assigned further
     * down. That works because the listeners read those fields only when a click happens.
     */
    private void initWidget() {
        LibImpl.getInstance().addHandler(this.m_handler);
        MyRelativeLayout mBackBtn = (MyRelativeLayout) findViewById(R.id.wifi_etc_step1_back_rl);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer.stop();
                hideInputPanel(null);
                finish();
            }
        });

        Button mNextBtn = (Button) findViewById(R.id.wifi_step1_next);
        mNextBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                MediaPlayer.stop();
                String name = metWifiName.getText().toString();
                // "<unknown ssid>" is the platform's placeholder when the SSID cannot be read. The
                // screen then asks for permissions again, turns Wi-Fi on and re-reads the
                // connection one second later.
                if (name.isEmpty() || name.equals("<unknown ssid>")) {
                    MyTipDialog.popDialog(WifiEtcUI_STEP1.this, R.string.dlg_tip, T(R.string.form_wifi_step1_err_no_ssid), R.string.sure);
                    getWiFiSSIDPermission();
                    mWifiAdmin.openWifi();
                    metWifiName.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCurrentWiFiSSID();
                        }
                    }, 1000);
                }else if (!mIsChecked5GWifi && checkIs5GWiFi()){
                    mIsChecked5GWifi = true;
                    MyTipDialog.popDialog(WifiEtcUI_STEP1.this, R.string.dlg_tip, T(R.string.current_wifi_is_5G), R.string.sure);
                }else {
                    String password = metWifiPwd.getText().toString();
                    // An empty password is accepted after a confirmation, so open networks can
                    // still continue.
                    if (password.isEmpty()) {
                        MyTipDialog.popDialog(WifiEtcUI_STEP1.this, R.string.form_wifi_step1_err_hint, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
                            @Override
                            public void sure() {
                                gotoNextStep();
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    } else {
                        gotoNextStep();
                    }
                }
            }
        });

        Button mWifiSpeedTestBtn = (Button) findViewById(R.id.wifi_step1_speedtest);
        mWifiSpeedTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This shares mIsChecked5GWifi with the Next button, so a warning shown by either
                // button lets both buttons through afterwards.
                if (!mIsChecked5GWifi && checkIs5GWiFi()){
                    mIsChecked5GWifi = true;
                    MyTipDialog.popDialog(WifiEtcUI_STEP1.this, R.string.dlg_tip, T(R.string.current_wifi_is_5G), R.string.sure);
                }else {
                    // Only the SSID is stored before the speed test; the password is not saved on
                    // this path.
                    mRouterSSID = metWifiName.getText().toString();
                    if (mWifiAdmin.isWifiEnabled()){
                        Intent intent = new Intent(WifiEtcUI_STEP1.this, SettingUI_SpeedTest.class);
                        startActivity(intent);
                    }else {
                        toast(R.string.speed_test_open_wifi_hint);
                    }
                }
            }
        });
        // The speed-test row appears only when the user-rights object exists and reports 1; caller
        // 1 hides it regardless.
        if (LibImpl.mUserRight != null && LibImpl.mUserRight.getShowSpeedTest() == 1) {
            Log.i("taa", "LibImpl.mUserRight.getShowSpeedTest() : " + LibImpl.mUserRight.getShowSpeedTest());
            findViewById(R.id.wifi_step1_speedtest_rl).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.wifi_step1_speedtest_rl).setVisibility(View.GONE);
        }

        if (m_caller == 1){
            findViewById(R.id.wifi_step1_speedtest_rl).setVisibility(View.GONE);
        }

        final ImageButton hidePasswordButton = (ImageButton) findViewById(R.id.wifi_step1_hide_password);
        MyRelativeLayout hidePasswordButton_rl = (MyRelativeLayout) findViewById(R.id.wifi_step1_hide_password_rl);
        hidePasswordButton_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between showing the password in plain text and masking it, and swaps the
                // eye icon to match.
                if (bHidePassword) {
                    hidePasswordButton.setImageResource(R.drawable.tps_hide_password_01);
                    metWifiPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    bHidePassword = false;
                } else {
                    hidePasswordButton.setImageResource(R.drawable.tps_hide_password_02);
                    metWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    bHidePassword = true;
                }
            }
        });

        metWifiName = (EditText) findViewById(R.id.wifi_step1_router_ssid);
        metWifiPwd = (EditText) findViewById(R.id.wifi_step1_router_password);
        metWifiSecurity = (TextView) findViewById(R.id.wifi_step1_router_security);

        MyRelativeLayout searchRl = (MyRelativeLayout) findViewById(R.id.wifi_step1_search_wifi_rl);
        searchRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With caller 2 the system Wi-Fi settings open instead of the in-app list, and no
                // scan is started.
                if (m_caller == 2){//直接打开手机Wifi列表
                    Intent wifi_setting_intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(wifi_setting_intent);
                }else{
                    if (mIsFirstShowRouterList){
                        mIsFirstShowRouterList = false;
                    }else{
                        // startScan empties the current adapter first, so the popup opens empty
                        // and fills when the receiver builds a new adapter from the results.
                        startScan();//直接扫描,不需要判断wifi是否打开(startScan方法中会打开wifi)
                    }
                    showRouterList(view);
                }
            }
        });

        metWifiName.setTypeface(Typeface.SANS_SERIF);
        metWifiPwd.setTypeface(Typeface.SANS_SERIF);

        metWifiError = (TextView) findViewById(R.id.wifi_step1_tv_err1);
        // setFlags replaces the paint's existing flags with exactly these two.
        metWifiError.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//下划线,并且设置抗锯齿
        metWifiError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.showHelpDialog(view, WifiEtcUI_STEP1.this, R.layout.wifi_etc_ui_step1_help, 0);
            }
        });
        // A second read of the connection, one second after the immediate read in onCreate.
        metWifiName.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCurrentWiFiSSID();
            }
        }, 1000);
    }

    /**
     * Clears the adapter's content and turns Wi-Fi on before asking for a scan, so callers need
     * not check whether Wi-Fi is on.
     */
    public void startScan() {
        m_connect_device = false;
        if (mWifiListAdapter != null) {
            mWifiListAdapter.resetContent();
        }
        mWifiAdmin.openWifi();
        mWifiAdmin.startScan();
    }

    private void gotoNextStep() {
        // This must come before connectCameraToBind, which reads mRouterSSID and mRouterPassword.
        saveRouterSSIDAndPassword(); // 保存路由器SSID和密码
        if (m_caller == 1) {
            connectCameraToBind();// 绑定
        }
        else if (m_caller == 2) {// 检查存储权限
            checkSystemPermission();
        }
        else {
            Intent i = new Intent(this, WifiEtcUI_STEP2.class);
            // Request code 0; this class defines no result handler.
            startActivityForResult(i, 0);
        }
    }

    /**
     * 显示当前连接的wifi信息
     */
    public void showConnectedWifiInfo(){
        if(mConnectedWifiInfo == null){
            return;
        }

        // The quotes are stripped first, so the comparison with WifiAdmin.mUnkownSSID and the
        // fallback to mWifiAdmin.getSSID() both see the bare name.
        String ssid = WifiEtcUI_STEP2.reviseSSID(mConnectedWifiInfo.getSSID());
        if (ssid.equalsIgnoreCase(WifiAdmin.mUnkownSSID)) {
            ssid = mWifiAdmin.getSSID();
        }
        if(TextUtils.isEmpty(ssid)){
            return;
        }
        Log.e("WifiEtc", ssid);
        // This is the same test filterWifi uses to drop scan results, so a network it accepts is
        // never written into the router field; the field keeps its previous text.
        if (!Global.isCorrectSSID(ssid)) {
            metWifiName.setText(ssid);
            getRouterSSIDAndPassword();
        }
    }

    /**显示路由器列表*/
    public void showRouterList(View v){
        View contentView = LayoutInflater.from(Global.m_ctx).inflate(R.layout.wifi_list_view, null);
        wifiDeviceListView = (ListView)contentView.findViewById(R.id.lvDeviceWifiList_step1);
        // This uses whatever adapter the latest scan produced. The receiver swaps in a newer one
        // if results arrive while the popup is open.
        wifiDeviceListView.setAdapter(mWifiListAdapter);
        wifiDeviceListView.setOnItemClickListener(mWifiListAdapter);
        // Focusable popup. Outside touches are handled by the interceptor below; any dismissal
        // (also by the Back key) restores the window alpha that showRouterList dims to 0.8.
        wifiPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        wifiPopupWindow.setTouchable(true);
        wifiPopupWindow.setOutsideTouchable(true);
        wifiPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x=(int) event.getX();//获取当前x坐标
                int y=(int) event.getY();//获取当前y坐标
                //当我点击的不是popupWindow上的区域的时候，就进行处理
                if (event.getAction()== MotionEvent.ACTION_DOWN                                    //MotionEvent.ACTION_DOWN=0  点击屏幕的时候
                    || event.getAction()==MotionEvent.ACTION_OUTSIDE) {
                    // The touch coordinates are relative to the popup content, so anything outside
                    // 0..width-1 or 0..height-1 is a touch outside the list.
                    if (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight()) {
                        wifiPopupWindow.dismiss();
                        setBackgroundAlpha(1.0f);
                        return true;
                    }
                }
                return false;
            }
        });
        wifiPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        wifiPopupWindow.setBackgroundDrawable(new ColorDrawable());
        wifiPopupWindow.setAnimationStyle(-1);//设置为-1表示使用系统默认动画
        wifiPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        // The window is dimmed after the popup is shown; 1.0 is fully opaque.
        setBackgroundAlpha(0.8f); //0.0-1.0
    }


    //控制灰度
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not just one view.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }


    /**
     * Never returns null: null or empty input gives an empty list. Order is kept, and every entry
     * that Global.isCorrectSSID accepts is dropped.
     */
    public List<ScanResult> filterWifi(List<ScanResult> list) {
        List<ScanResult> routerList = new ArrayList<ScanResult>();
        if ((list != null) && (list.size() > 0)) {
            for (ScanResult tmp : list) {
                if (!Global.isCorrectSSID(tmp.SSID)) {
                    routerList.add(tmp);
                }
            }
        }

        return routerList;
    }

    /**
     * Strips at most one leading and one trailing double quote, each independently. For example,
     * "\"Home\"" becomes "Home" and "\"Home" becomes "Home". Null or empty input is returned
     * unchanged.
     */
    public static String reviseSSID(String SSID) {
        if (TextUtils.isEmpty(SSID)) {
            return SSID;
        }

        if (SSID.startsWith("\"")) {
            SSID = SSID.substring(1);
        }

        if (SSID.endsWith("\"")) {
            SSID = SSID.substring(0, SSID.length() - 1);
        }

        return SSID;
    }

    /**
     * Restores full opacity, puts init_ssid into the SSID field, closes the popup and loads any
     * saved password for that SSID.
     */
    public void connecRouterAp(AccessPoint ap, String init_ssid, String init_pwd) {
        setBackgroundAlpha(1.0f);
        metWifiName.setText(init_ssid);
        wifiPopupWindow.dismiss();
        getRouterSSIDAndPassword();
    }

    /**
     * 连接摄像机绑定(回调返回1100)
     */
    private void connectCameraToBind() {
        // The bind result is not the return value. It arrives later as handler message 1100 and is
        // handled in onParseCommand_1100, while the progress dialog times out after 10 seconds.
        showTipDlg();
        getLanguageAndTimeZone();
        String xml;
        // 设置设备的语言
        if(m_language == 0)
            xml = "<MiscConfig Language=\"zh_cn\" />";
        else if(m_language == 1)
            xml = "<MiscConfig Language=\"zh_tw\" />";
        else
            xml = "<MiscConfig Language=\"en_us\" />";

        // A non-zero return is only logged, and the bind request is sent anyway.
        int ret = XmlImpl.LocSetDevConfig(m_lan_login_id, 227, xml);
        if(ret != 0)
            Log.i("WifiEtcUI_STEP1", "LocSetDevConfig ret: "+ ret);
        String username = Global.getLoginUsername();
        String password = Global.getLoginPassword();
        // This return value is only logged.
        ret = LibImpl.getInstance().getFuncLib().LocIoTBindDevice(m_lan_login_id, mRouterSSID, mRouterPassword, username, password);
        Log.i("WifiEtc", "connectCameraToBind ret:" + ret + " m_lan_login_id:" + m_lan_login_id + " " +
                mRouterSSID + " " + username);
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i("WifiEtc", "WifiEtcUI_STEP1 handleMessage:" + msg.what);
        // Messages are dropped unless this activity is on top, so a bind result that arrives while
        // another screen is in front is lost.
        if (!this.isTopActivity(WifiEtcUI_STEP1.class.getName())) {
            return;
        }

        switch (msg.what) {
            case 1100:
                onParseCommand_1100((TPS_NotifyInfo)msg.obj);
                break;
        }
    }

    private void onParseCommand_1100(TPS_NotifyInfo info) {
        int bindResult = info.getnResult();
        // trim also strips trailing NUL characters left in the fixed-size buffer, because it
        // removes every character up to U+0020.
        String sn = new String(info.getSzInfo()).trim();
        Log.e("WifiEtc", "bindResult:" + bindResult + " sn:" + sn);
        switch (bindResult) {
            case 0:
                // Result 0 with an empty serial does nothing, which leaves the progress dialog to
                // run until its timeout. Result codes other than 0, -1 and -2 are ignored.
                if (!sn.equalsIgnoreCase("")) {
                    gotoNextStep(sn);
                }
                break;
            case -1:
                toast("绑定请求失败");
                break;
            case -2: // xml解析失败
                toast("绑定请求失败 xml解析错误");
                break;
        }
    }

    /**
     * The string overload used after a successful bind. It closes the progress dialog, switches
     * WifiPlayDeviceUI's admin back to its old Wi-Fi when one exists, opens WifiEtcUI_STEP3 with
     * the serial and closes this screen.
     */
    private void gotoNextStep(String sn) {
        if (mTipDlg != null) {
            mTipDlg.dismiss();
        }
        if (WifiPlayDeviceUI.mWifiAdmin != null) {
            WifiPlayDeviceUI.mWifiAdmin.switchOldWifi();
        }
        Log.e("WifiEtc", "WifiEtcUI_STEP1 gotoNextStep switchOldWifi");
        Intent i = new Intent(this, WifiEtcUI_STEP3.class);
        i.putExtra(Constant.EXTRA_BIND_DEVICE_SN, sn);
        i.putExtra("caller", 0);
        startActivity(i);
        finish();
    }

    private void showTipDlg() {
        // Any dialog already showing is closed before a new one replaces it, so repeated binds
        // never stack dialogs.
        if ((mTipDlg != null) && mTipDlg.isShowing()) mTipDlg.dismiss();
        mTipDlg = new ProgressDialog(this, R.string.form_wifi_play_login_tip2);
        mTipDlg.setCancelable(true);
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                MyTipDialog.popDialog(WifiEtcUI_STEP1.this, R.string.dlg_tip, R.string.form_wifi_step1_err_bind, R.string.sure);
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });
        // 10 * 1000 = 10000 ms, after which onTimeout shows the bind-failure tip.
        mTipDlg.show(10 * 1000);
    }

    class WifiRecvImpl implements WifiTools.IWifiRecv {
        @Override
        public void recvBC(WifiManager wm, Intent intent) {
            String action = intent.getAction();
            Log.e("WifiEtc", "扫描状态...action=" + action);
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                m_scanning = true;
                // Each scan builds a new adapter with mode 0. When the filtered list is empty, the
                // previous adapter stays in place.
                if (mCurStep == 0) {
                    mScanResults = wm.getScanResults();
                    List<ScanResult> routerList = filterWifi(mScanResults);
                    if (routerList != null && routerList.size() > 0) {
                        mWifiListAdapter = new WifiListAdapter(WifiEtcUI_STEP1.this, routerList, 0);
                        if (wifiDeviceListView != null) {
                            wifiDeviceListView.setAdapter(mWifiListAdapter);
                            wifiDeviceListView.setOnItemClickListener(mWifiListAdapter);
                        }

                        // Puts back the last supplicant state, which would otherwise be lost when
                        // the adapter is replaced.
                        if (mCurWifiInfo != null && !isNullStr(mCurConnectedSSID)) {
                            mWifiListAdapter.mWifHashMap.put(mCurConnectedSSID, mCurWifiInfo);
                        }

                        mWifiListAdapter.notifyDataSetChanged();
                    }
                }
                Log.e("WifiEtc", "扫描状态...mScanResults=" + mScanResults);
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // Supplicant changes before the first scan result are ignored, so mCurWifiInfo
                // stays null until a scan has completed.
                if (!m_scanning) {
                    return;
                }
                // wifi连接状态改变广播
                WifiInfo wifiInfo = wm.getConnectionInfo();
                SupplicantState state = wifiInfo.getSupplicantState();
                String str = "";
                WifiListAdapter.WifiFlagInfo info = new WifiListAdapter.WifiFlagInfo();
                info.mSupplicantState = state;
                info.mIsConnected = true;
                Log.e("WifiEtc", "连接状态...str=" + str);
                info.mStateText = str;
                if(mWifiListAdapter != null){
                    // Keyed by the SSID with its quotes removed.
                    mWifiListAdapter.mWifHashMap.put(reviseSSID(wifiInfo.getSSID()), info);
                    mWifiListAdapter.notifyDataSetChanged();
                }

                if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == WifiManager.ERROR_AUTHENTICATING) {
                    Log.e("WifiEtc", "连接状态...WIFI验证失败！");
                    toast(R.string.form_wifi_tv_verify_fail);
                }
                // Remembered so the next adapter built from scan results can show this state.
                mCurWifiInfo = info;
                mCurConnectedSSID = reviseSSID(wifiInfo.getSSID());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets XPermissionUtils invoke the listeners passed to its requestPermissions
        // calls.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Requests storage permission with request code 1, or goes straight on when it is already
     * granted. A denial offers this app's settings page.
     */
    public void checkSystemPermission() {
        if (ContextCompat.checkSelfPermission(Global.m_ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            XPermissionUtils.requestPermissions(WifiEtcUI_STEP1.this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new XPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    permissionGranted();
                }

                @Override
                public void onPermissionDenied() {
                    MyTipDialog.popWarningDialog(WifiEtcUI_STEP1.this, R.string.dlg_tip, T(R.string.media_no_access_permission), R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
                        @Override
                        public void sure() {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                            startActivity(intent);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
            });
        } else { //有权限直接执行
            permissionGranted();
        }
    }

    void permissionGranted() {
        // Directories are set up before the next screen opens; this screen stays open underneath.
        Global.initDirs();

        Intent intent = new Intent(this, WifiEtcUI_STEP0.class);
        intent.putExtra("caller", 2);
        startActivity(intent);
    }

    /**
     * Uses the cached mConnectedWifiInfo, so it reflects the last getCurrentWiFiSSID call.
     * getFrequency is in MHz: 5180 gives true and 2437 gives false. Below Lollipop, or with no
     * info, the result is always false.
     */
    public boolean checkIs5GWiFi(){
        boolean is5g = false;
        if (mConnectedWifiInfo != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int freq = mConnectedWifiInfo.getFrequency();
                if (freq > 4900 && freq < 5900) {
                    is5g = true;
                }
            }
        }
        return is5g;
    }

    /**
     * Only the language is derived here, from the default locale. zh with country tw or hk gives
     * 1, other zh gives 0, and any other language gives 2.
     */
    private void getLanguageAndTimeZone() {
        String language = Locale.getDefault().getLanguage().toLowerCase();
        String country = Locale.getDefault().getCountry().toLowerCase();
        if(language.equals("zh")) {
            m_language = 0;
            if(country.equals("tw") || country.equals("hk")) {
                m_language= 1;
            }
        } else {
            m_language = 2;
        }
    }
}
