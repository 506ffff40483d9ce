/*
 * Runs a device's advanced settings screen: a list of options that either open other settings
 * screens or send control commands, plus a multi-step firmware-update flow. Commands go out
 * through XmlImpl and the function library on worker threads. Replies come back to handleMessage
 * on the activity's handler, which switches on codes that match the request codes. The firmware
 * flow is a chain of flags. A version query (1012) leads to an update-info query, and its 8260
 * reply is routed by bUserClickedUpdateItem, bFirmwareUpdateRequested and bUserClickedUpdateButton
 * to the badge, the confirm dialog or the final 1090 upgrade request. An AsyncTask then polls 1092
 * and shows fwUpdateProgress and fwUpdateState, which the handler updates, in a horizontal
 * progress dialog.
 */
package com.ixletro.app.ixletro.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.aid.ClearEditText;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.DataCheckUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Worker threads read deviceId and playerDevice and set several of the flags below. Results that
 * change the screen are passed back as messages to m_handler and processed in handleMessage.
 */
public class PlayerSettingActivity_Advance extends TpsBaseActivity {

    /**
     * Looked up once in onCreate from the id passed in the intent. Most methods use it directly,
     * while worker threads fetch the device again by deviceId and return quietly if it is gone.
     */
    private PlayerDevice playerDevice;
    public static String TAG = "com.ixletro.app.ixletro.ui.PlayerSettingActivity_Advance";

    /**
     * This package's ProgressDialog, not android.app's, shown by showTipDlg during the AP-password
     * and factory-reset commands; onSetAPPassword and onRestoreFactory dismiss it.
     */
    private ProgressDialog mTipDlg;
    private Adapter adapter;
    /**
     * Both entries from the AP password dialog are kept; modifyAPPwd sends newPwdSure, which
     * equals newPwd once validation has passed.
     */
    private String newPwd;
    private String newPwdSure;
    private String deviceId = null;
    /**
     * Rows of the settings list, filled once by getData and shared by reference with the Adapter.
     */
    private final List<SettingContent> data = new ArrayList<>();
    /**
     * Horizontal dialog for upgrade progress: built in initWidget, shown in onGetUpdateProgress,
     * and dismissed by its own button or by ProgressBarAsyncTask when a terminal state arrives.
     */
    private android.app.ProgressDialog updateProgress;
    /**
     * Last Progress value parsed from a 1092 reply; the polling task reads it on its background
     * thread and publishes it to the dialog.
     */
    private int fwUpdateProgress = 0;
    /**
     * Last State value from a 1092 reply. The polling task stops on 3 with progress 100, on 4 and
     * on 5. Once it is 5, onGetUpdateState stops overwriting it, and handler code 1090 can force
     * it to 5.
     */
    private int fwUpdateState = 0;
    /**
     * While false the polling task keeps querying; onGetUpdateProgress clears it and the progress
     * dialog's button or onDestroy sets it to end the loop.
     */
    private boolean bStopQueryUpdateState = true;
    private boolean bShowIpcDialog = true;
    /**
     * Set when an 8260 reply shows an update for the IPC identify. It shows the badge on the
     * firmware row and gates the confirm button in showIpcTipDialog.
     */
    private boolean bFirmwarePrompt = false;
    /**
     * Marks that the next 8260 reply answers the user's tap on the firmware row, so it is parsed
     * for the version comment and shown as a dialog instead of driving the badge.
     */
    private boolean bUserClickedUpdateItem = false;
    /**
     * Marks that the next 1012 reply answers the confirm in the update dialog rather than the
     * start-up version check, so it is used to start the upgrade.
     */
    private boolean bUserClickedUpdateButton = false;
    /**
     * Set after the confirmed version reply. The next 8260 reply is then taken as download info
     * and turned into the 1090 upgrade request, after which the flag is cleared.
     */
    private boolean bFirmwareUpdateRequested = false;
    /**
     * When true, NVR requests carry an empty ChannelId instead of this device's channel.
     */
    private boolean bNvrFirmwareUpdateRequested = false;
    /**
     * DeviceIdentify from the version reply that follows the user's confirm; reqSystemUpdate asks
     * for update info for this value and gives up if it is empty.
     */
    String m_devIdentify = "";
    /**
     * device_identify and comment from the update-info reply to a tap on the firmware row;
     * showIpcTipDialog shows them as the new version.
     */
    String deviceIdentify = "";
    String deviceComment = "";

    /**
     * Registers the handler each time the screen comes back, so replies reach handleMessage;
     * onDestroy removes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().addHandler(m_handler);
    }

    /**
     * The key is the label string resource of the tapped row, as stored in SettingContent; an id
     * without a case does nothing.
     */
    private void onItemClick(Integer settingOption) {
        switch (settingOption) {
            case R.string.network_config:
                onNetworkSetting();
                break;
            case R.string.modify_ap_pwd:
                onModifyAPPwd();
                break;
            case R.string.ipc_firmware_update_new:
                onSystemUpdate();
                break;
            case R.string.ipc_remote_reboot_new:
                onRemoteReboot();
                break;
            case R.string.restore_factory_settings:
                onRestoreFactorySettings();
                break;
            case R.string.dev_list_tip_title_modify_media_parameter:
                onModifyMediaParameter();
                break;
            case R.string.tv_timezone_setting:
                onTimezoneSetting();
                break;
            case R.string.ipc_defend_hint:
                onDefendHint();
                break;
            case R.string.network_switch_router:
                onNetworkSwitchRouter();
                break;
            case R.string.tv_light_setting:
                onDeviceScreen(SettingUI_Light_IoT.class);
                break;
            case R.string.tv_about_device:
                onDeviceScreen(SettingUI_About_Wifi.class);
                break;
            default:
                break;
        }
    }

    /**
     * Like the other navigation handlers below, passes only the device id, under EXTRA_DEVICE_ID.
     */
    private void onDefendHint() {
        Intent intent = new Intent(PlayerSettingActivity_Advance.this, SettingUI_Defend.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
        startActivity(intent);
    }

    /**
     * NVR devices get the per-channel media screen and other devices the single-device one; both
     * receive only the device id.
     */
    private void onModifyMediaParameter() {
        if (playerDevice.isNVR()) {
            Intent intent = new Intent(PlayerSettingActivity_Advance.this, MediaParamNvrChanUI.class);
            intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(PlayerSettingActivity_Advance.this, MediaParamUI.class);
            intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
            startActivity(intent);
        }
    }

    private void onTimezoneSetting() {
        Intent intent = new Intent(PlayerSettingActivity_Advance.this, TimeZoneUI.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
        startActivity(intent);
    }

    /** The light settings (not through an NVR's channel) and the about screen of an IoT or 4G camera. */
    private void onDeviceScreen(Class<?> screen) {
        Intent intent = new Intent(PlayerSettingActivity_Advance.this, screen);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(Constant.EXTRA_IS_TRANS_CHANNEL, false);
        startActivity(intent);
    }

    private void onNetworkSwitchRouter() {
        Intent intent = new Intent(PlayerSettingActivity_Advance.this, SettingUI_SwitchRouter.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
        startActivity(intent);
    }

    private void onNetworkSetting() {
        Intent intent = new Intent(PlayerSettingActivity_Advance.this, SettingUI_Network.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
        startActivity(intent);
    }

    /**
     * Builds the two-field password dialog in code. Each field masks input, stays on one line and
     * is capped at 20 characters by LengthFilter.
     */
    private void onModifyAPPwd() {
        final ClearEditText newPwdTextGropu = new ClearEditText(PlayerSettingActivity_Advance.this);
        newPwdTextGropu.setHint(R.string.ap_input_new_pwd);
        newPwdTextGropu.setPadding(10, 10, 10, 10);
        newPwdTextGropu.setSingleLine(true);
        newPwdTextGropu.setBackgroundColor(Color.WHITE);
        newPwdTextGropu.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        newPwdTextGropu.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPwdTextGropu.setTypeface(Typeface.SANS_SERIF);
        TextView viewLine = new TextView(PlayerSettingActivity_Advance.this);
        viewLine.setHeight(2);
        viewLine.setBackgroundColor(getResources().getColor(R.color.gray));
        final ClearEditText newPwdTextGropuSure = new ClearEditText(PlayerSettingActivity_Advance.this);
        newPwdTextGropuSure.setHint(R.string.ap_input_new_pwd_sure);
        newPwdTextGropuSure.setPadding(10, 10, 10, 10);
        newPwdTextGropuSure.setSingleLine(true);
        newPwdTextGropuSure.setBackgroundColor(Color.WHITE);
        newPwdTextGropuSure.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        newPwdTextGropuSure.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPwdTextGropuSure.setTypeface(Typeface.SANS_SERIF);
        LinearLayout layout = new LinearLayout(PlayerSettingActivity_Advance.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(R.color.holo_gray_light));
        layout.setPadding(5, 5, 5, 5);
        layout.addView(newPwdTextGropu);
        layout.addView(viewLine);
        layout.addView(newPwdTextGropuSure);
        final AlertDialog dlg = new AlertDialog.Builder(PlayerSettingActivity_Advance.this, R.style.ixletro_dialog)
                .setTitle(R.string.modify_ap_pwd)
                .setView(layout)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.sure), null).create();
        // The button listeners are attached after show() because getButton returns null before the
        // dialog is shown. Replacing the buttons' View listeners also keeps the dialog open when
        // validation fails; otherwise a click would dismiss it despite the null listeners given to
        // the builder.
        dlg.show();
        MyTipDialog.dialogTitleLineColor(dlg, 0);
        Button btnCancle = dlg.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(newPwdTextGropu);
                hideInputPanel(newPwdTextGropuSure);
                dlg.dismiss();
            }
        });
        Button btnOK = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the entries in order: the format of the first, the format of the second,
                // then equality. Each failure shows a toast and leaves the dialog open for
                // correction.
                if (newPwdTextGropu.getText() == null || newPwdTextGropuSure.getText() == null) {
                    return;
                }
                String newPwdStr = newPwdTextGropu.getText().toString();
                String newPwdSureStr = newPwdTextGropuSure.getText().toString();
                newPwd = newPwdStr;
                newPwdSure = newPwdSureStr;
                if (!DataCheckUtil.isRightAPPwd(newPwd)) {
                    //密码格式不正确!
                    toast(R.string.register_invalid_user_password);
                    return;
                }
                if (!DataCheckUtil.isRightAPPwd(newPwdSure)) {
                    //密码格式不正确!
                    toast(R.string.register_invalid_user_password);
                    return;
                }
                if (!newPwd.equals(newPwdSure)) {
                    toast(R.string.more_new_pwd_not_match);
                    return;
                }
                // The request runs on its own thread, so the dialog closes right after starting it
                // without waiting for the device.
                modifyAPPwd();
                hideInputPanel(newPwdTextGropuSure);
                hideInputPanel(newPwdTextGropu);
                dlg.dismiss();
            }
        });
    }

    /**
     * Shows the wait dialog, then sends the password inside an APMODE_CFG element as command 1113
     * on a worker thread. A non-zero return is reported with its code; for example, a return of 5
     * shows the failure text followed by "(5)". handleMessage routes message 1113 to
     * onSetAPPassword.
     */
    private void modifyAPPwd() {
        showTipDlg(R.string.modify_ap_pwd, 5 * 1000, R.string.modify_ap_pwd);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String pwdXml = "<APMODE_CFG Password=\"" + newPwdSure + "\" />";
                Log.i("saveData", "save config " + 1113);
                int result = XmlImpl.IoTSystemControl(false, playerDevice, 1113, pwdXml);
                if (result != 0) {
                    toast(T(R.string.more_modify_pwd_failure) + "(" + result + ")");
                }
            }
        }).start();
    }

    /**
     * Second warning, used for TH66E devices that are not on the LAN; only its confirm button goes
     * on to restoreFactory.
     */
    private void restoreHint() {
        MyTipDialog.popWarningDialog(this, R.string.dlg_tip, T(R.string.confirm_restore_factory_tip_wifi),
                R.string.restore, R.string.cancel,
                new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        restoreFactory();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    /**
     * First confirm. On accept it fetches the device by id again and returns if it is gone; for a
     * non-LAN TH66E it asks again through restoreHint before resetting.
     */
    private void onRestoreFactorySettings() {
        MyTipDialog.popDialog(this, R.string.confirm_restore_factory_tip, R.string.sure, R.string.cancel,
                new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        PlayerDevice device = Global.getDeviceById(deviceId);
                        if (device == null)
                            return;
                        if (device.isTH66E() && !device.m_is_lan_device)
                            restoreHint();
                        else
                            restoreFactory();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    /**
     * Shows a wait dialog with a 10 * 1000 timeout, then sends command 1002 on a worker thread.
     * Only a non-zero return is reported here, as handler message 100 with the failure text;
     * message 1002 is routed to onRestoreFactory.
     */
    private void restoreFactory() {
        showTipDlg(R.string.dlg_restore_factory_tip, 10 * 1000, R.string.dlg_restore_factory_timeout_tip);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayerDevice device = Global.getDeviceById(deviceId);
                if (device == null)
                    return;
                if (0 != XmlImpl.DevSystemControl(false, device, 1002, "")) {
                    Message msg = m_handler.obtainMessage();
                    msg.what = 100;
                    msg.arg1 = R.string.dlg_restore_factory_failed_tip;
                    m_handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Builds the display form of an IPC firmware identify: the prefix of ipcFSVersion up to its
     * first space or dash, whichever comes first, followed by the identify's own tail from its
     * first dash. For example, ipcFSVersion "ABC 1.2-3" has its space at 3 before its dash at 7,
     * so the prefix is "ABC"; with identify "X-9" the result is "ABC-9".
     */
    String getOemIpcIdentify(String identify) {
        int position = 0;
        if (playerDevice.ipcFSVersion.contains("-"))
            position = playerDevice.ipcFSVersion.contains(" ") && (playerDevice.ipcFSVersion.indexOf("-") > playerDevice.ipcFSVersion.indexOf(" ")) ?
                    playerDevice.ipcFSVersion.indexOf(" ") :
                    playerDevice.ipcFSVersion.indexOf("-");
        else
            position = playerDevice.ipcFSVersion.indexOf(" ");
        // With neither separator, indexOf gives -1 and position falls back to 0. The prefix is
        // then empty, and only the identify's dash tail, if any, remains.
        if (position < 0) position = 0;
        // An identify without a dash contributes nothing, so the result is the version prefix
        // alone.
        String subStr = identify.contains("-") ? identify.substring(identify.indexOf("-")) : "";
        identify = playerDevice.ipcFSVersion.substring(0, position) + subStr;
        return identify;
    }

    /**
     * Shows the current identify and the one from the last update-info reply, both in OEM form,
     * plus the reply's comment. The confirm proceeds only while both bFirmwarePrompt and
     * bIpcUpdate are set, and it then clears bIpcUpdate. A second confirm therefore shows a toast
     * until a fresh check sets the flag again.
     */
    private void showIpcTipDialog() {
        MyTipDialog.popDialog(this, R.string.dlg_system_update_tip,
                Global.m_ctx.getResources().getString(R.string.firmware_old_version) + "\n" +
                        getOemIpcIdentify(playerDevice.ipcIdentify) + "\n\n" +
                        Global.m_ctx.getResources().getString(R.string.firmware_new_version) + "\n" +
                        getOemIpcIdentify(deviceIdentify) + "\n" +
                        deviceComment,
                R.string.sure, R.string.cancel,
                new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        if (bFirmwarePrompt && playerDevice.bIpcUpdate) {
                            // A new upgrade starts clean, so an earlier one's end state does not
                            // stop its polling.
                            fwUpdateProgress = 0;
                            fwUpdateState = 0;
                            getDevVersionInfo();
                            playerDevice.bIpcUpdate = false;
                        } else {
                            toast(R.string.firmware_can_not_update);
                        }

                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    /**
     * Three outcomes are possible. If an update is flagged and the identify is known, update info
     * is requested, and the 8260 reply opens showIpcTipDialog. If the identify is known but no
     * update is flagged, a dialog shows its OEM form. Otherwise no identify has arrived yet.
     */
    private void onSystemUpdate() {
        String cap = "";
        if (playerDevice.bIpcUpdate && !playerDevice.ipcIdentify.equals("")) {
            String firmwareIdentify = playerDevice.ipcIdentify;
            cap = playerDevice.is_fw_update_v1_support() ? "fw_update_v1" : "";
            bUserClickedUpdateItem = true;
            // bUserClickedUpdateItem is set before this call so the reply is routed to the dialog
            // path. A zero return keeps bShowIpcDialog set; any other return shows the failure
            // toast.
            if (0 == LibImpl.getInstance().getFuncLib().GetUpdateFWInfo(deviceId, firmwareIdentify, cap)) {
                bShowIpcDialog = true;
            } else {
                toast(R.string.player_fw_get_update_fail);
            }
        } else if (!playerDevice.ipcIdentify.equals("")) {
            MyTipDialog.popDialog(this, R.string.firmware_can_not_update,
                    getOemIpcIdentify(playerDevice.ipcIdentify),
                    R.string.sure);
        } else {
            MyTipDialog.popDialog(this, R.string.dlg_tip, R.string.firmware_can_not_get_update_info,
                    R.string.sure);
        }
    }

    /**
     * Same construction as getOemIpcIdentify, but the prefix comes from nvrFSVersion.
     */
    String getOemNvrIdentify(String identify) {
        int position = 0;
        if (playerDevice.nvrFSVersion.contains("-"))
            position = playerDevice.nvrFSVersion.contains(" ") && (playerDevice.nvrFSVersion.indexOf("-") > playerDevice.nvrFSVersion.indexOf(" ")) ?
                    playerDevice.nvrFSVersion.indexOf(" ") :
                    playerDevice.nvrFSVersion.indexOf("-");
        else
            position = playerDevice.nvrFSVersion.indexOf(" ");
        if (position < 0) position = 0;
        String subStr = identify.contains("-") ? identify.substring(identify.indexOf("-")) : "";
        identify = playerDevice.nvrFSVersion.substring(0, position) + subStr;
        return identify;
    }

    /**
     * Queries the version again on a worker thread, naming this device's channel for an NVR. It
     * first sets bUserClickedUpdateButton so handleMessage treats the 1012 reply as the go-ahead
     * for the upgrade, however soon the reply comes. Clearing bNvrFirmwareUpdateRequested makes
     * later NVR requests carry the channel id.
     */
    private void getDevVersionInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayerDevice device = Global.getDeviceById(deviceId);
                if (device == null)
                    return;
                String params = "<REQUEST_PARAM ChannelId=\"\"/>";
                if (device.isNVR()) {
                    params = "<REQUEST_PARAM ChannelId=\"" + Global.getChannelId(device.m_devId) + "\"/>";
                }
                bUserClickedUpdateButton = true;
                bNvrFirmwareUpdateRequested = false;
                XmlImpl.DevSystemControl(false, device, 1012, params);
            }
        }).start();
    }

    private void onRemoteReboot() {
        MyTipDialog.popDialog(this, R.string.confirm_remote_reboot_tip, R.string.sure, R.string.cancel,
                new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        remoteReboot();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    /**
     * For an NVR the capacity set is refreshed first, and reboot command 1007 is sent only when
     * is_remote_reboot_support reports support. Other devices get 1007 without a check. The
     * command is sent on the UI thread; handler message 1007 goes to onRebootDevice.
     */
    private void remoteReboot() {
        if (playerDevice.isNVR()) {
            playerDevice.m_capacity_set =
                    LibImpl.getInstance().getCapacitySet(playerDevice);
            if (playerDevice.is_remote_reboot_support()) {
                XmlImpl.DevSystemControl(false, playerDevice, 1007, "");
                return;
            } else {
                toast(R.string.player_not_support_remote_reboot);
                return;
            }
        }
        XmlImpl.DevSystemControl(false, playerDevice, 1007, "");
    }

    /**
     * Reads the id from the "device_setting_id" extra. If the device or its m_dev is missing,
     * setup stops before the list is built and no version check runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_setting_high);
        deviceId = getIntent().getStringExtra("device_setting_id");
        playerDevice = Global.getDeviceById(deviceId);
        if (playerDevice == null || playerDevice.m_dev == null) {
            return;
        }
        initWidget();
        // Starts the background version check, which ends, through handler messages, in the
        // firmware badge on the list.
        getVersionInfoForDetect();
    }

    @Override
    protected void onDestroy() {
        LibImpl.getInstance().removeHandler(m_handler);
        // No reply reaches the polling task any more, so it is told to stop.
        bStopQueryUpdateState = true;
        super.onDestroy();
    }

    /**
     * Row order here is the on-screen order. LAN devices get the AP password row in place of
     * firmware update. The switch-router row is left out for LAN and 4G devices, and network
     * config appears only when Config.m_show_video_info is set.
     */
    private void getData() {
            data.add(new SettingContent(R.string.ipc_defend_hint, R.drawable.tps_device_setting_alarm));
            data.add(new SettingContent(R.string.dev_list_tip_title_modify_media_parameter, R.drawable.tps_device_setting_alais));
            if (!playerDevice.m_is_lan_device && !Global.is4gDevice(playerDevice)) {
                data.add(new SettingContent(R.string.network_switch_router, R.drawable.tps_device_setting_network));
            }
            if (Config.m_show_video_info) {
                data.add(new SettingContent(R.string.network_config, R.drawable.tps_device_setting_network));
            }
            data.add(new SettingContent(R.string.tv_timezone_setting, R.drawable.tps_device_setting_time));
        if (playerDevice.m_dev.getDevType() == 101) {
            data.add(new SettingContent(R.string.tv_light_setting, R.drawable.tps_device_setting_alais));
            data.add(new SettingContent(R.string.tv_about_device, R.drawable.tps_device_setting_alais));
        }
        if (!playerDevice.m_is_lan_device) {
            data.add(new SettingContent(R.string.ipc_firmware_update_new, R.drawable.tps_device_setting_update));
        } else {
            data.add(new SettingContent(R.string.modify_ap_pwd, R.drawable.tps_device_setting_password));
        }
            data.add(new SettingContent(R.string.restore_factory_settings, R.drawable.tps_device_setting_factory));
            data.add(new SettingContent(R.string.ipc_remote_reboot_new, R.drawable.tps_device_setting_reboot));
    }

    private void initWidget() {
        MyRelativeLayout rl_back = (MyRelativeLayout) findViewById(R.id.player_back_rl);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // mTipDlg and updateProgress are created here before any command can be sent, because
        // showTipDlg and onGetUpdateProgress use them directly.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        updateProgress = new android.app.ProgressDialog(this);
        // 设置对话框样式为滚动条样式
        updateProgress.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
        // 设置对话框标题
        updateProgress.setTitle(R.string.player_fw_update_progress);
        // 为对话框设置内容
        updateProgress.setMessage(getResources().getString(R.string.player_fw_update_start));
        // 设置初始化进度为0
        updateProgress.setProgress(0);
        // 设置进度条的形式为确定进度
        updateProgress.setIndeterminate(false);
        // 设置不能用后退键取消
        updateProgress.setCancelable(false);
        // The button only stops polling and hides the dialog; it sends nothing to the device.
        updateProgress.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bStopQueryUpdateState = true;
                updateProgress.dismiss();
            }
        });

        ListView settingList = (ListView) findViewById(R.id.device_setting_list);
        // The list is filled before the adapter wraps it. The adapter keeps the same List object,
        // so notifyDataSetChanged reflects later flag changes in the rows.
        getData();
        adapter = new Adapter(this, data);
        settingList.setAdapter(adapter);
        LibImpl.getInstance().addHandler(m_handler);
    }

    /**
     * Sets the title and the timeout toast, both resolved through T, then shows mTipDlg with the
     * given timeout; callers pass 5 * 1000 and 10 * 1000.
     */
    public void showTipDlg(int msgText, int timeout, int msgTimeout) {
        mTipDlg.setTitle(T(msgText));
        mTipDlg.setTimeoutToast(T(msgTimeout));
        mTipDlg.show(timeout);
    }

    /**
     * Dismisses the wait dialog. On a zero result it sends reboot command 1007 before telling the
     * user the reset succeeded.
     */
    private void onRestoreFactory(int result) {
        if (mTipDlg.isShowing())
            mTipDlg.dismiss();
        if (result == 0) {
            XmlImpl.DevSystemControl(false, playerDevice, 1007, "");
            toast(R.string.dlg_restore_factory_succeed_tip);
        } else {
            toast(R.string.dlg_restore_factory_failed_tip);
        }
    }

    private void onRebootDevice(int result) {
        if (result == 0) {
            toast(R.string.dlg_wait_device_reboot_tip);
        } else {
            toast(R.string.dlg_device_reboot_failed_tip);
        }
    }

    /**
     * Used on the confirmed-update path. It keeps only the DeviceIdentify of the RESPONSE_PARAM
     * element in m_devIdentify. Without that element the previous value stays; without the
     * attribute it becomes null, and reqSystemUpdate then stops because it is empty.
     */
    private void onGetDevVersionInfo(String xmlBody) {
        Log.e(TAG, xmlBody);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xmlBody.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("RESPONSE_PARAM")) {
                        m_devIdentify = parser.getAttributeValue(null, "DeviceIdentify");
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a worker thread, asks for update info for m_devIdentify. A failure becomes handler
     * message 100 with a toast. Success posts 117, which opens the progress dialog and starts
     * polling, while an 8260 reply handled after bFirmwareUpdateRequested is set goes to
     * onUpdateFwInfo.
     */
    private void reqSystemUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayerDevice device = Global.getDeviceById(deviceId);
                if (device == null)
                    return;
                if (TextUtils.isEmpty(m_devIdentify)) {
                    Log.d(TAG, "device identify is empty!!!");
                    return;
                }
                String cap = playerDevice.is_fw_update_v1_support() ? "fw_update_v1" : "";
                int result = LibImpl.getInstance().getFuncLib().GetUpdateFWInfo(device.m_devId, m_devIdentify, cap);
                if (result != 0) {
                    Message msg = m_handler.obtainMessage();
                    msg.what = 100;
                    msg.arg1 = R.string.dlg_update_fw_info_failed_tip;
                    m_handler.sendMessage(msg);
                } else {
                    Message msg = m_handler.obtainMessage();
                    msg.what = 117;
                    m_handler.sendMessage(msg);
                    // Clears the badge flag when bIpcUpdate is no longer set; the row changes on
                    // the next notifyDataSetChanged.
                    if (!playerDevice.bIpcUpdate)
                        bFirmwarePrompt = false;
                }
            }
        }).start();
    }

    /**
     * Shows the progress dialog, clears bStopQueryUpdateState and starts the polling task, then
     * sends one extra 1092 query from a worker thread. The 1000 passed to execute ends up only in
     * the task's return string.
     */
    private void onGetUpdateProgress() {
        updateProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_define_color_style));
        updateProgress.show();
        bStopQueryUpdateState = false;
        new ProgressBarAsyncTask(updateProgress).execute(1000);

        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayerDevice device = Global.getDeviceById(deviceId);
                if (device == null)
                    return;
                String params = "<REQUEST_PARAM ChannelId=\"\"/>";
                // For an NVR the channel id is included unless bNvrFirmwareUpdateRequested is set;
                // other devices always send an empty ChannelId.
                if (device.isNVR() && bNvrFirmwareUpdateRequested) {
                    params = "<REQUEST_PARAM ChannelId=\"\"/>";
                } else if (device.isNVR()) {
                    params = "<REQUEST_PARAM ChannelId=\"" + Global.getChannelId(device.m_devId) + "\"/>";
                }
                XmlImpl.DevSystemControl(false, device, 1092, params);
            }
        }).start();
    }

    /**
     * Reads Progress and State from RESPONSE_PARAM through Global.StringToInt. State 5 is sticky:
     * once it is set here or by message 1090, later replies update only the progress, so the poll
     * loop still ends on it.
     */
    private void onGetUpdateState(String xmlBody) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xmlBody.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("RESPONSE_PARAM")) {
                        fwUpdateProgress = Global.StringToInt(parser.getAttributeValue(null, "Progress"));
                        if (fwUpdateState != 5) {
                            fwUpdateState = Global.StringToInt(parser.getAttributeValue(null, "State"));
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes device_identify and comment from the last param element, each null if absent;
     * showIpcTipDialog reads them.
     */
    private void onGetUpdateComment(String xmlBody) {
        if (xmlBody == null)
            return;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xmlBody.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("param")) {
                        deviceIdentify = parser.getAttributeValue(null, "device_identify");
                        deviceComment = parser.getAttributeValue(null, "comment");
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for every message posted to m_handler, but drops all of them while another activity is
     * on top, so replies that arrive then are discarded rather than kept.
     */
    @Override
    public void handleMessage(Message msg) {
        if (!isTopActivity(PlayerSettingActivity_Advance.class.getName()))
            return;

        int arg1 = msg.arg1;

        switch (msg.what) {
            // Message 100 is posted by this class for a toast: arg1 holds a string resource id,
            // and the list is redrawn in case the badge state changed.
            case 100:
                toast(msg.arg1);
                adapter.notifyDataSetChanged();
                break;
            case 101:
                adapter.notifyDataSetChanged();
                break;
            // Message 117 comes from reqSystemUpdate; the isFinishing check keeps the progress
            // dialog from opening on a closing activity.
            case 117:
                if (isFinishing()) {
                    break;
                }
                onGetUpdateProgress();
                adapter.notifyDataSetChanged();
                break;
            case 1113:
                onSetAPPassword(arg1);
                break;
            case 1002:
                onRestoreFactory(arg1);
                break;
            case 1007:
                onRebootDevice(arg1);
                break;
            // Only the value 0xFF000000 in arg1 has an effect: it sets state 5, which the poll
            // loop treats as terminal.
            case 1090:
                if (arg1 == 0xFF000000)
                    fwUpdateState = 5;
                break;
            // A 1012 reply is either the start-up check or the reply to the confirm. With the flag
            // false, it updates the stored identifies and asks for update info. With the flag
            // true, it clears the flag, takes the identify, requests upgrade info and marks the
            // next 8260 reply as part of the upgrade.
            case 1012:
                LibImpl.MsgObject objRsp = (LibImpl.MsgObject) msg.obj;
                if (!bUserClickedUpdateButton) {
                    onGetDevVersionInfo(objRsp);
                } else {
                    bUserClickedUpdateButton = false;
                    String nvrIdentify = (String) objRsp.recvObj;
                    onGetDevVersionInfo((String) nvrIdentify);
                    reqSystemUpdate();
                    bFirmwareUpdateRequested = true;
                }
                break;
            // An 8260 reply carries update info and is routed by flags. After a row tap it fills
            // in and shows the version dialog; if no upgrade is pending, it decides whether the
            // badge shows. An empty body returns before any flag is cleared.
            case 8260:
                LibImpl.MsgObject obj = (LibImpl.MsgObject) msg.obj;
                String requestStr = (String) obj.recvObj;
                if (TextUtils.isEmpty(requestStr))
                    return;
                if (bUserClickedUpdateItem) {
                    bUserClickedUpdateItem = false;
                    onGetUpdateComment(requestStr);
                    if (bShowIpcDialog && playerDevice.bIpcUpdate)
                        showIpcTipDialog();
                } else if (!bFirmwareUpdateRequested) {
                    onGetReqIdentify(requestStr);
                    if (playerDevice.bIpcUpdate) {
                        bFirmwarePrompt = true;
                        refreshSettingList();
                    }
                }
                // Checked after the branches above, so when an upgrade is pending the reply skips
                // the badge path and goes only to onUpdateFwInfo. The flag is cleared first so a
                // later 8260 reply is not taken as another upgrade.
                if (bFirmwareUpdateRequested) {
                    bFirmwareUpdateRequested = false;
                    onUpdateFwInfo(requestStr);
                }
                break;
            // Each 1092 reply updates fwUpdateProgress and fwUpdateState, which the polling task
            // reads on its next pass.
            case 1092:
                String recvObj = (String) msg.obj;
                onGetUpdateState(recvObj);

        }
    }

    /**
     * Closes the wait dialog from modifyAPPwd and reports the outcome; a failure shows its code in
     * parentheses.
     */
    private void onSetAPPassword(int result) {
        if (mTipDlg.isShowing())
            mTipDlg.dismiss();

        if (result != 0) {
            toast(T(R.string.more_modify_pwd_failure) + "(" + result + ")");
        } else {
            toast(R.string.more_modify_pwd_success);
        }
    }

    /**
     * Only non-LAN devices are checked. bIpcUpdate is reset first so the badge and update path
     * stay off until a fresh reply sets it again. The query sends an empty ChannelId even for
     * NVRs.
     */
    private void getVersionInfoForDetect() {
        if (!playerDevice.m_is_lan_device) {
            playerDevice.bIpcUpdate = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    XmlImpl.DevSystemControl(false, playerDevice, 1012, "<REQUEST_PARAM ChannelId=\"\"/>");
                }
            }).start();
        }
    }

    /**
     * Handles the start-up version reply. It reads DeviceIdentify, FileSystemVersion and
     * ChannelId, checks that the reply belongs to this screen's device, and stores the identify
     * and file-system version. It then asks for update info, whose 8260 reply drives the badge.
     */
    private void onGetDevVersionInfo(LibImpl.MsgObject msg) {
        try {
            String pMsgBufferPtr = (String) msg.recvObj;
            if (pMsgBufferPtr == null)
                return;

            String deviceId = msg.devID;

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(pMsgBufferPtr.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            String IdentifyData = "";
            String FileSystemVer = "";
            String channelId = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("RESPONSE_PARAM")) {
                        IdentifyData = parser.getAttributeValue(null, "DeviceIdentify");
                        FileSystemVer = parser.getAttributeValue(null, "FileSystemVersion");
                        channelId = parser.getAttributeValue(null, "ChannelId");
                    }
                }
                eventType = parser.next();
            }
            // With no ChannelId, the reply must come from this device's NVR id. With one, the
            // expected id is the reply's device id plus "-CH-" and the channel number plus one;
            // for example, device "D" with ChannelId "0" gives "D-CH-1". Replies for other devices
            // are logged and ignored.
            if (TextUtils.isEmpty(channelId)) {
                if (!playerDevice.getNvrId().equals(deviceId)) {
                    Log.e("FUpdate", "deviceId:" + deviceId + " chosenPlayerDevice.m_devId:" + playerDevice.m_devId);
                    return;
                }
            } else {
                String nvrId = deviceId + "-CH-" + (Global.StringToInt(channelId)+1);
                if (!playerDevice.m_devId.equals(nvrId)) {
                    Log.e("FUpdate", "deviceId:" + nvrId + " chosenPlayerDevice.m_devId:" + playerDevice.m_devId);
                    return;
                }
            }
            if (!TextUtils.isEmpty(IdentifyData)) {
                // An NVR reply without ChannelId fills the nvr fields. Any other reply, including
                // one for an NVR channel, fills the ipc fields that onSystemUpdate and
                // onGetReqIdentify compare against.
                if (playerDevice.isNVR() && TextUtils.isEmpty(channelId)) {
                    playerDevice.nvrIdentify = IdentifyData;
                    playerDevice.nvrFSVersion = FileSystemVer;
                } else {
                    playerDevice.ipcIdentify = IdentifyData;
                    playerDevice.ipcFSVersion = FileSystemVer;
                }
                String cap = playerDevice.is_fw_update_v1_support() ? "fw_update_v1" : "";
                getUpdateFWInfo(playerDevice.m_devId, IdentifyData, cap);
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * synchronized on the class guards only the start of the thread; the library call runs on the
     * new thread outside the lock. The cap is "fw_update_v1" only when the device reports that
     * support.
     */
    public static synchronized void getUpdateFWInfo(final String devId, final String devIdentify, final String firmwareUpdateCap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("FUpdate", "GetUpdateFWInfo in thread m_devId:" + devId + " devIdentify:" + devIdentify + " firmwareUpdateCap:" + firmwareUpdateCap);
                LibImpl.getInstance().getFuncLib().GetUpdateFWInfo(devId, devIdentify, firmwareUpdateCap);
            }
        }).start();
    }

    /**
     * Sets bIpcUpdate only when the reply's req_identify equals the stored ipcIdentify exactly,
     * and never clears it. A parse failure keeps whatever was read before it, or the empty string.
     */
    private void onGetReqIdentify(String pMsgBufferPtr) {
        if (pMsgBufferPtr == null)
            return;
        String reqIdentify = "";
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(pMsgBufferPtr.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("param")) {
                        reqIdentify = parser.getAttributeValue(null, "req_identify");
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        if (reqIdentify.equals(playerDevice.ipcIdentify))
            playerDevice.bIpcUpdate = true;
    }

    /**
     * Reads file_url and file_md5 from the last param element and URL-encodes the url with UTF-8,
     * so ':' and '/' become %3A and %2F. It sends both as command 1090, with this device's channel
     * id for an NVR unless bNvrFirmwareUpdateRequested is set. It runs on the UI thread, and a
     * non-zero return is shown with its code.
     */
    private void onUpdateFwInfo(String pMsgBufferPtr) {
        if (pMsgBufferPtr == null)
            return;
        String fileUrl = "";
        String fileMd5 = "";
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(pMsgBufferPtr.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("param")) {
                        fileUrl = parser.getAttributeValue(null, "file_url");
                        fileMd5 = parser.getAttributeValue(null, "file_md5");
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        try {
            fileUrl = URLEncoder.encode(fileUrl, "utf-8");
            Log.e(TAG, fileUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String requestData = "<REQUEST_PARAM url=\"" + fileUrl + "\"  md5=\"" + fileMd5 + "\" ChannelId=\"\"/>";
        if (playerDevice.isNVR() && !bNvrFirmwareUpdateRequested) {
            requestData = "<REQUEST_PARAM url=\"" + fileUrl + "\"  md5=\"" + fileMd5 + "\" ChannelId=\"" + Global.getChannelId(playerDevice.m_devId) + "\"/>";
        }
        Log.e(TAG, requestData);
        int result = XmlImpl.DevSystemControl(false, playerDevice, 1090, requestData);
        if (result != 0) {
            toast(T(R.string.dlg_update_fw_info_fail_tip) + "(" + result + ")");
        }
    }

    /**
     * Redraws the list through message 101 instead of calling the adapter directly.
     */
    private void refreshSettingList() {
        Message msg = m_handler.obtainMessage();
        msg.what = 101;
        m_handler.sendMessage(msg);
    }


    /**
     * Polls the device for upgrade state until a terminal state or a stop request. doInBackground
     * sends 1092 about every 100 ms and publishes fwUpdateProgress. onProgressUpdate runs on the
     * UI thread, sets the bar and picks the message text from fwUpdateState.
     */
    class ProgressBarAsyncTask extends AsyncTask {
        private android.app.ProgressDialog progressDialog;

        public ProgressBarAsyncTask(android.app.ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            while (true) {
                try {
                    Thread.sleep(100);
                    PlayerDevice device = Global.getDeviceById(deviceId);
                    if (device == null)
                        return null;
                    String param = "<REQUEST_PARAM ChannelId=\"\"/>";
                    if (device.isNVR() && !bNvrFirmwareUpdateRequested) {
                        param = "<REQUEST_PARAM ChannelId=\"" + Global.getChannelId(device.m_devId) + "\"/>";
                    }
                    XmlImpl.DevSystemControl(false, device, 1092, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                publishProgress(fwUpdateProgress);
                // The loop stops on state 3 with progress 100, on state 4, on state 5, or on the
                // stop flag; for example, progress 100 with state 2 keeps polling. An exception in
                // one pass is printed and the loop carries on.
                if ((fwUpdateProgress == 100 && fwUpdateState == 3) || fwUpdateState == 4 || fwUpdateState == 5 || bStopQueryUpdateState)
                    break;
            }
            // Joins the number and the string; progress 100 with the 1000 from execute gives
            // "1001000". onPostExecute only calls super.
            return fwUpdateProgress + params[0].toString();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sets the state-0 text before the first poll so the dialog never shows the start
            // message once polling begins.
            progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_0));
        }

        /**
         * The bar shows the progress as it was when published, but the text uses fwUpdateState as
         * it is when this callback runs. States 3, 4 and 5 also post message 100 with the matching
         * text as a toast and dismiss the dialog; other values leave the text unchanged.
         */
        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            int progress = (int) values[0];
            progressDialog.setProgress(progress);
            switch (fwUpdateState) {
                case 0:
                    progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_0));
                    break;
                case 1:
                    progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_1));
                    break;
                case 2:
                    progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_2));
                    break;
                case 3:
                    progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_3));
                    Message msg = m_handler.obtainMessage();
                    msg.what = 100;
                    msg.arg1 = R.string.player_fw_update_state_3;
                    m_handler.sendMessage(msg);
                    progressDialog.dismiss();
                    break;
                case 4:
                    progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_4));
                    Message msg1 = m_handler.obtainMessage();
                    msg1.what = 100;
                    msg1.arg1 = R.string.player_fw_update_state_4;
                    m_handler.sendMessage(msg1);
                    progressDialog.dismiss();
                    break;
                case 5:
                    progressDialog.setMessage(getResources().getString(R.string.player_fw_update_state_5));
                    Message msg2 = m_handler.obtainMessage();
                    msg2.what = 100;
                    msg2.arg1 = R.string.player_fw_update_state_5;
                    m_handler.sendMessage(msg2);
                    progressDialog.dismiss();
                    break;
            }
        }
    }

    /**
     * Pairs a row's label string id with its icon drawable id; the label id is also the key
     * onItemClick switches on.
     */
    static class SettingContent {
        Integer settingOptionR;
        Integer settingImageR;

        public SettingContent(Integer settingOption, Integer settingImage) {
            this.settingOptionR = settingOption;
            this.settingImageR = settingImage;
        }
    }

    /**
     * List adapter over the shared data list; rows are recycled through a ViewHolder kept in the
     * view tag.
     */
    class Adapter extends BaseAdapter {

        Context m_context;
        List<SettingContent> m_data;
        LayoutInflater m_inflater;

        public Adapter(Context context, List<SettingContent> data) {
            m_context = context;
            m_data = data;
            m_inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return m_data.size();
        }

        public Object getItem(int position) {
            return m_data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = m_inflater.inflate(R.layout.player_setting_item, parent, false);
                holder.deviceSettingOption = (TextView) convertView.findViewById(R.id.device_setting_option);
                holder.deviceSettingImage = (ImageView) convertView.findViewById(R.id.device_setting_image);
                holder.deviceSettingPrompt = (ImageView) convertView.findViewById(R.id.device_setting_firmware_update);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.deviceSettingOption.setText(T(m_data.get(position).settingOptionR));
            holder.deviceSettingImage.setBackgroundResource(m_data.get(position).settingImageR);
            // A new listener is attached on every bind and captures the position, so a recycled
            // row always acts on the item it currently shows; its double-tap timer starts fresh
            // with each bind.
            convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClick(m_data.get(position).settingOptionR);
                }
            });
            // The badge shows only on the firmware-update row and only while bFirmwarePrompt is
            // set. Other rows hide it explicitly because a recycled view may still show it.
            if (bFirmwarePrompt && m_data.get(position).settingOptionR == R.string.ipc_firmware_update_new) {
                holder.deviceSettingPrompt.setVisibility(View.VISIBLE);
            } else {
                holder.deviceSettingPrompt.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView deviceSettingOption;
            public ImageView deviceSettingImage;
            public ImageView deviceSettingPrompt;
        }
    }

    /**
     * Ignores taps that come within MIN_CLICK_DELAY_TIME ms of the last accepted one. For example,
     * with a tap accepted at 5000 ms, one at 5800 ms is dropped because 800 is not over 1000, and
     * one at 6001 ms passes. Since lastClickTime starts at 0, the first tap always passes.
     */
    public abstract static class NoDoubleClickListener implements View.OnClickListener {

        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }
}
