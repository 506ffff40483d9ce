/*
 * Shows the users a device is shared with and opens the screens that add a share or edit one.
 * onResume registers m_handler with LibImpl and calls loadData, whose worker thread only sends the
 * query and reports an immediate failure in a dialog. The list itself arrives later as a message
 * that handleMessage passes to onGetShareList, which trims the XML reply, parses it and fills
 * ShareUsersListAdapter or shows the empty state. Tapping a row opens ShareDeviceEditRightActivity
 * for that user, and the share button opens ShareDeviceSetRightActivity and closes this screen.
 * Every request uses the device id read from the "device_id" extra.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.Tools;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import ipc.android.sdk.com.ShareInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 查询设备的分享信息
 */
public class ShareDeviceActivity extends TpsBaseActivity {

    /**
     * Read from the "device_id" extra in onCreate and null if that extra is absent; it is passed
     * unchanged to the query and to both follow-up screens.
     */
    private String deviceId = null;

    /**
     * Written on the worker thread in loadData and read later inside the UI-thread Runnable; 0
     * means the query was accepted.
     */
    private int mQueryResult = 0;
    /**
     * The adapter also serves as the list's item click listener, so row taps reach its
     * onItemClick.
     */
    private ShareUsersListAdapter m_apShareUser;
    /**
     * The spinner and its label are hidden either when the query fails at once or when the reply
     * message arrives.
     */
    private ProgressBar shareListWaiting;
    private TextView shareListWaitingTV;

    private TextView shareListEmptyTV;
    ListView m_lvShareUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("device_id");

        // Called after deviceId is set so the id label in initWidget shows it.
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered before loadData so the reply message can reach handleMessage;
        // because this runs in onResume, the list is queried again each time the screen returns to
        // the front, for example after editing a share.
        LibImpl.getInstance().addHandler(m_handler);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so replies stop reaching this activity after it is destroyed.
        LibImpl.getInstance().removeHandler(m_handler);
    }

    private void initWidget() {
        MyRelativeLayout btnBack = findViewById(R.id.share_device_back_rl);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputPanel(null);
                finish();
            }
        });

        Button btnAdd = findViewById(R.id.device_share_share);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeviceShare();
            }
        });

        // Dims the button while pressed: alpha 150 on ACTION_DOWN and back to 255 on ACTION_UP.
        btnAdd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View shareButton = findViewById(R.id.device_share_share);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // mutate() gives this view its own drawable state, so the alpha change does
                    // not carry over to other views sharing the same background.
                    shareButton.getBackground().mutate().setAlpha(150);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    shareButton.getBackground().mutate().setAlpha(255);
                }
                // Returning false leaves the event unconsumed, so the click listener still runs
                // onDeviceShare.
                return false;
            }
        });

        TextView tvId = findViewById(R.id.device_share_id);
        tvId.setText(deviceId);

        shareListWaiting = findViewById(R.id.shareListWaiting);
        shareListWaitingTV = findViewById(R.id.shareListWaitingTV);
        shareListEmptyTV = findViewById(R.id.shareListEmptyTV);

        m_lvShareUser = findViewById(R.id.device_share_users_list);
        m_apShareUser = new ShareUsersListAdapter(Global.m_ctx);
        m_lvShareUser.setAdapter(m_apShareUser);
        m_lvShareUser.setOnItemClickListener(m_apShareUser);

        LibImpl.getInstance().addHandler(m_handler);

    }

    /**
     * 查询分享列表
     */
    public void loadData() {
        // The library call runs off the UI thread; its return value is only a status code, not the
        // list.
        new Thread(new Runnable() {
            public void run() {

                mQueryResult = LibImpl.getInstance().getFuncLib().QuerySharingUserInfo(deviceId);

                // Only failure is handled here; on success the screen waits for message 8271 in
                // handleMessage.
                if (mQueryResult != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareListWaiting.setVisibility(View.GONE);
                            shareListWaitingTV.setVisibility(View.GONE);
                            MyTipDialog.popDialog(ShareDeviceActivity.this,
                                    R.string.dlg_tip,
                                    ConstantImpl.getShareDevErrText(mQueryResult, true),
                                    R.string.close);
                        }
                    });
                }
            }
        }).start();

    }

    private void onDeviceShare() {
        // 设置权限
        Intent i = new Intent(ShareDeviceActivity.this, ShareDeviceSetRightActivity.class);
        i.putExtra("device_id", deviceId);
        startActivity(i);

        // Finishing removes this screen from the back stack, so leaving the next screen does not
        // return here.
        finish();
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are ignored while another activity is on top.
        if (!isTopActivity(ShareDeviceActivity.class.getName()))
            return;

        // The message type is taken from arg1.
        switch (msg.arg1) {

            // TPS_MSG_RSP_QUERY_SHARE_USER_INFO
            case 8271:
                shareListWaiting.setVisibility(View.GONE);
                shareListWaitingTV.setVisibility(View.GONE);
                LibImpl.MsgObject opt = (LibImpl.MsgObject) msg.obj;
                // The reply payload is expected to be a String; any other type fails this cast.
                String objRecv = (String) opt.recvObj;

                Log.e("share", "TPS_MSG_RSP_QUERY_SHARE_USER_INFO "+objRecv);
                onGetShareList(objRecv);

                break;

        }
    }

    // 获取到分享列表
    private void onGetShareList(String json) {
        Log.i("share", "get share list, xml=" + json);
        // A null or empty reply returns early, leaving the spinner hidden and the current list
        // unchanged.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // Everything up to and including the closing count tag is dropped and replaced by an
        // opening "<xml>" tag; 8 is the length of "</count>". For "<count>2</count><item>…</item>"
        // the text passed on becomes "<xml><item>…</item>".
        int lastCountPos = json.indexOf("</count>");
        if (lastCountPos != -1) {
            json = "<xml>" + json.substring(lastCountPos + 8);
        } else {
            // Without a count tag the parser is given empty input.
            json = "";
        }

        Log.i("share", "share list:" + json);
        List<ShareInfo> list = Tools.castList(new ShareInfo().fromXML(json.getBytes(),"xml"), ShareInfo.class);

        // A null or empty parse result hides the list and shows the empty icon and text.
        if(list != null && list.size() > 0){
            m_lvShareUser.setVisibility(View.VISIBLE);
            findViewById(R.id.shareListEmptyTV_icon).setVisibility(View.GONE);
            shareListEmptyTV.setVisibility(View.GONE);
            // The adapter's list is replaced, not merged, then the view is refreshed.
            m_apShareUser.setListData(list);
            m_apShareUser.notifyDataSetChanged();
        }else {
            m_lvShareUser.setVisibility(View.GONE);
            findViewById(R.id.shareListEmptyTV_icon).setVisibility(View.VISIBLE);
            shareListEmptyTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the edit screen for one user without finishing this one, so onResume reloads the list
     * on return.
     */
    private void settingDevice(String user_id) {
        // 设置权限
        Intent i = new Intent(ShareDeviceActivity.this, ShareDeviceEditRightActivity.class);
        i.putExtra("device_id", deviceId);
        i.putExtra("user_id", user_id);
        startActivity(i);
    }

    /**
     * Holds the parsed ShareInfo rows and opens the edit screen for the tapped row.
     */
    private class ShareUsersListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private final LayoutInflater mInflater;
        private List<ShareInfo> m_data = new ArrayList<>();

        public ShareUsersListAdapter(Context ctx) {
            mInflater = LayoutInflater.from(ctx);
        }

        /**
         * Stores the given list reference itself; later changes to that list show up in the
         * adapter.
         */
        public void setListData(List<ShareInfo> data) {
            m_data = data;

        }
        /**
         * Removes only the first entry whose user id matches case-insensitively; callers must call
         * notifyDataSetChanged for the view to update.
         */
        public void deleteListData(String user_id) {
            Iterator<ShareInfo> iterator = m_data.iterator();
            while(iterator.hasNext()){
                ShareInfo sharer = iterator.next();
                if(sharer.getUserid().equalsIgnoreCase(user_id)){
                    iterator.remove();
                    break;
                }
            }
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated only when none is offered, and its
            // looked-up children are kept in a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.share_user_item, parent, false);
                holder.btnSetting = convertView.findViewById(R.id.btnSetting);
                holder.btnDelete = convertView.findViewById(R.id.btnDelete);
                holder.imgView = convertView.findViewById(R.id.img);
                holder.labDatetime = convertView.findViewById(R.id.lab_datetime);
                holder.labUsername = convertView.findViewById(R.id.lab_username);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ShareInfo data = (ShareInfo) getItem(position);
            if (data == null) {
                return convertView;
            }

            // Only the username and add time are filled in per row.
            holder.labUsername.setText(data.getUsername());
            holder.labDatetime.setText(data.getAddtm());

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The clicked position indexes m_data directly.
            ShareInfo sharer = (ShareInfo) getItem(i);
            if (sharer != null) {
                settingDevice(sharer.getUserid());
            }
        }

        public class ViewHolder {
            public ImageView btnSetting;
            public ImageView btnDelete;
            public ImageView imgView;
            public TextView labDatetime;
            public TextView labUsername;
        }
    }

}
