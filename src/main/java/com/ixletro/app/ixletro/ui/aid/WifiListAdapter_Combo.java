/*
 * Builds the rows of a device list that shows each PlayerDevice's SIM card and package state, and
 * sends a tapped row to a recharge screen. The adapter keeps the caller's list as given; getCount
 * treats a null list as empty, but getItem, getView and onItemClick index it directly. getView and
 * onItemClick run the CloudAnd4gUtils checks in the same order: not activated, local package
 * expired, local package near expiry, then cloud package near expiry. A device that matches
 * several checks shows and opens the first match. The show type passed at construction only
 * decides whether the device name line is visible.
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
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.CloudAnd4gUtils;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;

import java.util.List;

/**
 * 套餐 AP列表显示
 */
public class WifiListAdapter_Combo extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Show-type values compared with mShowType in getView; only FromPlayer hides the name line, so
     * any other value shows it.
     */
    public static int FormDeviceList = 0;     // 列表显示
    public static int FromPlayer     = 1;     // 播放 时显示
    private int mShowType;

    private TpsBaseActivity mActivity;
    private LayoutInflater mInflater;

    /**
     * The caller's list, held by reference and not copied, so the caller keeps ownership of its
     * contents.
     */
    private List<PlayerDevice> mTitleAry;

    public WifiListAdapter_Combo(TpsBaseActivity context, List<PlayerDevice> list, int showType) {

        this.mActivity  = context;
        this.mInflater  = LayoutInflater.from(context);
        this.mTitleAry  = list;
        this.mShowType  = showType;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view has no position to request from getItem or
        // getView.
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

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById; here
     * imgWifiIno is a TextView that holds the action label.
     */
    public static class ViewHolder {
        public TextView tvWifiName;
        public TextView tvWifiEncrypted;
        public TextView tvComboInfo;
        public TextView imgWifiIno;
        public ImageView imgWifiState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and bind only when no recycled row is offered; otherwise reuse the holder stored
        // in that row's tag.
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.wifi_etc_item_1_combo, parent, false);
            holder = new ViewHolder();
            holder.tvWifiName = (TextView)convertView.findViewById(R.id.tvWifiName);
            holder.tvWifiEncrypted = (TextView)convertView.findViewById(R.id.tvWifiEncrypted);
            holder.tvComboInfo = (TextView)convertView.findViewById(R.id.tvComboInfo);
            holder.imgWifiIno = (TextView)convertView.findViewById(R.id.ivWifiInfo);
            holder.imgWifiState = (ImageView)convertView.findViewById(R.id.ivWifiState);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // Colors are reset on every call because a recycled row keeps whatever the last bound item
        // set.
        holder.tvWifiName.setTextColor(Color.BLACK);

        PlayerDevice node = mTitleAry.get(position);
        // For a null entry only the background below is set; the texts and images stay as the
        // recycled row had them.
        if (null != node) {

            holder.tvWifiName.setText(node.getDeviceName() + ":");
            if (mShowType == FromPlayer) {
                holder.tvWifiName.setVisibility(View.GONE);
            } else {
                holder.tvWifiName.setVisibility(View.VISIBLE);
            }

            // Default colors are a red status line and a black detail line; the local near-expiry
            // branch may swap them.
            holder.tvWifiEncrypted.setTextColor(mActivity.mResources.getColor(R.color.red));
            holder.tvComboInfo.setTextColor(mActivity.mResources.getColor(R.color.black));


            // A card that is not activated is handled before any package check: it shows the
            // activation prompt and labels the action as activation rather than recharge.
            if (CloudAnd4gUtils.isNotActivationCard(node)) {  //未激活
                holder.imgWifiState.setImageResource(R.drawable.tps_combo_near);
                holder.tvWifiEncrypted.setText(mActivity.mResources.getString(R.string.please_activation));
                holder.tvComboInfo.setVisibility(View.GONE);
                holder.imgWifiIno.setText(mActivity.mResources.getString(R.string.activation));

            } else {
                // Checked in order: expired local package, then local near expiry, then cloud near
                // expiry; a device that matches none of them only gets the recharge label below.
                if (CloudAnd4gUtils.isComboExpiration(node)) { //本地流量套餐过期
                    holder.imgWifiState.setImageResource(R.drawable.tps_combo_zero);
                    holder.tvWifiEncrypted.setText(mActivity.mResources.getString(R.string.please_recharge2));
                    holder.tvComboInfo.setVisibility(View.GONE);

                } else if (CloudAnd4gUtils.isComboNearExpiration(node)) { //本地流量套餐即将到期

                    holder.imgWifiState.setImageResource(R.drawable.tps_combo_near);
                    holder.tvComboInfo.setVisibility(View.VISIBLE);

                    // When the flow check also holds, the remaining-MB line carries the recharge
                    // prompt in red and the expiry line stays black; otherwise the colors swap and
                    // the red expiry line carries the prompt. For example, a surplus of 20 gives
                    // "<combo_surplus> 20 MB  <please_recharge>".
                    if (CloudAnd4gUtils.isFlowExpiration(node)) {
                        holder.tvWifiEncrypted.setText(mActivity.mResources.getString(R.string.combo_surplus)+" "+node.m_4gComboInfo.getSurplus()+" MB  "+
                                mActivity.mResources.getString(R.string.please_recharge));
                        holder.tvComboInfo.setText(mActivity.mResources.getString(R.string.combo_expire_time) + " " + node.m_4gComboInfo.getValid());
                        holder.tvWifiEncrypted.setTextColor(mActivity.mResources.getColor(R.color.red));
                        holder.tvComboInfo.setTextColor(mActivity.mResources.getColor(R.color.black));

                    } else {
                        holder.tvWifiEncrypted.setText(mActivity.mResources.getString(R.string.combo_surplus) + " " + node.m_4gComboInfo.getSurplus() + " MB");
                        holder.tvComboInfo.setText(mActivity.mResources.getString(R.string.combo_expire_time) + " " + node.m_4gComboInfo.getValid() + "  "+mActivity.mResources.getString(R.string.please_recharge3));

                        holder.tvWifiEncrypted.setTextColor(mActivity.mResources.getColor(R.color.black));
                        holder.tvComboInfo.setTextColor(mActivity.mResources.getColor(R.color.red));
                    }

                } else if (CloudAnd4gUtils.isCloudComboNearExpiration(node)) { //云存储套餐即将到期
                    holder.imgWifiState.setImageResource(R.drawable.tps_combo_near);
                    // Cloud near expiry puts m_CloudComboInfo's end time and the cloud recharge
                    // prompt on the single status line and hides the detail line.
                    holder.tvWifiEncrypted.setText(mActivity.mResources.getString(R.string.combo_expire_time)+" "+node.m_CloudComboInfo.getEndTime() +  "  " + mActivity.mResources.getString(R.string.cloud_please_recharge));
                    holder.tvWifiEncrypted.setTextColor(mActivity.mResources.getColor(R.color.red));
                    holder.tvComboInfo.setVisibility(View.GONE);

                }

                // Every activated card labels the action as recharge, whichever branch ran.
                holder.imgWifiIno.setText(mActivity.mResources.getString(R.string.recharge));
            }
        }

        convertView.setFocusable(false);
        // Every position gets the same center background, with no separate first-row or last-row
        // choice.
        convertView.setBackgroundResource(R.drawable.list_center_selector);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Uses the same check order as getView: the first three states open device recharge, cloud
        // near expiry opens cloud storage recharge, and any other device does nothing on tap.
        PlayerDevice node = mTitleAry.get(position);
        if(null != node)
        {
            if (CloudAnd4gUtils.isNotActivationCard(node) || CloudAnd4gUtils.isComboExpiration(node) || CloudAnd4gUtils.isComboNearExpiration(node)) {
                // MainActivity2.m_this is dereferenced here, so it must be set before a row is
                // tapped.
                MainActivity2.m_this.openRechargeDevice(node.m_devId);

            } else if (CloudAnd4gUtils.isCloudComboNearExpiration(node)) {
                MainActivity2.m_this.openRechargeCloudStorage(node.m_devId);
            }

        }
        else
            Log.w("MSG", "此Device节点信息有误...");

    }



}
