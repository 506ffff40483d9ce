/*
 * Feeds a ListView in which each row is one group of devices: a title bar with a status icon and
 * action buttons, plus a GridView whose cells come from a GridViewAdapter built over the same
 * group. The PlayerDevice in the group's first map decides the row's title, column count, icons
 * and which buttons show. Row views are reused through a ViewHolder kept as the view's tag, so
 * each branch sets the visibility of the buttons it touches. Clicks go to MainActivity2.m_this,
 * and the NVR expand toggles read the "device_list_display" preference and the expanded-ID set in
 * Global.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter extends BaseAdapter{
	/**
	 * Outer list holds one entry per row; each inner list is that row's device maps, whose first
	 * map is read by key "device" and whose whole list is handed to the GridViewAdapter.
	 */
	private final ArrayList<ArrayList<HashMap<String, Object>>> mList;
	private final Context mContext;
	/**
	 * Wi-Fi bar icons indexed by signal level 0 to 3; getView clamps any other level to 0.
	 */
	private final int[] mWifiUnlockRes = new int[]{
			R.drawable.ic_wifi_signal_1,
			R.drawable.ic_wifi_signal_2,
			R.drawable.ic_wifi_signal_3,
			R.drawable.ic_wifi_signal_4};
	/**
	 * Same indexing for 4G bars; being public and static, it can be read without an adapter
	 * instance.
	 */
	public static int[] m4GSignalRes = new int[]{
			R.drawable.ic_4g_signal_1,
			R.drawable.ic_4g_signal_2,
			R.drawable.ic_4g_signal_3,
			R.drawable.ic_4g_signal_4};

	/**
	 * Keeps the caller's list by reference, so changes the caller makes to it are seen by the next
	 * getCount and getView calls.
	 */
	public ListViewAdapter(ArrayList<ArrayList<HashMap<String, Object>>> arrayListForGridView, Context context){
		mList = arrayListForGridView;
		mContext = context;	
	}

	public int getCount() {
		// A null list counts as zero rows, so the ListView draws nothing.
		if(mList == null)
		{
			return 0;
		}
		return mList.size();
	}

	public Object getItem(int position) {
		if(mList == null)
		{
			return null;
		}
		// Returns the whole group list for the row, not a single device map.
		return mList.get(position);
	}

	public long getItemId(int position) {
		// Row position doubles as the id, so ids do not stay with a group when the list changes.
		return position;
	}

	/**
	 * Returns convertView unchanged, possibly null, when there is no list. An empty group gets a
	 * row with no device, as a group whose first map has no "device" does.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View v = convertView;
		
		if(mList == null)
		{
			return v;
		}
		
		final ArrayList<HashMap<String, Object>> deviceList = mList.get(position);
		
		//给ListViewItem中的GridView填充数据
		final GridViewAdapter gridViewAdapter = new GridViewAdapter(mContext, deviceList);
		
		if(deviceList.size() <= 0)
		{
			Log.e("e", "arrayListForEveryGridView is null!!!");
		}
		
		// dev is null for an empty group, and the cast yields null when the first map has no
		// "device". Every use of dev below is null-checked, except the devId lookup.
		final PlayerDevice dev = deviceList.size() <= 0 ? null : (PlayerDevice) deviceList.get(0).get("device");
		// Child views are looked up only for a freshly inflated row; a reused row takes its holder
		// from the tag.
		if(v==null)
		{
			viewHolder = new ViewHolder();
			// attachToRoot is false because the ListView adds the returned row itself.
			v = LayoutInflater.from(mContext).inflate(R.layout.listview_item, parent,false);
			
			viewHolder.textView = (TextView)v.findViewById(R.id.listview_item_textview);
			viewHolder.playButton = (ImageButton)v.findViewById(R.id.listview_item_play_button);
			viewHolder.playButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The play button starts hidden; only the NVR branch in single-column mode shows it.
			viewHolder.playButton.setVisibility(View.GONE);

			viewHolder.gridView = (GridView)v.findViewById(R.id.listview_item_gridview);
			viewHolder.wifiStatus = (ImageButton)v.findViewById(R.id.listview_item_wifi_status);
			viewHolder.wifiStatus.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			viewHolder.shareEntry = (ImageButton)v.findViewById(R.id.listview_item_share_entry);
			viewHolder.shareEntry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			viewHolder.alarmEntry = (ImageButton)v.findViewById(R.id.listview_item_alarm_entry);
			viewHolder.alarmEntry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			viewHolder.alarmProgress = (ImageButton)v.findViewById(R.id.listview_item_alarm_progress);
			viewHolder.settingEntry = (ImageButton)v.findViewById(R.id.listview_item_setting_entry);
			viewHolder.settingEntry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			viewHolder.rechargeEntry = (ImageButton)v.findViewById(R.id.listview_item_recharge);
			viewHolder.rechargeEntry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			viewHolder.modifyPasswordEntry = (ImageButton)v.findViewById(R.id.listview_item_password_entry);
			viewHolder.modifyPasswordEntry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			v.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) v.getTag();
		}
		
		// Looked up once so the play, share and alarm listeners all act on the same ID.
		final String devId = Global.getFirstOnlineDev(dev);
		if(null != dev)
		{
			if(dev.isNVR())
			{
				viewHolder.textView.setText(dev.m_dev.getDevGroupName());
				int deviceListDisplay = Global.m_spu.loadIntSharedPreference("device_list_display");
				// Preference value 1 means one card per row and turns the play button into an
				// expand/collapse toggle; otherwise Global.isShowOneChannel picks one or two
				// columns.
				if(1 == deviceListDisplay)
				{
					viewHolder.gridView.setNumColumns(1);	
				}
				else if(Global.isShowOneChannel(dev))
				{
					viewHolder.gridView.setNumColumns(1);	
				}
				else
				{
					viewHolder.gridView.setNumColumns(2);
				}
				
				// Status 1 shows the online icon; any other value shows the offline icon.
				if(dev.m_status_nvr == 1)
				{
					viewHolder.wifiStatus.setImageResource(R.drawable.tps_nvr_online);
				}
				else
				{
					viewHolder.wifiStatus.setImageResource(R.drawable.tps_nvr_offline);
				}
				viewHolder.playButton.setVisibility(View.GONE);
				viewHolder.shareEntry.setVisibility(View.GONE);
				viewHolder.alarmEntry.setVisibility(View.GONE);
				v.findViewById(R.id.listview_item_friend_share).setVisibility(View.GONE);
				viewHolder.alarmProgress.setVisibility(View.GONE);
				viewHolder.rechargeEntry.setVisibility(View.GONE);
				// modifyPasswordEntry is shown for NVRs and for devices of a type other than 101;
				// its click calls onModifyDeviceAlias.
				viewHolder.modifyPasswordEntry.setVisibility(View.VISIBLE);
				
				if (1 == deviceListDisplay){
					viewHolder.playButton.setImageResource(R.drawable.tps_nvr_list_on);
					viewHolder.playButton.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				viewHolder.textView.setText(LibImpl.getInstance().getDeviceAlias(dev.m_dev));
				viewHolder.gridView.setNumColumns(1);
				viewHolder.playButton.setVisibility(View.GONE);
				viewHolder.modifyPasswordEntry.setVisibility(View.GONE);

				// Type 101 gets signal icons and owner actions; other types only get an
				// online/offline icon.
				if(dev.m_dev.getDevType() == 101)
				{
					viewHolder.shareEntry.setVisibility(View.GONE);
					viewHolder.alarmEntry.setVisibility(View.GONE);
					v.findViewById(R.id.listview_item_friend_share).setVisibility(View.GONE);
					viewHolder.alarmProgress.setVisibility(View.GONE);
					viewHolder.rechargeEntry.setVisibility(View.GONE);
					// netWorkMode 0 draws Wi-Fi bars, 1 a fixed ic_wlan_signal icon, 2 4G bars;
					// for any other mode sub type 3 falls back to the lowest 4G bar and the rest
					// to the lowest Wi-Fi bar.
					if (dev.netWorkMode == 0) {
						int level = dev.wifiSignal;
						// Out-of-range levels fall back to the weakest icon: wifiSignal 2 shows
						// ic_wifi_signal_3, while 4 or -1 shows ic_wifi_signal_1.
						if(level >= 4 || level < 0) {
							level = 0;
						}
						viewHolder.wifiStatus.setImageResource(mWifiUnlockRes[level]);
					} else if(dev.netWorkMode == 1){
						viewHolder.wifiStatus.setImageResource(R.drawable.ic_wlan_signal);
					} else if(dev.netWorkMode == 2){
						int level = dev.wifiSignal;
						if(level >= 4 || level < 0) {
							level = 0;
						}
						viewHolder.wifiStatus.setImageResource(m4GSignalRes[level]);
					} else{
						if(dev.m_dev.getDevSubType() == 3) {
							viewHolder.wifiStatus.setImageResource(m4GSignalRes[0]);
						} else {
							viewHolder.wifiStatus.setImageResource(mWifiUnlockRes[0]);
						}
					}
					viewHolder.wifiStatus.setVisibility(View.VISIBLE);
					// Only the owner gets share, alarm and recharge; those buttons were hidden
					// just above, so non-owners keep them hidden.
					if(dev.m_device_owner)
					{
						viewHolder.shareEntry.setVisibility(View.VISIBLE);
						v.findViewById(R.id.listview_item_friend_share).setVisibility(View.GONE);
						// While an alarm change is pending on an online device, the progress icon
						// replaces the alarm button; INVISIBLE keeps its space so the row does not
						// shift.
						if(dev.m_alarm_setting && dev.m_dev.getOnLine() == 1){
							viewHolder.alarmEntry.setVisibility(View.INVISIBLE);
							viewHolder.alarmProgress.setVisibility(View.VISIBLE);
						}else{
							viewHolder.alarmProgress.setVisibility(View.GONE);
							viewHolder.alarmEntry.setVisibility(View.VISIBLE);
							if(dev.m_alarm_enable == 0)
							{
								viewHolder.alarmEntry.setImageResource(R.drawable.tps_device_alarm_off);
							}
							else
							{
								viewHolder.alarmEntry.setImageResource(R.drawable.tps_device_alarm);
							}
						}
						// Recharge appears only for 4G devices whose authentication has not
						// failed.
						if(Global.is4gDevice(dev) && !dev.m_auth_failed)
						{
							viewHolder.rechargeEntry.setVisibility(View.VISIBLE);
						}
					}
					// A device shared by a friend overrides the owner layout: share and alarm
					// controls are hidden and the friend-share marker is shown.
					if(dev.m_friend_share)
					{
						viewHolder.shareEntry.setVisibility(View.GONE);
						viewHolder.alarmEntry.setVisibility(View.GONE);
						v.findViewById(R.id.listview_item_friend_share).setVisibility(View.VISIBLE);
						viewHolder.alarmProgress.setVisibility(View.GONE);
					}
				}
				else
				{
					if(dev.m_status_nvr == 1)
					{
						viewHolder.wifiStatus.setImageResource(R.drawable.tps_ipc_online);
					}
					else
					{
						viewHolder.wifiStatus.setImageResource(R.drawable.tps_ipc_offline);
					}
					viewHolder.shareEntry.setVisibility(View.GONE);
					viewHolder.alarmEntry.setVisibility(View.GONE);
					v.findViewById(R.id.listview_item_friend_share).setVisibility(View.GONE);
					viewHolder.alarmProgress.setVisibility(View.GONE);
					viewHolder.rechargeEntry.setVisibility(View.GONE);

					viewHolder.modifyPasswordEntry.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Set after the column count so the grid lays out with this row's columns.
		viewHolder.gridView.setAdapter(gridViewAdapter);

		//点击某一组前标题项，展开或者隐藏其下拥有的所有卡片
		v.findViewById(R.id.listview_item_titlebar).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int deviceListDisplay = Global.m_spu.loadIntSharedPreference("device_list_display");
				if(1 == deviceListDisplay)
				{
					if(dev != null && dev.isNVR())
					{
						String nvrID = dev.getNvrId();
						if(Global.isExpandedNvrID(dev.getNvrId()))
						{
							Global.removeExpandedNvrID(nvrID);
						}
						else
						{
							Global.addExpandedNvrID(nvrID);
						}
						
						MainActivity2.m_this.sendMessage(119, 0, 0, null);
					}
				}
			}
			
		});
		
		// Same toggle as the title bar in mode 1 for NVRs; in every other case it plays the first
		// online device's ID.
		viewHolder.playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int deviceListDisplay = Global.m_spu.loadIntSharedPreference("device_list_display");
				if(1 == deviceListDisplay)
				{
					if(dev != null && dev.isNVR())
					{
						String nvrID = dev.getNvrId();
						if(Global.isExpandedNvrID(dev.getNvrId()))
						{
							Global.removeExpandedNvrID(nvrID);
						}
						else
						{
							Global.addExpandedNvrID(nvrID);
						}
						
						MainActivity2.m_this.sendMessage(119, 0, 0, null);
						return;
					}
				}
				
				MainActivity2.m_this.playVideo(devId);
			}
		});
		
		//点击分享
		viewHolder.shareEntry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity2.m_this.openShareDevice(devId);
			}
		});
		
		//点击报警
		final ViewHolder holder = viewHolder;
		viewHolder.alarmEntry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The swap happens only when openAlarmDevice returns true; on false the button
				// stays as is.
				if(MainActivity2.m_this.openAlarmDevice(devId)){
					holder.alarmEntry.setVisibility(View.INVISIBLE);
					holder.alarmProgress.setVisibility(View.VISIBLE);
				}
			}
		});

		//点击设置
		viewHolder.settingEntry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dev != null){
					// Setting and recharge use dev.m_devId rather than the first online ID used by
					// play, share and alarm.
					MainActivity2.m_this.openSettingDevice(dev.m_devId);
				}
			}
		});

		viewHolder.modifyPasswordEntry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dev != null){
					MainActivity2.m_this.onModifyDeviceAlias(dev);
				}
			}
		});

		//点击流量充值
		viewHolder.rechargeEntry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dev != null) {
					MainActivity2.m_this.openRechargeDevice(dev.m_devId);
				}
			}
		});

		return v;	
	}
	
	/**
	 * Cached child views for a row, stored as its tag so reused rows skip findViewById.
	 */
	private static class ViewHolder
	{
		TextView textView;
		ImageButton playButton;
		GridView gridView;
		ImageButton wifiStatus;
		ImageButton shareEntry;
		ImageButton alarmEntry;
		ImageButton alarmProgress;
		ImageButton settingEntry;
		ImageButton rechargeEntry;
		ImageButton modifyPasswordEntry;
	}
}
