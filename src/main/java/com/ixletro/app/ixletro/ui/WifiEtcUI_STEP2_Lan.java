/*
 * Runs the LAN step of adding cameras: it searches the local network, lists the IoT cameras it
 * finds, logs in to one and asks it to bind to the signed-in account. With caller 0 the user picks
 * a device from the list, and a successful bind result opens WifiEtcUI_STEP3. With caller 1 the
 * IoT IPC search is used and the listed unbound cameras are bound one after another, tracked by
 * curBindingDevIndex. Login, bind and bind-status results arrive asynchronously as messages to
 * m_handler, and handleMessage routes them by code and by login id. A worker thread per device
 * polls the bind status while parseBindStatus advances the index on success, and when the list is
 * done the renaming step WifiEtcUI_STEP4_WireDevModifyAlias opens.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.LanDeviceInfo;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.aid.WifiListAdapter_Lan;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.cloud.tuya.utils.TuyaSDK;
import com.alnozo.system.MediaPlayer;

import ipc.android.sdk.com.TPS_NotifyInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WifiEtcUI_STEP2_Lan extends TpsBaseActivity {
    /**
     * Read from the "caller" extra with 0 as default; 0 and 1 select the search and bind flow in
     * startScan, getData and handleMessage, and any other value starts no search and binds
     * nothing.
     */
    private int m_caller = 0;
    /**
     * Set in onCreate and reset to null in onDestroy.
     */
    public static WifiEtcUI_STEP2_Lan instance;

    TextView metWifiSearch;
    TextView metWifiHelp;
    TextView metWifiError;
    boolean m_scanning = false;
    /**
     * Guards gotoNextStepForSuccess so the renaming screen opens once, even when the
     * end-of-binding message is posted both by the finish button and by startBindIotIpc.
     */
    boolean mIsGotoStep4 = false;

    ListView mlvDevicewifiList;

    private ProgressDialog mTipDlg;

    private ProgressBar lanCameraWaiting;

    /**
     * Replaced on each initWidget; it wraps data, so notifyDataSetChanged after data changes
     * redraws the list.
     */
    static WifiListAdapter_Lan mWifiListAdapter;

    /**
     * Per-type counters that number the aliases given in getData; startScan does not reset them,
     * so a rescan on the same screen keeps counting from the last number.
     */
    private int wireCameraNum;
    private int wirelessCameraNum;
    private int mobile4GCameraNum;

    /**
     * Advanced by parseBindStatus on success or by the poll thread after 20 rounds without a stop,
     * and read from both the UI thread and the poll thread.
     */
    private int curBindingDevIndex = 0;                     //当前正在绑定的设备列表项
    /** The stop flag of the bind poll running now; each poll has its own. */
    private AtomicBoolean mIsThreadEnd = new AtomicBoolean(false);
    /**
     * Devices shown in the list and, for caller 1, bound in this order; refilled by getData from
     * Global's LAN search list.
     */
    private List<LanDeviceInfo> data = new ArrayList<>();
    /**
     * Session id from LocLoginDev, 0 meaning no login; its int cast is compared with arg1 in
     * handleMessage to accept device messages.
     */
    long m_lan_login_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_etc_ui_step2_lan);
        instance = this;

        mlvDevicewifiList = (ListView) this.findViewById(R.id.lvDeviceWifiList_step2_lan);
        m_caller = getIntent().getIntExtra("caller", 0);
        mIsThreadEnd.set(false);
        curBindingDevIndex = 0;
        mIsGotoStep4 = false;
        // The rename queue is global, so it is emptied here; its size later decides whether
        // binding ended with at least one success.
        Global.clearModifyAliasDevList();
        initWidget();

        // Only the batch bind flow plays a voice prompt on entry; it is stopped on back and when
        // leaving.
        if (m_caller == 1)
            MediaPlayer.playWiFiEtc(6);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers m_handler for SDK messages; onDestroy removes it.
        LibImpl.getInstance().addHandler(m_handler);
        Log.e("WifiEtc","WifiEtcUI_STEP2 onResume");
    }

    @Override
    protected void onStop() {
        // The progress dialog is closed when the screen leaves the foreground so it does not stay
        // attached to a hidden window.
        if (mTipDlg != null) {
            if (mTipDlg.isShowing())
                mTipDlg.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the same search that startScan started for this caller.
        if (this.m_caller == 0)
            LibImpl.getInstance().getFuncLib().LocStopSearchDev();
        else if (this.m_caller == 1)
            LibImpl.getInstance().getFuncLib().LocStopSearchIotIPC();

        LibImpl.getInstance().removeHandler(m_handler);

        instance = null;
    }

    private void initWidget() {
        LibImpl.getInstance().addHandler(m_handler);

        MyRelativeLayout title_back_rl = (MyRelativeLayout) findViewById(R.id.wifi_etc_step2_lan_back_rl);
        title_back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_caller == 0){
                    hideInputPanel(null);
                    finish();
                }
                else if (m_caller == 1){
                    // The device list is refreshed on exit when at least one entry was queued
                    // for renaming.
                    if (Global.m_modifyAliasDevList.size() >= 1){
                        // RefreshDevInfo runs on a worker thread, and isRefreshDevListOK is
                        // cleared before the refresh is requested.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Global.isRefreshDevListOK = false;
                                LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                            }
                        }).start();
                    }

                    MediaPlayer.stop();
                    hideInputPanel(null);
                    finish();
                }
            }
        });

        Button nextstep = (Button) findViewById(R.id.wifi_step2_lan_next);
        nextstep.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // In the manual flow this button searches again.
                if (m_caller == 0)
                    startScan();
                else if (m_caller == 1) {
                    MyTipDialog.popDialog(
                            WifiEtcUI_STEP2_Lan.this,
                            T(R.string.device_bind_end_adding),
                            R.string.sure,
                            R.string.cancel,
                            new MyTipDialog.IDialogMethod() {
                                @Override
                                public void cancel() {
                                }

                                @Override
                                public void sure() {
                                    // An empty rename queue means nothing was bound, so the screen
                                    // just closes; otherwise the renaming step is reached through
                                    // the same delayed message startBindIotIpc posts.
                                    if (Global.m_modifyAliasDevList.size() < 1) {
                                        hideInputPanel(null);
                                        finish();
                                    } else {
                                        Message m = Message.obtain();
                                        m.what = UI_CONSTANT.WifiEtcUI_STEP2_Lan_GO_TO_LAST_RESULT_WAIT;
                                        m_handler.sendMessageDelayed(m, 500);
                                    }
                                }
                            }
                    );
                }
            }
        });

        TextView tvHint1 = (TextView) findViewById(R.id.wifi_step2_tv_hint1);                                 //WiFi列表
        lanCameraWaiting = (ProgressBar) findViewById(R.id.lanCameraWaiting);
        metWifiSearch = (TextView) findViewById(R.id.wifi_step2_lan_tv_hint2);          //查询中...

        //错误
        metWifiHelp = (TextView) findViewById(R.id.wifi_step2_tv_err1);
        // The underline flag makes the help text look like a link.
        metWifiHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        metWifiError = (TextView) findViewById(R.id.wifi_step2_tv_err2);
        metWifiHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出帮助界面
                ActivityUtil.showHelpDialog(metWifiHelp.getRootView(), WifiEtcUI_STEP2_Lan.this, R.layout.wifi_etc_ui_step2_help_lan, 0);
            }
        });

        mWifiListAdapter = new WifiListAdapter_Lan(this, data);
        mlvDevicewifiList.setAdapter(mWifiListAdapter);

        // Only the manual flow lets the user pick an entry; the adapter itself is the click
        // listener.
        if (m_caller == 0)
        {
            mlvDevicewifiList.setOnItemClickListener(mWifiListAdapter);
        } else if (m_caller == 1)
        {
            tvHint1.setText(R.string.device_add_addingcamera);
            nextstep.setText(R.string.device_add_finishadding);
        }

        // For the Tuya device type an activation token is requested before the search;
        // connectCameraAp then skips the login for this type.
        if (AddDeviceEntryWirelessActivity.m_device_p2p_type == UI_CONSTANT.DEVICE_P2P_TYPE_TUYA){
            TuyaSDK.getActivatorToken();
        }

        startScan();
    }

    /**
     * Clears the list and the global results, starts the search for this caller and posts message
     * 118 after 10 s; handling 118 collects the results, stops the search and, for caller 1,
     * starts binding. A second call before then posts another 118 without removing the first.
     */
    public void startScan() {
        m_scanning = true;

        if (mWifiListAdapter != null)
            mWifiListAdapter.resetContent();

        metWifiSearch.setText(R.string.lan_search_recv_list_tip);
        metWifiSearch.setVisibility(View.VISIBLE);
        metWifiError.setText("");

        lanCameraWaiting.setVisibility(View.VISIBLE);
        // Global results are emptied so getData sees only devices found by this search.
        Global.clearLanSearchList();
        if (this.m_caller == 0)
            LibImpl.getInstance().getFuncLib().LocStartSearchDev();
        else if (this.m_caller == 1)
            LibImpl.getInstance().getFuncLib().LocStartSearchIotIPC();
        Message m = Message.obtain();
        m.what = 118;
        m_handler.sendMessageDelayed(m, 10000);
    }

    /**
     * Prepares a device for binding, then logs in at ipAddress. For the Tuya type it jumps
     * straight to WifiEtcUI_STEP3 with an empty SN. A device whose SN is already in the account
     * list is handled first: in the manual flow the user is asked to delete it and no login
     * happens; in caller 1 it is unbound if owned, its stream is dropped when that returned 0, and
     * the login goes on.
     */
    public void connectCameraAp(final String ipAddress, String ipc_sn) {

        if(AddDeviceEntryWirelessActivity.m_device_p2p_type == UI_CONSTANT.DEVICE_P2P_TYPE_TUYA){//涂鸦直接绑定即可，不需要解绑和删除流程。
            gotoNextStep("");
            return;
        }else {
            PlayerDevice temp = Global.getDeviceBySN(ipc_sn);

            if (temp != null) {
                if (this.m_caller != 1)//如果不是网关配网，先要解绑设备
                {
                    onDelDevice(temp);
                    return;
                } else {
                    {
                        // ret stays 0 for a device the user does not own, so its stream is removed
                        // without an unbind call.
                        int ret = 0;
                        if (temp.m_device_owner) {
                            ret = LibImpl.getInstance().getFuncLib().IoTUnbindDevice(ipc_sn);
                        }

                        if (ret == 0) {
                            LibImpl.getInstance().delDeviceStream(temp.m_devId);
                        }
                    }
                }
            }
        }
        Log.i("WifiEtc", "connectCameraAp ipAddress:" + ipAddress);

        metWifiError.setText("");

        if ( mTipDlg != null && mTipDlg.isShowing() ) {
            mTipDlg.dismiss();
        }

        // Only the manual flow shows a 20 s progress dialog; on timeout it closes and reports
        // failure in a toast and in the error line.
        if (this.m_caller == 0) {
            mTipDlg = new ProgressDialog(this, R.string.form_wifi_play_login_tip);
            mTipDlg.setCallback(new ProgressDialog.ICallback() {

                @Override
                public void onTimeout() {
                    mTipDlg.dismiss();
                    toast(R.string.form_wifi_tv_etc_fail);
                    metWifiError.setText(R.string.form_wifi_tv_etc_fail);
                }

                @Override
                public boolean onCancel() {
                    return false;
                }

            });

            mTipDlg.show(20000);

        }

        // The login is asynchronous; its outcome comes to handleMessage, where case 4 sends the
        // bind request.
        connectCameraToLogin(ipAddress);
    }

    private void connectCameraToLogin(String deviceaddress){

        metWifiError.setText("开始连接");

        // The returned id keys every later message for this device and is used for the logout;
        // an earlier login is logged out first, so it is not left open.
        if (m_lan_login_id != 0)
            LibImpl.getInstance().getFuncLib().LocLogOutDev(m_lan_login_id);
        // Logs in on port 8091 with the LAN user and password from Config.
        m_lan_login_id = LibImpl.getInstance().getFuncLib().LocLoginDev(deviceaddress,8091,Config.m_device_lan_user,Config.m_device_lan_password);
        Log.i("WifiEtc","connectCameraSetWifi m_lan_login_id:" + m_lan_login_id + " ipAddress:" + deviceaddress);

    }

    /**
     * Sends the bind request on the current login session with the app account's username and
     * password; the result is handled under message 1100 and later status under 8273.
     */
    private void connectCameraToBind(){
        String userName = Global.getLoginUsername();
        String userPwd = Global.getLoginPassword();

        int ret = LibImpl.getInstance().getFuncLib().LocIoTBindDevice(m_lan_login_id,"","",userName,userPwd);
        Log.i("WifiEtc","connectCameraToBind ret: " + ret + " " + userName);
    }

    /**
     * Ends the login session before leaving, then opens WifiEtcUI_STEP3 with the SN and caller 2;
     * this screen finishes so back does not return here.
     */
    private void gotoNextStep(String sn) {
        LibImpl.getInstance().getFuncLib().LocLogOutDev(m_lan_login_id);
        if ( mTipDlg != null && mTipDlg.isShowing() ) {
            mTipDlg.dismiss();
        }

        Intent next = new Intent(WifiEtcUI_STEP2_Lan.this, WifiEtcUI_STEP3.class);
        next.putExtra(Constant.EXTRA_BIND_DEVICE_SN, sn);                               //添加绑定设备
        next.putExtra("caller", 2);
        startActivity(next);
        WifiEtcUI_STEP2_Lan.this.finish();
    }

    private void onParseCommand_1100(TPS_NotifyInfo notify) {
        int bindResult = notify.getnResult();
        // trim removes every char up to U+0020, which also drops NUL padding after the SN in the
        // byte buffer.
        String sn = new String(notify.getSzInfo()).trim();

        String strResult = "未知";
        Log.e("IOT","lan bindResult:" + bindResult + " sn:" + sn);
        switch (bindResult) {
            case 0:
                // Only the manual flow moves on here; in caller 1 success is taken from the
                // bind-status message 8273 through parseBindStatus.
                if(m_caller == 0)
                    gotoNextStep(sn);
                strResult = "绑定请求成功";
                break;
            case -1:
                strResult = "绑定请求失败";
                break;
            case -2:
                strResult = "绑定请求失败 xml解析错误";
                break;
            // Any other code keeps the default text.
            default:
                break;
        }

        metWifiError.setText(strResult);
    }

    @Override
    public void handleMessage(Message m) {
        Log.i("WifiEtc","WifiEtcUI_STEP2_Lan handleMessage:" + m.what);
        // Messages are ignored while another activity is on top, so a late SDK callback cannot
        // drive this screen's flow from behind.
        if (!isTopActivity(WifiEtcUI_STEP2_Lan.class.getName())) return;
        // Device messages pass only when arg1 equals the login id cut to int; the listed codes
        // pass regardless. Example: with login id 7, message 4 with arg1 7 is handled and message
        // 4 with arg1 3 is dropped.
        if ((m_lan_login_id != 0 && m.arg1 == (int) m_lan_login_id) || m.what == UI_CONSTANT.WifiEtcUI_STEP2_Lan_GO_TO_BIND_RESULT_WAIT || m.what == 1100 || m.what == 118 || m.what == UI_CONSTANT.WifiEtcUI_STEP2_Lan_GO_TO_LAST_RESULT_WAIT || m.what == 8273) {
            switch (m.what) {
                case 1100:
                {
                    TPS_NotifyInfo notify = (TPS_NotifyInfo) m.obj;
                    onParseCommand_1100(notify);
                    break;
                }
                // A successful login immediately sends the bind request on that session.
                case 4:
                    metWifiError.setText("登录成功");
                    connectCameraToBind();
                    break;
                case 5:
                    metWifiError.setText("登录失败");
                    break;
                case 1:
                    metWifiError.setText("连接成功");
                    break;
                case 2:
                    metWifiError.setText("连接失败");
                    break;
                case UI_CONSTANT.WifiEtcUI_STEP2_Lan_GO_TO_BIND_RESULT_WAIT:
                    break;
                // The scan timer ended: fill data, redraw the list, stop the search and, in caller
                // 1, start binding at curBindingDevIndex.
                case 118: {
                    getData();
                    mWifiListAdapter.notifyDataSetChanged();
                    if(this.m_caller == 0)
                        LibImpl.getInstance().getFuncLib().LocStopSearchDev();
                    else if (this.m_caller == 1) {
                        LibImpl.getInstance().getFuncLib().LocStopSearchIotIPC();
                        startBindIotIpc();
                    }
                }
                break;
                case UI_CONSTANT.WifiEtcUI_STEP2_Lan_GO_TO_LAST_RESULT_WAIT: {
                    gotoNextStepForSuccess();
                }
                break;
                case 8273: {
                    // The status arrives as an XML string in the MsgObject's recvObj.
                    String xmlInfo = (String) ((LibImpl.MsgObject)m.obj).recvObj;
                    Log.i("WifiEtcUI_STEP3", "TPS_MSG_NOTIFY_BIND_STATUS_DATA " + xmlInfo);
                    if (!TextUtils.isEmpty(xmlInfo)) {
                        parseBindStatus(xmlInfo);
                    }else {
                        Log.e("WifiEtcUI_STEP2", "TPS_MSG_NOTIFY_BIND_STATUS_DATA is null!");
                    }

                }
                break;
                // Any other accepted message shows its code as text in the error line.
                default:
                    String strResult = Integer.toString(m.what);
                    metWifiError.setText(strResult);
                    break;
            }
        }
    }

    /**
     * Posts a message to m_handler, so it goes through handleMessage with the same top-activity
     * and login-id filtering.
     */
    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        Message msg = m_handler.obtainMessage();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.what = what;
        msg.obj = obj;

        m_handler.sendMessage(msg);
    }

    //获取设备地址列表信息
    private void getData(){
        // Keeps only entries whose device type is NVS-IOT-CAMERA, compared ignoring case. In
        // caller 1 only unbound ones (bind status 0) are kept, each named by its connection type
        // plus a running count: for two wired and one wireless camera the aliases end in 1, 2 and
        // 1.
        data.clear();

        String alias = "";
        List<LanDeviceInfo> lanSearchList = Global.getLanSearchList();
        for(LanDeviceInfo lanDevice : lanSearchList) {
            String devModel = lanDevice.getEntry().getDeviceType();
            if (devModel.equalsIgnoreCase("NVS-IOT-CAMERA")) {
                if(this.m_caller == 1)
                {
                    int curBindStatus = lanDevice.getEntry().getIotInfo().getBindStatus();
                    if(curBindStatus == 0){
                        int iConnType = lanDevice.getEntry().getIotInfo().getDevType();
                        if (iConnType == UI_CONSTANT.DEV_SUBTYPE_WIRED_DEF || iConnType == UI_CONSTANT.DEV_SUBTYPE_WIRED) {   // 网线
                            wireCameraNum++;
                            alias = getResources().getString(R.string.device_add_entry_other_button) + wireCameraNum;       //有线
                        } else if (iConnType == UI_CONSTANT.DEV_SUBTYPE_4G) {      // 4G
                            mobile4GCameraNum++;
                            alias = getResources().getString(R.string.device_add_4GCamera) + mobile4GCameraNum;
                        } else {
                            wirelessCameraNum++;
                            alias = getResources().getString(R.string.device_add_entry_wireless_button) + wirelessCameraNum;     //无线
                        }
                        lanDevice.setmDevAlias(alias);
                        data.add(lanDevice);
                    }
                }
                else {
                    data.add(lanDevice);
                }
            }
        }

        // The spinner hides and, when nothing matched, the empty-result text replaces the
        // searching text.
        lanCameraWaiting.setVisibility(View.INVISIBLE);
        if (data.size() == 0 ) {
            metWifiSearch.setText(R.string.form_wifi_step2_tv_err2);
            metWifiSearch.setVisibility(View.VISIBLE);
        }
        else
            metWifiSearch.setVisibility(View.INVISIBLE);
    }

    /**
     * Asks the user to confirm deleting an account device that was found again on the LAN; nothing
     * happens when dev or its m_dev is null.
     */
    private void onDelDevice(final PlayerDevice dev) {
        if (dev != null && dev.m_dev != null)
        {
            MyTipDialog.popDialog(
                    this,
                    T(R.string.device_binding_del_confirm) + "\n\n" + dev.m_devId,
                    R.string.sure,
                    R.string.cancel,
                    new MyTipDialog.IDialogMethod() {
                        @Override
                        public void cancel() { }

                        @Override
                        public void sure() {
                            deleteDevice(dev);
                        }
                    }
            );
        }
    }

    /**
     * Shows a 20 s progress dialog and unbinds on a worker thread; a device the user does not own
     * skips the unbind, so ret stays 0. On 0 the local stream is deleted and a prompt tells the
     * user to add the device again; otherwise the prompt shows the text for the unbind error code.
     * Dialog work is posted back with runOnUiThread.
     */
    private void deleteDevice(final PlayerDevice dev){
        if ( mTipDlg != null && mTipDlg.isShowing() ) {
            mTipDlg.dismiss();
        }
        mTipDlg = new ProgressDialog(this, R.string.pdlg_delete_device);
        mTipDlg.setTimeoutToast(T(R.string.timeout_retry));
        mTipDlg.setCallback(new ProgressDialog.ICallback() {

            @Override
            public void onTimeout() {
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });
        mTipDlg.show(20000);

        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = 0;
                if (dev.m_device_owner) {
                    //IOT
                    String szSN = dev.m_dev.getDevSN();
                    ret = LibImpl.getInstance().getFuncLib().IoTUnbindDevice(szSN);
                }

                final int _ret = ret;
                if (ret == 0) {
                    //删除设备缓存
                    LibImpl.getInstance().delDeviceStream(dev.m_devId);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTipDlg.dismiss();
                            MyTipDialog.popDialog(
                                    WifiEtcUI_STEP2_Lan.this,
                                    R.string.dlg_tip,
                                    T(R.string.device_setting_del_success) + "\n\n" +
                                            T(R.string.device_binding_add_hint),
                                    R.string.sure
                            );
                        }
                    });
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTipDlg.dismiss();
                            MyTipDialog.popDialog(
                                    WifiEtcUI_STEP2_Lan.this,
                                    R.string.dlg_tip,
                                    T(R.string.device_setting_del_failure) + "\n\n" +
                                            ConstantImpl.getIoTUnbindDeviceErrText(_ret),
                                    R.string.sure
                            );
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Binds data[curBindingDevIndex] when it is still unbound: login through connectCameraAp, then
     * a status poll. When the index equals the list size binding is over: with any device queued
     * for renaming the last-result message is posted after 500 ms, otherwise a failure toast shows
     * and the screen closes. If the current entry is already bound, this call does nothing.
     */
    public void startBindIotIpc(){
        if (!isTopActivity(WifiEtcUI_STEP2_Lan.class.getName())) return;
        if (data != null && data.size() > 0){
            if (curBindingDevIndex < data.size()) {
                LanDeviceInfo device = data.get(curBindingDevIndex);
                if (device.getEntry().getIotInfo().getBindStatus() == 0)
                {
                    connectCameraAp(device.getEntry().getLanCfg().getIPAddress(), device.getEntry().getIpc_sn());
                    // The poll runs alongside the login and bind messages, and stops on a success
                    // in parseBindStatus, on a recorded failure status, or after 20 rounds.
                    getBindStatus(device.getEntry().getIpc_sn());
                }
            } else if (curBindingDevIndex == data.size()) {
                if (Global.m_modifyAliasDevList.size() >= 1){
                    if (!mIsGotoStep4){
                        Log.d("startBindIotIpc","curBindingDevIndex:GO_TO_LAST_RESULT_WAIT");
                        Message m = Message.obtain();
                        m.what = UI_CONSTANT.WifiEtcUI_STEP2_Lan_GO_TO_LAST_RESULT_WAIT;
                        m_handler.sendMessageDelayed(m, 500);
                    }
                } else {
                    toast(Global.m_res.getString(R.string.operation_failed_retry));
                    hideInputPanel(null);
                    finish();
                }
            }
        }
    }

    /**
     * Starts a worker that polls IoTGetBindStatus for devSN while that device is the one at
     * curBindingDevIndex.
     */
    private void getBindStatus(final String devSN) {
        // Each poll has its own stop flag and round count, so starting a new poll neither revives
        // nor shares the count of one still running.
        final AtomicBoolean isThreadEnd = mIsThreadEnd = new AtomicBoolean(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int bindStatus = 0;
                int getTimes = 0;
                // Polls every 3 s for at most 20 rounds, about 60 s per device. A bind success in
                // parseBindStatus or gotoNextStepForSuccess ends it early by setting its stop flag.
                while (!isThreadEnd.get() && getTimes < 20) {
                    try {
                        Thread.sleep(3 * 1000);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    getTimes++;

                    // While the home key flag is set a round passes without polling, but it still
                    // counts toward the 20.
                    if (MainActivity2.mIsHomePressed) continue;

                    // After a round in which IoTGetBindStatus returned -102, the next round skips
                    // the recorded-status check, leaving only the stop flag and the round limit to
                    // end it.
                    if (bindStatus != -102 && curBindingDevIndex < data.size()) {
                        LanDeviceInfo device = data.get(curBindingDevIndex);
                        if (devSN != null && devSN.equals(device.getEntry().getIpc_sn())) {
                            // -1 and these three codes keep polling. Any other recorded status
                            // ends the loop without advancing curBindingDevIndex, because
                            // getTimes is then below 20.
                            if (device.getmBindStatus() != -1 && device.getmBindStatus() != -1205003 && device.getmBindStatus() != -1205006 && device.getmBindStatus() != -1205008) {
                                break;
                            }
                        }
                    }
                    // The returned status is only logged and compared with -102; the status that
                    // can end the loop is the one parseBindStatus records.
                    bindStatus = LibImpl.getInstance().getFuncLib().IoTGetBindStatus(UI_CONSTANT.GET_BIND_STATUS_SN, devSN, "");
                    if (bindStatus != 0) {
                        Log.i("WifiEtcUI_STEP3", "IoTGetBindStatus mBindDeviceSN:" + devSN
                                + " bindStatus:" + devSN
                                + " getTimes:" + getTimes
                                + " ret:" + bindStatus
                        );
                    }
                }

                // Only a poll that ran all 20 rounds unstopped moves on. It skips the device that
                // never reported and binds the next one.
                if (getTimes >= 20 && !isThreadEnd.get()) {
                    curBindingDevIndex++;
                    // the next binding step touches views, so it runs on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startBindIotIpc();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Pulls the err and sn element texts from the status XML; if err is absent or parsing fails,
     * errCode stays -1, which keeps the poll going. The status is stored only when sn matches the
     * device being bound, and code 0 stops its poll, marks it bound, queues it for renaming and
     * moves to the next device.
     */
    private void parseBindStatus(String tpsNotify) {
        int errCode = -1;
        int err = -1;
        String sn = "";

        XmlPullParser parser = Xml.newPullParser();
        try {
            // getBytes uses the platform default charset, which on Android is UTF-8, matching the
            // encoding given to setInput.
            ByteArrayInputStream is = new ByteArrayInputStream(tpsNotify.getBytes());
            parser.setInput(is, "UTF-8");
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("err")) {
                            err = Global.StringToInt2(parser.nextText());
                            errCode = err;
                        }else if(parser.getName().equals("sn")){
                            sn = parser.nextText();
                        }
                        break;
                }
                eventCode = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        if (curBindingDevIndex < data.size()) {
            LanDeviceInfo device = data.get(curBindingDevIndex);
            if (sn != null && sn.equals(device.getEntry().getIpc_sn())){
                device.setmBindStatus(errCode);
                if (errCode == 0){
                    // The poll is stopped before the index moves, so it cannot advance
                    // curBindingDevIndex a second time when its rounds run out.
                    mIsThreadEnd.set(true);
                    device.getEntry().getIotInfo().setBindStatus(1);
                    mWifiListAdapter.notifyDataSetChanged();
                    Global.addModifyAliasDevListEntry(device);

                    curBindingDevIndex++;
                    startBindIotIpc();
                }
            }
        }
    }

    /**
     * Runs once per screen: it stops the running poll, refreshes the device list on a worker
     * thread, closes this screen and opens the renaming step.
     */
    private void gotoNextStepForSuccess() {
        if (!mIsGotoStep4) {
            mIsGotoStep4 = true;
            mIsThreadEnd.set(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Global.isRefreshDevListOK = false;
                    LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                }
            }).start();

            MediaPlayer.stop();
            hideInputPanel(null);
            finish();

            startActivity(new Intent(WifiEtcUI_STEP2_Lan.this, WifiEtcUI_STEP4_WireDevModifyAlias.class));
        }
    }

    public int getM_caller() {
        return this.m_caller;
    }
}
