/*
 * Lets the user rename several wired or LAN devices in a single list before finishing the
 * add-device wizard. The list comes from Global.getModifyAliasDevList. curModidyIndex marks the
 * entry being edited, and it changes when setDeviceNameTV is called with a row's name and index.
 * The Enter key, the OK button and the example labels each write a name into that entry, then ask
 * the adapter to move on to the next one. Next saves every alias through LibImpl, updates the
 * in-memory devices, tells MainActivity2 to refresh and closes this and the earlier wizard
 * screens.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.LanDeviceInfo;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.aid.ModifyAliasDevListAdapter;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.alnozo.system.MediaPlayer;

import java.util.List;

public class WifiEtcUI_STEP4_WireDevModifyAlias extends TpsBaseActivity implements View.OnTouchListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_etc_ui_step4_wiredevmodifyalias);
		// The keyboard stays hidden when the screen opens, and the window pans rather than resizes
		// when it appears.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The static instance lets other classes reach this screen while it is alive; onDestroy
		// clears it.
		instance = this;
		mlvDevicewifiList = (ListView) findViewById(R.id.lvDeviceWifiList_step2_lan);
		data = Global.getModifyAliasDevList();

		initWidget();
		MediaPlayer.playWiFiEtc(4);
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The refresh flag is reset so a later wizard run waits for a fresh device-list refresh.
		Global.isRefreshDevListOK = false;
		instance = null;
	}
	
    @Override 
	protected void onResume() {
    	super.onResume();
    }
    
	private void initWidget() {
		mDeviceNameTV = (EditText) findViewById(R.id.wifi_step4_tf_device_name);
		mDeviceNameTV.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is handled on key release; the typed text goes to the current entry
				// unchanged, even when it is empty. Like the OK button, it does nothing once the
				// index has moved past the last device.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP
						&& curModidyIndex < data.size()) {
					String name = mDeviceNameTV.getText().toString();
					data.get(curModidyIndex).setmDevAlias(name);
					mWifiListAdapter.autoModifyNext();
					return true;
				}
				return false;
			}
		});

		findViewById(R.id.wifi_step4_next).setOnClickListener(new OnMultiClickListener(){
			@Override
			public void onMultiClick(View v) {
				// Aliases are saved only after the device list has refreshed; otherwise a refresh
				// starts in the background and the user must press Next again.
				if (Global.isRefreshDevListOK) {
					mTipDlg = new ProgressDialog(WifiEtcUI_STEP4_WireDevModifyAlias.this, R.string.dlg_login_recv_list_tip);
					// A timeout closes this screen; onCancel returning false leaves cancel
					// handling to the dialog.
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
					// mTipDlg must be assigned before showTipDlg, because showTipDlg uses the
					// field directly and only this handler creates it.
					showTipDlg(R.string.dlg_login_recv_list_tip, 10 * 1000, R.string.delete_share_device_timeout);
					
					// save every alias, numbering the default name for devices left unnamed
					for (int idx = 0; idx < data.size(); idx++) {
						LanDeviceInfo info = data.get(idx);
						String alias = info.getmDevAlias();
						// Example: if the third device (idx 2) still has an empty alias, it is
						// saved as the default alias followed by "3".
						if ("".equals(alias)) {
							alias = Global.m_res.getString(R.string.form_wifi_step4_defalut_device_alias) + (idx+1);
						}

						// Saves run one after another inside the click handler; a failure only
						// logs and toasts, and the loop continues with the remaining devices.
						int errCode = LibImpl.getInstance().saveDeviceAlias(info.getEntry().getCloudId(), alias, 1);
						if(errCode != 0) {
				        	Log.d("saveDeviceAlias", "saveDeviceAlias fail CloudId=" + info.getEntry().getCloudId());
							toast(ConstantImpl.getModifyDevNameErrText(errCode));
						}
						PlayerDevice dev = Global.getDeviceById(info.getEntry().getCloudId());
						if (dev != null) {
							dev.m_dev.setDevName(alias);
							DeviceFragment2.addedDeviceID = dev.m_devId;
						}
					}
					
					if (MainActivity2.m_this != null){
						MainActivity2.m_this.sendMessage(111, 0, 0, null);
					}
					mTipDlg.dismiss();

					finish();
					// Closes the add-device entry, LAN step 0 and step 2 screens if they still
					// exist, so MainActivity2 is what remains.
					closeOldActivity();
					Global.isRefreshDevListOK = false;
				}
				else {
					toast(Global.m_res.getString(R.string.operation_failed_retry));
					new Thread(new Runnable() {
	
						@Override
						public void run() {
							Global.isRefreshDevListOK = false;
							LibImpl.getInstance().getFuncLib().RefreshDevInfo();
						}
					}).start();
				}
			}
		});

		Button button_ok = (Button)findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new OnMultiClickListener(){
			@Override
			public void onMultiClick(View v){
				// The guard ignores presses once the index has moved past the last device.
				if (curModidyIndex < data.size()) {
					LanDeviceInfo info = data.get(curModidyIndex);
					String name = mDeviceNameTV.getText().toString();
					// an empty name falls back to a default that depends on the device type
					if ("".equals(name)) {
						// Types 0 and 4 get the "other" name, type 3 gets the 4G camera name, and
						// every other type gets the wireless name.
						if (info.getEntry().getIotInfo().getDevType() == UI_CONSTANT.DEV_SUBTYPE_WIRED_DEF || info.getEntry().getIotInfo().getDevType() == UI_CONSTANT.DEV_SUBTYPE_WIRED) {
							name = getResources().getString(R.string.device_add_entry_other_button);
						}
						else if (info.getEntry().getIotInfo().getDevType() == UI_CONSTANT.DEV_SUBTYPE_4G){
							name = getResources().getString(R.string.device_add_4GCamera);
						}
						else {
							name = getResources().getString(R.string.device_add_entry_wireless_button);
						}
					}
					info.setmDevAlias(name);
					mWifiListAdapter.autoModifyNext();
				}
			}
		});

		// The adapter is also the row click listener.
		mWifiListAdapter = new ModifyAliasDevListAdapter(WifiEtcUI_STEP4_WireDevModifyAlias.this, data);
		mlvDevicewifiList.setAdapter(mWifiListAdapter);
		mlvDevicewifiList.setOnItemClickListener(mWifiListAdapter);

		findViewById(R.id.wifi_step4_tv_example_11).setOnTouchListener(this);
		findViewById(R.id.wifi_step4_tv_example_12).setOnTouchListener(this);
		findViewById(R.id.wifi_step4_tv_example_13).setOnTouchListener(this);
		findViewById(R.id.wifi_step4_tv_example_14).setOnTouchListener(this);
		findViewById(R.id.wifi_step4_tv_example_21).setOnTouchListener(this);
		findViewById(R.id.wifi_step4_tv_example_22).setOnTouchListener(this);
		findViewById(R.id.wifi_step4_tv_example_23).setOnTouchListener(this);
		findViewById(R.id.wifi_step4_tv_example_24).setOnTouchListener(this);
	}

	/**
	 * Unlike the single-device screen, a tap here also saves the label to the current entry and
	 * advances to the next device.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch(v.getId()) {
				case R.id.wifi_step4_tv_example_11:
				case R.id.wifi_step4_tv_example_12:
				case R.id.wifi_step4_tv_example_13:
				case R.id.wifi_step4_tv_example_14:
				case R.id.wifi_step4_tv_example_21:
				case R.id.wifi_step4_tv_example_22:
				case R.id.wifi_step4_tv_example_23:
				case R.id.wifi_step4_tv_example_24:
					// Like the OK button, a tap does nothing once the index has moved past the last
					// device.
					if (curModidyIndex < data.size()) {
						mDeviceNameTV.setText(((TextView) v).getText());
						String name = mDeviceNameTV.getText().toString();
						data.get(curModidyIndex).setmDevAlias(name);
						mWifiListAdapter.autoModifyNext();
					}
					break;
			}
		}

		return true;
	}

	/**
	 * Sets which list entry the Enter key, OK button and example labels write to.
	 */
	public void setDeviceNameTV(String name, int index) {
		mDeviceNameTV.setText(name);
		curModidyIndex = index;
	}
	
	private void closeOldActivity() {
		if (AddDeviceEntryActivity.instance != null) {
			AddDeviceEntryActivity.instance.finish();
		}
		
		if (WifiEtcUI_STEP0_Lan.instance != null) {
			WifiEtcUI_STEP0_Lan.instance.finish();
		}
		
		if (WifiEtcUI_STEP2.instance != null) {
			WifiEtcUI_STEP2.instance.finish();
		}
	}

	public void showTipDlg(int titleResId, int timeout, int timeoutToastResId) {
		mTipDlg.setTitle(T(titleResId));
		mTipDlg.setTimeoutToast(T(timeoutToastResId));
		mTipDlg.show(timeout);
	}

	public static WifiEtcUI_STEP4_WireDevModifyAlias instance = null;
	EditText mDeviceNameTV;
	private ProgressDialog mTipDlg;
	
	private List<LanDeviceInfo> data;
	ListView mlvDevicewifiList;
	static ModifyAliasDevListAdapter mWifiListAdapter;

	private int curModidyIndex;
}
