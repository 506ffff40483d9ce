/*
 * Lets the user view and change what one shared user may do with a device, or remove that share.
 * initWidget registers m_handler and calls loadData, whose worker thread asks the library for the
 * user's detail; the reply comes back as message 8290 and onGetSetting parses it into
 * TPS_ShareDevicePers objects, which showTheUI turns into SettingContent rows shown by Adapter.
 * The toggles write each row's settingStatus back into the same list, and saveRightSetting joins
 * the tags of enabled rows and sends them, with reply 8291 handled in onSetSetting.
 * deleteShareDevice asks for confirmation, calls the library on a worker thread and closes the
 * screen on success.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import ipc.android.sdk.com.TPS_ShareDevicePers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareDeviceEditRightActivity extends TpsBaseActivity {

    public static String TAG = ShareDeviceEditRightActivity.class.getName();
    /**
     * Values of settingStatus; a permission's "checked" field is stored as-is, so 1 means enabled.
     */
    private static final int STATUS_OFF = 0;
    private static final int STATUS_ON = 1;
    /**
     * A row whose Is_Must equals 1 shows a default label instead of a toggle, so it cannot be
     * switched in the UI.
     */
    private static final int IS_MUST = 1;

    private Adapter adapter;
    private ProgressDialog mTipDlg;
    /**
     * The same list object is handed to Adapter, so clearing and refilling it in showTheUI and
     * then notifying updates the view.
     */
    private final List<SettingContent> data = new ArrayList<>();
    LinearLayout m_waiting_ll;
    ListView m_listView;
    String m_device_id;
    String m_user_id;
    /**
     * Cleared and refilled on each settings reply, then copied into data by showTheUI.
     */
    List<TPS_ShareDevicePers> m_TPS_ShareDevicePers_List = new ArrayList<>();

    /**
     * Written on the delete worker thread and read in the UI-thread Runnable.
     */
    private int mDeleteResult = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device_edit_right);

        Intent i = getIntent();
        m_device_id = i.getStringExtra("device_id");
        m_user_id = i.getStringExtra("user_id");
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(mResources.getString(R.string.share_eidt_device_info));

        initWidget();
    }

    protected void initWidget() {
        MyRelativeLayout btnBack = findViewById(R.id.btnLeft_rl);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Created once here; deleteShareDevice later replaces it with a new instance.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);
        m_listView = findViewById(R.id.device_setting_list);

        adapter = new Adapter(this, data);
        m_listView.setAdapter(adapter);
        m_waiting_ll = findViewById(R.id.waitingLL);

        Button saveRight_btn = findViewById(R.id.save);
        saveRight_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存权限
                saveRightSetting();
            }
        });

        Button deleteShare_btn = findViewById(R.id.delete_share);
        deleteShare_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除分享
                deleteDevice();
            }
        });

        LibImpl.getInstance().addHandler(m_handler);

        // Runs after the handler is registered so the 8290 reply can be delivered.
        loadData();

    }

    /**
     * Installs a callback that closes the screen on timeout, then shows the dialog with the given
     * title, timeout text and timeout value.
     */
    public void showTipDlg(int titleId, int timeout, int timeoutMsgId) {
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                finish();
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });
        mTipDlg.setTitle(T(titleId));
        mTipDlg.setTimeoutToast(T(timeoutMsgId));
        mTipDlg.show(timeout);
    }

    public void loadData() {
        // The language is read on the calling thread before the worker starts and is sent with the
        // request.
        final String language = Global.getLanguage();
        new Thread(new Runnable() {
            public void run() {

                // A nonzero return means the request failed immediately; otherwise the details
                // arrive later as message 8290.
                if (LibImpl.getInstance().getFuncLib().GetSharingDeviceUserDetailInfo(m_device_id, m_user_id, language) != 0) {
                    toast(R.string.dlg_get_config_info_failed_tip);
                    finish();
                }
            }
        }).start();

    }

    private void saveRightSetting() {
        // Builds a comma-separated list of the tags of enabled rows, with a trailing comma: rows
        // tagged A (on), B (off) and C (on) give "A,C,". With no row enabled the string is empty.
        final StringBuilder sharePers = new StringBuilder();
        for (SettingContent sc:data) {
            if (sc.settingStatus == STATUS_ON) {
                sharePers.append(sc.settingTag).append(",");
            }
        }
        new Thread(new Runnable() {
            public void run() {
                if (LibImpl.getInstance().getFuncLib().ModifySharingDeviceAuth(m_device_id, m_user_id, sharePers.toString()) != 0) {
                    toast(R.string.dlg_set_config_info_failed_tip);
                    finish();
                }
            }
        }).start();
        // The progress dialog is shown right after the request starts; onSetSetting dismisses it,
        // and if no reply comes the timeout closes the screen.
        showTipDlg(
                R.string.dlg_set_config_info_tip,
                10000,
                R.string.dlg_set_config_info_timeout_tip);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().addHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibImpl.getInstance().removeHandler(m_handler);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!isTopActivity(ShareDeviceEditRightActivity.class.getName()))
            return;

        // The message type is taken from what, not arg1.
        switch (msg.what) {
            // share device settings received
            case 8290:
                LibImpl.MsgObject objGet = (LibImpl.MsgObject) msg.obj;
                onGetSetting( objGet.recvObj.toString());
                break;
            // share device settings saved
            case 8291:
                LibImpl.MsgObject objSet = (LibImpl.MsgObject) msg.obj;
                onSetSetting(objSet.recvObj.toString());
                break;
        }
    }

    private void waitingDismiss() {
        if (m_waiting_ll != null) {
            m_waiting_ll.setVisibility(View.GONE);
        }
        if (m_listView != null) {
            m_listView.setVisibility(View.VISIBLE);
        }
    }

    private void onGetSetting(String json) {
        // The waiting layout is hidden and the list shown before parsing, so this happens even
        // when the reply is then rejected.
        waitingDismiss();
        if (null == json) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }
        Log.i(TAG, "onGetSetting json=" + json);
        // Cleared first so a repeated reply does not duplicate rows.
        m_TPS_ShareDevicePers_List.clear();
        // Starts at -1 and is always overwritten, either by the reply's err or by -99 on any parse
        // failure.
        int err = -1;
        String devid = "";
        String share_added_user = "";
        String share_added_tm = "";
        try {
            JSONObject jsonObj = new JSONObject(json);
            // A reply without "info" keeps the server's own error; with err 0 it ends as -99.
            String info = jsonObj.optString("info");
            err = jsonObj.getInt("err");
            if (err == 0) {
                // optString returns the text of "info" whether it was sent as a nested object or
                // as a string, and that text is parsed here.
                JSONObject jsonObj_info = new JSONObject(info);
                devid = jsonObj_info.getString("devid");
                share_added_user = jsonObj_info.getString("share_added_user");
                share_added_tm = jsonObj_info.getString("share_added_tm");
                // permissions is read from the top-level object, not from inside info.
                String permissions = jsonObj.getString("permissions");
                JSONArray permissions_jsonArray = new JSONArray(permissions);

                for (int i = 0; i < permissions_jsonArray.length(); i++) {
                    // Each entry must be an object with Name, Tag, Desc, Is_Must and checked; a
                    // missing key or wrong type throws, err becomes -99, and showTheUI is skipped
                    // even though some rows may already be in the list.
                    JSONObject permission = (JSONObject) permissions_jsonArray.get(i);
                    TPS_ShareDevicePers tps_ShareDevicePers = new TPS_ShareDevicePers();
                    tps_ShareDevicePers.setName(permission.getString("Name"));
                    tps_ShareDevicePers.setTag(permission.getString("Tag"));
                    tps_ShareDevicePers.setDesc(permission.getString("Desc"));
                    tps_ShareDevicePers.setIs_Must(permission.getInt("Is_Must"));
                    tps_ShareDevicePers.setStatus(permission.getInt("checked"));

                    m_TPS_ShareDevicePers_List.add(tps_ShareDevicePers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            err = -99;
        }
        // Any nonzero code shows an error dialog and leaves the screen open with its previous
        // contents.
        if (0 != err) {
            MyTipDialog.popDialog(this, R.string.dlg_tip,
                    ConstantImpl.getShareDevErrText(err, true), R.string.close);
            return;
        }

        showTheUI(devid, share_added_user, share_added_tm);
    }


    private void onSetSetting(String json) {
        // The progress dialog is dismissed before the reply is checked, whatever its outcome.
        mTipDlg.dismiss();

        if (null == json) {
            toast(R.string.dlg_set_config_info_failed_tip);
            finish();
            return;
        }

        Log.i(TAG, "onSetSetting json=" + json);
        int err = -1;

        try {
            JSONObject jsonObj = new JSONObject(json);
            // Only err is read; 0 leads to a success toast and closing the screen.
            err = jsonObj.getInt("err");
        } catch (Exception e) {
            e.printStackTrace();
            err = -99;
        }
        if (0 != err) {
            MyTipDialog.popDialog(this, R.string.dlg_tip,
                    ConstantImpl.getShareDevErrText(err, true), R.string.close);
            return;
        }
        toast(R.string.dlg_set_config_info_succeed_tip);
        finish();
    }

    /**
     * Fills the three header labels and rebuilds the rows from m_TPS_ShareDevicePers_List,
     * discarding any unsaved toggle changes.
     */
    private void showTheUI(String devid, String share_added_user, String share_added_tm) {
        TextView device_share_device_id = findViewById(R.id.device_share_device_id);
        device_share_device_id.setText(devid);

        TextView device_share_sharer = findViewById(R.id.device_share_sharer);
        device_share_sharer.setText(share_added_user);

        TextView device_share_time = findViewById(R.id.device_share_time);
        device_share_time.setText(share_added_tm);

        data.clear();
        for (TPS_ShareDevicePers tps_ShareDevicePers:m_TPS_ShareDevicePers_List) {
            Log.i(TAG,"permission:"+tps_ShareDevicePers.toString());
            SettingContent sc = new SettingContent(tps_ShareDevicePers);
            data.add(sc);
        }
        adapter.notifyDataSetChanged();
    }

    private void deleteDevice() {

        // Deletion happens only after the user confirms; cancel does nothing.
        MyTipDialog.popDialog(ShareDeviceEditRightActivity.this, R.string.delete_share_device_title, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {

            public void sure() {
                deleteShareDevice(m_user_id, m_device_id);
            }

            public void cancel() {

            }
        });

    }

    private void deleteShareDevice(final String user_id, final String devId) {
        // A fresh dialog replaces the one from initWidget; showTipDlg below sets the same
        // timeout-closes-screen callback on it again.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                finish();
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });

        showTipDlg(
                R.string.delete_share_device_ing,
                10000,
                R.string.delete_share_device_timeout);
        new Thread(new Runnable() {
            public void run() {

                // Blocking library call on the worker thread; the result is kept in a field so the
                // UI Runnable can read it.
                mDeleteResult = LibImpl.getInstance().getFuncLib().DeleteSharingDevice(devId, user_id);
                mTipDlg.dismiss();
                // A nonzero result shows the error text on the UI thread and keeps the screen
                // open; zero shows a success toast and closes it.
                if (mDeleteResult != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyTipDialog.popDialog(ShareDeviceEditRightActivity.this, R.string.dlg_tip,
                                    ConstantImpl.getShareDevErrText(mDeleteResult, true),
                                    R.string.close);
                        }
                    });
                } else {
                    toast(R.string.delete_share_device_success);
                    finish();
                }
            }
        }).start();
    }


    /**
     * Static so it holds no hidden reference to the activity; it reads and writes the list it was
     * given.
     */
    static class Adapter extends BaseAdapter{

        Context m_context;
        List<SettingContent> m_data;
        LayoutInflater m_inflater;

        public Adapter(Context context,List<SettingContent> data){
            m_context = context;
            m_data = data;
            m_inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return m_data.size();
        }

        @Override
        public Object getItem(int position) {
            return m_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
             ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = m_inflater.inflate(R.layout.player_setting_item_share_right, parent, false);
                viewHolder.deviceSettingOption =  convertView.findViewById(R.id.device_setting_option);
                viewHolder.deviceSettingContent = convertView.findViewById(R.id.device_setting_content);
                viewHolder.deviceSettingDefault = convertView.findViewById(R.id.device_setting_default);
                viewHolder.deviceSettingButton =  convertView.findViewById(R.id.device_setting_toggle);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.deviceSettingOption.setText(m_data.get(position).settingOptionR);
            viewHolder.deviceSettingContent.setText(m_data.get(position).settingContentS);
            // A required permission shows the default label and hides the toggle, and any other
            // permission shows the toggle instead.
            viewHolder.deviceSettingDefault.setVisibility(m_data.get(position).settingIsMust == IS_MUST ? View.VISIBLE : View.GONE);
            viewHolder.deviceSettingButton.setVisibility(m_data.get(position).settingIsMust == IS_MUST ? View.GONE : View.VISIBLE);
            // The checked state is set on every bind so a recycled toggle shows this row's status,
            // not the previous row's.
            viewHolder.deviceSettingButton.setChecked(m_data.get(position).settingStatus == STATUS_ON);
            // A new listener is attached on each bind, capturing the current position, so a
            // recycled toggle writes into the row it now shows.
            viewHolder.deviceSettingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs after the click has already flipped the toggle, so isChecked gives the
                    // new state.
                    m_data.get(position).settingStatus = viewHolder.deviceSettingButton.isChecked() ? STATUS_ON : STATUS_OFF;
                }
            });
            return convertView;
        }

        private static class ViewHolder {
            public TextView deviceSettingOption;
            public TextView deviceSettingContent;
            public TextView deviceSettingDefault;
            public ToggleButton deviceSettingButton;
        }
    }

    /**
     * Copies one permission for display; only settingStatus changes afterwards, through the
     * toggle.
     */
    static class SettingContent{
        String settingOptionR;
        String settingTag;
        String settingContentS;
        int settingIsMust;
        int settingStatus;

        public SettingContent(TPS_ShareDevicePers tps_ShareDevicePers){
            settingOptionR = tps_ShareDevicePers.getName();
            settingTag = tps_ShareDevicePers.getTag();
            settingContentS = tps_ShareDevicePers.getDesc();
            settingStatus = tps_ShareDevicePers.getStatus();
            settingIsMust = tps_ShareDevicePers.getIs_Must();
        }
    }
}
