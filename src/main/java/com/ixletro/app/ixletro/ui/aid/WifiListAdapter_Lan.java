/*
 * Builds rows for cameras found on the local network and passes a tapped row's IP address and
 * serial number to the hosting WifiEtcUI_STEP2_Lan screen. The row label joins the first eight
 * characters of the serial with the IP address. The host's getM_caller value chooses between two
 * layouts. One is a two-line row with the device alias and a bind-status indicator; the other is a
 * single line with a link icon. The activity passed in must be a WifiEtcUI_STEP2_Lan, since
 * getView and onItemClick cast it, and resetContent empties the shared list in place.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.model.LanDeviceInfo;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.WifiEtcUI_STEP2_Lan;

import java.util.List;

public class WifiListAdapter_Lan extends BaseAdapter implements AdapterView.OnItemClickListener {

    private TpsBaseActivity mActivity;
    private LayoutInflater mInflater;
    /**
     * The caller's list, held by reference; resetContent clears this same object, so the caller
     * sees it emptied.
     */
    private List<LanDeviceInfo> mTitleAry;

    public WifiListAdapter_Lan(TpsBaseActivity context, List<LanDeviceInfo> list)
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

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView tvWifiName;
        public TextView tvWifiEncrypted;
        public ImageView imgWifiIno;
        public ImageView imgWifiState;
        public ProgressBar progressBar;
    }

    /**
     * Clears the list in place rather than replacing it, so the list must be non-null here;
     * notifyDataSetChanged makes the view ask getCount again and drop the rows.
     */
    public void resetContent(){

        mTitleAry.clear();
        notifyDataSetChanged();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate only when no recycled row is offered; otherwise reuse the holder stored in its
        // tag.
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.wifi_etc_item_1_lan, parent, false);

            holder = new ViewHolder();
            holder.tvWifiName = (TextView)convertView.findViewById(R.id.tvWifiName);
            holder.tvWifiEncrypted = (TextView)convertView.findViewById(R.id.tvWifiEncrypted);
            holder.imgWifiIno = (ImageView)convertView.findViewById(R.id.ivWifiInfo);
            holder.imgWifiState = (ImageView)convertView.findViewById(R.id.ivWifiState);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // Reset on every bind because recycled rows keep the previous item's color.
        holder.tvWifiName.setTextColor(Color.BLACK);

        LanDeviceInfo node = mTitleAry.get(position);
        if(null != node) {

            String devSn;
            String strSN = node.getEntry().getIpc_sn();
            String ipadd;
            if (strSN.length() > 8) {
                devSn = strSN.substring(0, 8);
            } else {
                devSn = strSN;
            }
            devSn += "_";

            String showInfo;

            ipadd = node.getEntry().getLanCfg().getIPAddress();
            showInfo = devSn + ipadd;

            // Caller 1 aligns the name to the parent's top and shows the alias over the serial/IP
            // line with a bind state; any other caller shows the serial/IP label in the name line
            // with a link icon.
            if (1 == ((WifiEtcUI_STEP2_Lan) mActivity).getM_caller()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tvWifiName.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                holder.tvWifiName.setLayoutParams(layoutParams);

                String devName = node.getmDevAlias();
                holder.tvWifiName.setText(devName);

                holder.tvWifiEncrypted.setText(showInfo);

                // Bind status 1 hides the spinner and shows the check image, 0 shows the spinner
                // and hides the image, and any other value changes neither.
                if (1 == node.getEntry().getIotInfo().getBindStatus()) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.imgWifiIno.setVisibility(View.VISIBLE);
                    holder.imgWifiIno.setImageResource(R.drawable.tps_sure);
                } else if(0 == node.getEntry().getIotInfo().getBindStatus()) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.imgWifiIno.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.imgWifiIno.setImageResource(R.drawable.icon_link_n);

                holder.tvWifiName.setText(showInfo);
            }
        }


        // The background depends on position. A single row gets the default selector; otherwise
        // the first row gets top, the last gets bottom and the rest get center, so 3 rows at
        // positions 0, 1 and 2 get top, center and bottom.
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

        // Passes the full serial, not the 8-character display form, together with the IP address.
        LanDeviceInfo node = mTitleAry.get(position);
        if(null != node)
        {
            ((WifiEtcUI_STEP2_Lan)mActivity).connectCameraAp(node.getEntry().getLanCfg().getIPAddress(), node.getEntry().getIpc_sn());
        }
        else
            Log.w("MSG", "此Wifi节点信息有误...");

    }
}
