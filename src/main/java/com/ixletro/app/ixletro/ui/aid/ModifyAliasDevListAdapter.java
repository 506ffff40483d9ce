package com.ixletro.app.ixletro.ui.aid;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletro.app.ixletro.model.LanDeviceInfo;
import com.ixletro.app.ixletro.ui.WifiEtcUI_STEP4_WireDevModifyAlias;
import com.ixletro.app.lenovo.R;

import java.util.List;

/**
 * The devices bound in a gateway batch, to be named one after another. The row being named is
 * highlighted; a tap picks a row, autoModifyNext moves on to the next one.
 */
public class ModifyAliasDevListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final WifiEtcUI_STEP4_WireDevModifyAlias mActivity;
    private final LayoutInflater mInflater;
    private final List<LanDeviceInfo> mData;
    private int mCurIndex = 0;

    public ModifyAliasDevListAdapter(WifiEtcUI_STEP4_WireDevModifyAlias activity, List<LanDeviceInfo> data) {
        this.mActivity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.mData = data;
    }

    @Override
    public int getCount() {
        return (mData == null) ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.modify_alias_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tvWifiName);
        LanDeviceInfo info = mData.get(position);
        String sn = info.getEntry().getIpc_sn();
        tv.setText(info.getmDevAlias() + "  " + sn);
        tv.setTextColor(position == mCurIndex ? Color.BLUE : Color.BLACK);
        return convertView;
    }

    /** Moves to the row after the current one; past the last row the index is the list size. */
    public void autoModifyNext() {
        select(Math.min(mCurIndex + 1, getCount()));
    }

    private void select(int index) {
        mCurIndex = index;
        mActivity.setDeviceNameTV(index < getCount() ? mData.get(index).getmDevAlias() : "", index);
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        select(position);
    }
}
