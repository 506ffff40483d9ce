/*
 * Shows the list of permissions a device share may grant and turns the user's choices into a
 * permission string for the share link screen. initWidget registers the activity's handler with
 * LibImpl and starts loadData, which asks the library on a background thread for the permission
 * list in the current language. The answer comes back as message 8288 to handleMessage.
 * onGetSetting parses that JSON into m_TPS_ShareDevicePers_List, and showTheUI copies it into the
 * data list, which the adapter holds by reference. Toggles in the list write straight into those
 * entries, and createShareCode reads the same entries to build the string it passes on.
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
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import ipc.android.sdk.com.TPS_ShareDevicePers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareDeviceSetRightActivity extends TpsBaseActivity{

    public static String TAG = "com.ixletro.app.ixletro.ui.ShareDeviceSetRightActivity";

    /**
     * Values of SettingContent.settingStatus: the toggle writes 1 when checked and 0 otherwise,
     * and only 1 puts a tag into the share string.
     */
    private final static int STATUS_ON = 1;
    private final static int STATUS_OFF = 0;

    /**
     * An item whose settingIsMust equals this shows the fixed default label instead of a toggle,
     * so the user cannot change its status.
     */
    private final static int IS_MUST = 1;

    ListView m_listView;
    LinearLayout m_waiting_ll;

    String m_device_id;

    /**
     * The adapter holds this same list object, so it must be changed in place (clear/add) and
     * followed by notifyDataSetChanged; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private final List<SettingContent> data = new ArrayList<>();
    private Adapter adapter;

    /**
     * Permissions parsed from the latest reply; cleared at the start of each parse, then copied
     * into data by showTheUI.
     */
    List<TPS_ShareDevicePers> m_TPS_ShareDevicePers_List = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_device_set_right);

        // Only carried along: it is passed unchanged to ShareDeviceLinkActivity.
        m_device_id = getIntent().getStringExtra("device_id");

        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText(mResources.getString(R.string.share_right));
        findViewById(R.id.ll_header).setVisibility(View.VISIBLE);

        initWidget();
    }

    //初始化控件
    protected void initWidget() {
        findViewById(R.id.btnLeft_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        m_listView = findViewById(R.id.device_setting_list);
        adapter = new Adapter(this, data);
        m_listView.setAdapter(adapter);

        m_waiting_ll = findViewById(R.id.waitingLL);

        Button btnCreate = findViewById(R.id.create_share_code);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createShareCode();
            }
        });

        // The handler must be registered before loadData starts the request, because the
        // permission list only reaches this activity as a handler message.
        LibImpl.getInstance().addHandler(m_handler);

        loadData();
    }

/**
 * Only a non-zero return from GetShareAuthSetList is handled here, with a toast and finish; on
 * zero the list itself arrives later through handleMessage. The language is read on the calling
 * thread and captured as final for the worker.
 */
public void loadData() {
    final String language = Global.getLanguage();
    new Thread(new Runnable() {
        public void run() {
            if (LibImpl.getInstance().getFuncLib().GetShareAuthSetList(language) != 0) {
                toast(R.string.dlg_get_config_info_failed_tip);
                finish();
            }
        }
    }).start();


}

    /**
     * Collects the tag of every entry whose status is on, each followed by a comma, in list order:
     * with tags A, B, C and only A and C on, the string is "A,C,". Entries without a toggle are
     * included only when their Default status was on. The link screen then gets the device id and
     * this string, and this screen finishes so back does not return to it.
     */
    private void createShareCode() {
        StringBuilder sharePers = new StringBuilder();
        for (Iterator iter = data.iterator(); iter.hasNext(); ) {
            SettingContent content = (SettingContent) iter.next();
            if (content.settingStatus == STATUS_ON){
                sharePers.append(content.settingTag);
                sharePers.append(",");

            }
        }

        Log.i(TAG, "saveData sharePers:"+sharePers);

        Intent intent = new Intent(this, ShareDeviceLinkActivity.class);
        intent.putExtra("device_id", m_device_id);
        intent.putExtra("share_pers", sharePers.toString());
        startActivity(intent);

        finish();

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

    /**
     * Every message is ignored while another activity is on top; message 8288 carries the reply
     * object, whose toString text (or null) is handed to onGetSetting.
     */
    @Override
    public void handleMessage(Message msg) {
        if (!isTopActivity(ShareDeviceSetRightActivity.class.getName())) {
            return;
        }
        switch (msg.what) {
            case 8288: {
                LibImpl.MsgObject info = (LibImpl.MsgObject) msg.obj;
                String reply = info.recvObj == null ? null : info.recvObj.toString();
                onGetSetting(reply);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Swaps the waiting panel for the list; called for every reply, including failed ones.
     */
    private void waitingDismiss() {
        if(m_waiting_ll != null){
            m_waiting_ll.setVisibility(View.GONE);
        }
        if(m_listView != null){
            m_listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 参数获取,返回结果
     *
     * @param reply
     */
    private void onGetSetting(String reply) {
        // The waiting panel is hidden first, whatever the reply, so no outcome leaves it showing.
        waitingDismiss();
        if (null == reply) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        Log.i(TAG, "onGetSetting json=" + reply);

        m_TPS_ShareDevicePers_List.clear();

        // -99 is a local marker for a reply that could not be parsed; it stays if "err" is missing
        // or any field read throws, and is then passed to getShareDevErrText like a server code.
        int rc = -99;
        try {
            JSONObject respObject = new JSONObject(reply);

            rc = respObject.getInt("err");

            if(rc == 0) {
                String dataObject = respObject.getString("data");

                // The "data" field is read as a string and then parsed again as an array.
                JSONArray dataArray = new JSONArray(dataObject);
                for (int i = 0; i < dataArray.length(); i++) {
                    // Each item must have Name, Tag, Desc, Default and Is_Must; one missing or
                    // mistyped field sends the whole parse into the catch, and none of the items
                    // is shown.
                    JSONObject json = (JSONObject) dataArray.get(i);

                    TPS_ShareDevicePers permission = new TPS_ShareDevicePers();

                    permission.setName(json.getString("Name"));
                    permission.setTag(json.getString("Tag"));
                    permission.setDesc(json.getString("Desc"));
                    permission.setStatus(json.getInt("Default"));
                    permission.setIs_Must(json.getInt("Is_Must"));

                    m_TPS_ShareDevicePers_List.add(permission);
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
            rc = -99;
        }

        // Any non-zero code, from the server or the local marker, shows an error dialog and leaves
        // the screen open without rebuilding the list.
        if(rc != 0){
            MyTipDialog.popDialog(this, R.string.dlg_tip, ConstantImpl.getShareDevErrText(rc, true), R.string.close);
            return;
        }

        showTheUI();

        return;
    }

    private void showTheUI() {
        // Rebuilds the rows from scratch, so every reply replaces the earlier list and its toggle
        // choices.
        data.clear();
        for (TPS_ShareDevicePers permission : m_TPS_ShareDevicePers_List) {
            Log.i(TAG, "permission:"+ permission.toString());
            data.add(new SettingContent(permission));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds each SettingContent to a row; it holds the activity's data list itself, so toggles
     * write back into the entries createShareCode reads.
     */
    static class Adapter extends BaseAdapter {
        Context m_context;
        List<SettingContent> m_data;
        LayoutInflater m_inflater;

        public Adapter(Context context, List<SettingContent> data) {
            m_context = context;
            m_data = data;
            m_inflater = LayoutInflater.from(m_context);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row view is inflated only when there is none to reuse; its child views are
            // looked up once and kept in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = m_inflater.inflate(R.layout.player_setting_item_share_right, parent, false);

                holder.deviceSettingOption = convertView.findViewById(R.id.device_setting_option);
                holder.deviceSettingContent = convertView.findViewById(R.id.device_setting_content);
                holder.deviceSettingDefault = convertView.findViewById(R.id.device_setting_default);
                holder.deviceSettingButton = convertView.findViewById(R.id.device_setting_toggle);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.deviceSettingOption.setText(m_data.get(position).settingOptionR);
            holder.deviceSettingContent.setText(m_data.get(position).settingContentS);

            holder.deviceSettingDefault.setVisibility(m_data.get(position).settingIsMust == IS_MUST ? View.VISIBLE : View.GONE);

            holder.deviceSettingButton.setVisibility(m_data.get(position).settingIsMust == IS_MUST ? View.GONE : View.VISIBLE);
            holder.deviceSettingButton.setChecked(m_data.get(position).settingStatus == STATUS_ON);

            // The listener is replaced on every bind, so a reused row writes to the entry at its
            // current position. When onClick runs the ToggleButton has already flipped, so
            // isChecked gives the new value.
            holder.deviceSettingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_data.get(position).settingStatus = holder.deviceSettingButton.isChecked() ? STATUS_ON : STATUS_OFF;
                }
            });

            return convertView;
        }

        /**
         * 需要展示的列表控件
         */
        private static class ViewHolder {

            public TextView deviceSettingOption;
            public TextView deviceSettingContent;
            public TextView deviceSettingDefault;
            public ToggleButton deviceSettingButton;
        }
    }

    /**
     * Row model copied from one TPS_ShareDevicePers; settingStatus starts from the server's
     * Default value and is the only field the UI changes.
     */
    static class SettingContent {

        String settingOptionR;
        String settingTag;
        String settingContentS;

        int settingStatus;
        int settingIsMust;

        public SettingContent(TPS_ShareDevicePers permission) {
            settingOptionR = permission.getName();
            settingTag = permission.getTag();
            settingContentS  = permission.getDesc();
            settingStatus = permission.getStatus();
            settingIsMust = permission.getIs_Must();
        }
    }
}
