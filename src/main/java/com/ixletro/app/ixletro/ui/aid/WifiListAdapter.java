/*
 * Lists the networks of a Wi-Fi scan and starts a connection when a row is tapped. getView draws
 * each ScanResult with its name, its capabilities and a signal icon. It then looks up the name in
 * mWifHashMap for a connected mark and for a state text that takes the place of the capabilities.
 * The map is read only while rows are drawn, so a change to it shows once the list is redrawn.
 * onItemClick wraps the tapped result in an AccessPoint and hands it, with its name and an empty
 * third argument, to the activity that mType selects.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.WifiEtcUI_STEP1;
import com.ixletro.app.ixletro.ui.WifiEtcUI_STEP2;
import com.ixletro.app.ixletro.wifi.AccessPoint;
import com.ixletro.app.lenovo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The networks of a Wi-Fi scan: routers (type 0, WifiEtcUI_STEP1) or camera hotspots (type 2,
 * WifiEtcUI_STEP2). A row shows the connection state kept for its SSID in mWifHashMap.
 */
public class WifiListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * The hosting screen fills these. A row counts as connected only when mIsConnected is true and
     * mSupplicantState is COMPLETED, and a non-empty mStateText replaces the row's capabilities
     * text.
     */
    public static class WifiFlagInfo {
        public SupplicantState mSupplicantState;
        public boolean mIsConnected;
        public String mStateText;
    }

    /** SSID (without quotes) to its connection state. */
    public Map<String, WifiFlagInfo> mWifHashMap = new HashMap<>();

    private final TpsBaseActivity mActivity;
    private final LayoutInflater mInflater;
    /**
     * This is the caller's list itself. getCount, getView and onItemClick index into it, and
     * resetContent empties it for the caller as well.
     */
    private final List<ScanResult> mList;
    private final int mType;

    public WifiListAdapter(TpsBaseActivity activity, List<ScanResult> list, int type) {
        this.mActivity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.mList = list;
        this.mType = type;
    }

    @Override
    public int getCount() {
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Kept in the row's tag so that a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView tvWifiName;
        public TextView tvWifiEncrypted;
        public ImageView imgWifiIno;
        public ImageView imgWifiState;
    }

    /** Clears the list handed to the constructor. */
    public void resetContent() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.wifi_etc_item_1, parent, false);
            holder = new ViewHolder();
            holder.tvWifiName = (TextView) convertView.findViewById(R.id.tvWifiName);
            holder.tvWifiEncrypted = (TextView) convertView.findViewById(R.id.tvWifiEncrypted);
            holder.imgWifiIno = (ImageView) convertView.findViewById(R.id.ivWifiInfo);
            holder.imgWifiState = (ImageView) convertView.findViewById(R.id.ivWifiState);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScanResult node = mList.get(position);
        // The shown name and the mWifHashMap key both come from reviseSSID, so the map must be
        // keyed by that same form.
        String ssid = WifiEtcUI_STEP1.reviseSSID(node.SSID);
        holder.tvWifiName.setText(ssid);
        // Colour, icon, visibility and text are set on every call because a recycled row still
        // carries another network's values.
        holder.tvWifiName.setTextColor(Color.BLACK);
        holder.tvWifiEncrypted.setText(node.capabilities);
        // calculateSignalLevel with 4 levels gives 0 to 3, used directly as the index: level 0
        // shows ic_wifi_signal_4 and level 3 shows ic_wifi_signal_1.
        int level = WifiManager.calculateSignalLevel(node.level, 4);
        int[] icons = {R.drawable.ic_wifi_signal_4, R.drawable.ic_wifi_signal_3, R.drawable.ic_wifi_signal_2, R.drawable.ic_wifi_signal_1};
        holder.imgWifiIno.setImageResource(icons[level]);
        WifiFlagInfo info = mWifHashMap.get(ssid);
        boolean connected = info != null && info.mIsConnected && info.mSupplicantState == SupplicantState.COMPLETED;
        holder.imgWifiState.setVisibility(connected ? View.VISIBLE : View.INVISIBLE);
        if (info != null && info.mStateText != null && info.mStateText.length() > 0) {
            holder.tvWifiEncrypted.setText(info.mStateText);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScanResult node = mList.get(position);
        String ssid = WifiEtcUI_STEP1.reviseSSID(node.SSID);
        // Type 0 requires the activity to be a WifiEtcUI_STEP1 and type 2 a WifiEtcUI_STEP2, or
        // the cast throws. A tap does nothing for any other type.
        if (mType == 0) {
            ((WifiEtcUI_STEP1) mActivity).connecRouterAp(new AccessPoint(node), ssid, "");
        } else if (mType == 2) {
            ((WifiEtcUI_STEP2) mActivity).connectCameraAp(new AccessPoint(node), ssid, "");
        }
    }
}
