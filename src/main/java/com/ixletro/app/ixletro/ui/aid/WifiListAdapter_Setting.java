/*
 * Builds rows for Wi-Fi networks in the router-switch settings screen, each with a signal-strength
 * icon and a mark on the network in use, and passes a tapped network's SSID and position to the
 * hosting SettingUI_SwitchRouter. The in-use state lives in each Wifi's used flag. getView shows
 * the mark on entries whose flag is "1" and records that position in mCurrentPos, and
 * setCurrentPos rewrites the flags so only the given entry is marked. The activity passed in must
 * be a SettingUI_SwitchRouter, because onItemClick casts it.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.ui.SettingUI_SwitchRouter;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;

import ipc.android.sdk.com.Wifi;

import java.util.List;

public class WifiListAdapter_Setting extends BaseAdapter implements AdapterView.OnItemClickListener {

    private TpsBaseActivity mActivity;
    private LayoutInflater mInflater;
    private List<Wifi> mTitleAry;
    /**
     * Signal icons indexed directly by the parsed signal level, 0 to 3.
     */
    private int[] mWifiUnlockRes = {
        R.drawable.ic_wifi_signal_1, R.drawable.ic_wifi_signal_2, R.drawable.ic_wifi_signal_3, R.drawable.ic_wifi_signal_4
    };

    /**
     * Stays -1 until a row with used flag "1" is drawn or setCurrentPos is called; getView
     * overwrites it whenever it draws a used row.
     */
    private int mCurrentPos = -1;

    public WifiListAdapter_Setting(TpsBaseActivity context, List<Wifi> list)
    {
        this.mActivity = context;
        this.mInflater = LayoutInflater.from(context);
        this.mTitleAry = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return (mTitleAry == null) ? 0 : mTitleAry.size();
    }

    @Override
    public Object getItem(int position) {
        return mTitleAry.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView tvWifiName;
        public TextView tvWifiEncrypted;
        public ImageView imgWifiIno;
        public ImageView imgWifiState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.wifi_etc_item_1_setting, parent, false);
            holder = new ViewHolder();
            holder.tvWifiName = (TextView)convertView.findViewById(R.id.tvWifiName);
            holder.tvWifiEncrypted = (TextView)convertView.findViewById(R.id.tvWifiEncrypted);
            holder.imgWifiIno = (ImageView)convertView.findViewById(R.id.ivWifiInfo);
            holder.imgWifiState = (ImageView)convertView.findViewById(R.id.ivWifiState);

            // Set once when the row is built, so recycled rows keep it.
            holder.imgWifiIno.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tvWifiName.setTextColor(Color.BLACK);

        Wifi node = mTitleAry.get(position);
        if(node != null)
        {
            holder.tvWifiName.setText(node.getSSID());

            // Levels 0 to 3 index the icon array directly, while 4 or above and negatives fall
            // back to index 0. For example, "2" picks ic_wifi_signal_3 and "5" picks
            // ic_wifi_signal_1.
            int signal = Global.StringToInt(node.getSignal());

            if (signal >= 4 || signal < 0)
                signal = 0;

            holder.imgWifiState.setImageResource(mWifiUnlockRes[signal]);

            // Matches "1" ignoring case; a null flag counts as not used.
            if(node.getUsed() != null && node.getUsed().equalsIgnoreCase("1"))
            {
                holder.imgWifiIno.setVisibility(View.VISIBLE);
                mCurrentPos = position;
            }
            else
                holder.imgWifiIno.setVisibility(View.INVISIBLE);
        }

        // A single row gets the default selector; otherwise the first row gets top, the last gets
        // bottom and the rest get center.
        int total = getCount();
        convertView.setFocusable(false);
        if(total == 1)
            convertView.setBackgroundResource(R.drawable.default_selector);
        else{
            if(position == 0)
                convertView.setBackgroundResource(R.drawable.list_top_selector);
            else if(position == total - 1)
                convertView.setBackgroundResource(R.drawable.list_bottom_selector);
            else
                convertView.setBackgroundResource(R.drawable.list_center_selector);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Passes the row position along with the SSID to the host.
        Wifi node = mTitleAry.get(position);
        if(null != node)
        {
            ((SettingUI_SwitchRouter)mActivity).connectWifi(node.getSSID(),  position);
        }
        else
            Log.w("MSG", "此Wifi节点信息有误...");

    }

    /**
     * Moves the used mark: clears every row's "1", drawn or not, marks currentPos, then redraws.
     * currentPos must be a valid index into the list.
     */
    public void setCurrentPos(int currentPos) {
        for (Wifi wifi : mTitleAry)
        {
            if(wifi != null)
                wifi.setUsed("0");
        }

        mCurrentPos = currentPos;

        // The entry at currentPos must also be non-null: null entries are skipped above, but this
        // one is dereferenced.
        mTitleAry.get(mCurrentPos).setUsed("1");

        // Redraws so getView moves the mark to the new row and records its position.
        notifyDataSetChanged();

    }
}
