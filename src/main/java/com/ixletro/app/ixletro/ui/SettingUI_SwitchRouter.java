/*
 * Lets the user pick a Wi-Fi router for a device and sends that choice to the device. Loading
 * sends request 1101 through XmlImpl and waits under a progress dialog. The 1101 reply carries a
 * URL-encoded XML Wi-Fi list, which is parsed, sorted by its used value and shown through an
 * adapter. Tapping a network asks for a password and stores the SSID and password in fields and
 * preferences; the done button then sends them as request 1102. A successful 1102 reply offers a
 * remote reboot through command 1007.
 */
package com.ixletro.app.ixletro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.Tools;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.aid.ClearEditText;
import com.ixletro.app.ixletro.ui.aid.WifiListAdapter_Setting;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import ipc.android.sdk.com.Wifi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingUI_SwitchRouter extends TpsBaseActivity implements View.OnClickListener
{
	/**
	 * One progress dialog serves both the list load and the save; each request sets its own
	 * callback before showing it.
	 */
	private ProgressDialog mTipDlg;
	String m_OperationMode			= "STA";//This attribute means which mode you want to set
	String m_RouterSSID   = "";//SSID that you want to connection router 
	String m_RouterPassword = "";//WIFI Password that you want to connection router 
	/**
	 * Device id taken from the intent; every request looks the device up again through
	 * Global.getDeviceById.
	 */
	String m_device_id;
	/**
	 * Static, so this adapter, the password hint flag and the selected row are shared by all
	 * instances of the screen.
	 */
	static WifiListAdapter_Setting 	mWifiListAdapter;
	/**
	 * Lets an empty password through on the second confirm; onDestroy clears it so the next screen
	 * warns again.
	 */
	static  boolean nullPasswordHinted = false;
	/**
	 * Row of the network last tapped, marked on the adapter once its password is confirmed.
	 */
	static int selectedPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ui_switch_router);
	
		TextView topTitle = (TextView) findViewById(R.id.tvTitle);
		topTitle.setText(mResources.getString(R.string.network_switch_router));
		initWidget();
	}
	@Override
	protected void onDestroy()
	{
		// The handler is removed first; the progress dialog is dismissed after super.onDestroy().
		LibImpl.getInstance().removeHandler(m_handler);
		nullPasswordHinted = false;
		super.onDestroy();
		mTipDlg.dismiss();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		LibImpl.getInstance().addHandler(m_handler);
	}

	/**
	 * 初始化控件
	 */
	protected void initWidget()
	{
		// Wires the back, refresh and done buttons, then builds the progress dialog, reads the
		// device id and registers the handler before the first load, so loadData has what it needs
		// and the 1101 reply can reach handleMessage.
		MyRelativeLayout bnLeftRl = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		bnLeftRl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		Button bnFresh = (Button)findViewById(R.id.btn_fresh);
		bnFresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		mTipDlg = new ProgressDialog(this,R.string.dlg_login_server_tip);
		mTipDlg.setCancelable(true);
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		Button button = (Button) findViewById(R.id.btnRight);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);

		LibImpl.getInstance().addHandler(m_handler);
		loadData();
	}
	
	/**
	 * 显示对话框
	 * @param strTip            提示
	 * @param nTimeOutMs        超时时长(毫秒)
	 * @param nTimeOutTipId
	 */
	public void showTipDlg(final int strTip, final int nTimeOutMs, final int nTimeOutTipId)
	{
		// Title and timeout text are string resources resolved through T(); nTimeOutMs sets the
		// wait, e.g. 30000 for the list and 10000 for the save.
		mTipDlg.setTitle(T(strTip));
		mTipDlg.setTimeoutToast(T(nTimeOutTipId));
		mTipDlg.show(nTimeOutMs);
	}
	
	public void loadData()
	{
		// A nonzero return counts as failure: a toast, then the screen closes without waiting for
		// a reply.
		if (XmlImpl.IoTSystemControl(false, Global.getDeviceById(m_device_id), 
				1101, "") != 0)
		{
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}
		// If the 30-second wait for the list runs out, this callback closes the screen.
		mTipDlg.setCallback(new ProgressDialog.ICallback()
		{
			@Override
			public void onTimeout()
			{
				finish();
			}

			@Override
			public boolean onCancel()
			{
				return false;
			}
		});
		showTipDlg(R.string.dlg_get_config_info_tip, 30000, R.string.dlg_get_config_info_timeout_tip);
	}
	
	public void saveData()
	{
		// An empty SSID means no network was confirmed in the password dialog, so pressing done
		// just closes the screen.
		if (m_RouterSSID.equalsIgnoreCase("")) {
			finish();
			return;
		}
		// htmlEncode keeps quotes and ampersands from breaking the attributes, e.g. the SSID a"b
		// is sent as a&quot;b.
		String xml = "<REQUEST_PARAM OperationMode=\"" + TextUtils.htmlEncode(m_OperationMode) + "\" " +
				"RouterSSID=\"" + TextUtils.htmlEncode(m_RouterSSID) + "\" " +
				"RouterPassword=\"" + TextUtils.htmlEncode(m_RouterPassword) + "\" />";
		Log.i("saveData", "save config 1101, RouterSSID="+m_RouterSSID);
		// Request 1102 carries the XML; on a nonzero return the screen stays open so done can be
		// pressed again.
		if (XmlImpl.IoTSystemControl(false, Global.getDeviceById(m_device_id), 1102, xml) != 0)
		{
			toast(R.string.dlg_set_config_info_failed_tip);
			return;
		}
		// Drops the loadData callback, whose timeout would finish the screen, before waiting up to
		// 10 seconds for the 1102 reply.
		mTipDlg.setCallback(null);
		showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
	}
	/**
	 * 按钮点击事件
	 *
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnRight://完成
		{
			onBtnFinish();
			break;
		}
		}
	}

	/**
	 * 完成动作
	 *
	 */
	private void onBtnFinish()
	{
		saveData();
	}

	/**
	 * 处理消息
	 *
	 *
	 */
	@Override
	public void handleMessage(Message msg)
	{
		// Replies are handled only while this activity is on top; 1101 brings the list as a String
		// in obj, 1102 a result code in arg1.
		if (!isTopActivity(SettingUI_SwitchRouter.class.getName()))
		{
			return;
		}

		switch (msg.what)
		{
			case 1101: // wifi list received
				onGetNetworkSetting((String) msg.obj);
				break;
			case 1102: // router setting result
				onSetNetworkSetting(msg.arg1);
				break;
			default:
				break;
		}
	}
	private void onGetNetworkSetting(String xml)
	{
		// The dialog is dismissed before any check, so the wait ends even when the reply has no
		// XML.
		mTipDlg.dismiss();
		if (xml == null)
		{
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}
		Log.i("saveData", "get config 1101, xml="+xml);
		try {
			// URL decoding turns escapes back into characters, e.g. %3C becomes < and + becomes a
			// space; if decoding throws, the raw text is parsed instead.
			xml = URLDecoder.decode(xml, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("saveData", "URLDecoder.decode error");
		}
		parseWifiList(xml);
	}
	
	private void onSetNetworkSetting(int result)
	{
		
		mTipDlg.dismiss();
		// 0 means success: a toast, then the reboot prompt; any other value shows only the failure
		// toast.
		if (0 != result)
		{
			toast(R.string.dlg_set_config_info_failed_tip);
		}
		else
		{
			toast(R.string.dlg_set_config_info_succeed_tip);
			onRemoteReboot();
		}
	}
	public void parseWifiList(String xml){
		// Null or empty XML leaves the current list unchanged.
		if (TextUtils.isEmpty(xml)) {
			return;
		}		
		
		Wifi wifi = new  Wifi();
		// 通过工具类将xml串的指定标签下的值传给 Wifi
		List<Wifi> list = Tools.castList(wifi.fromXML(xml.getBytes(), "WifiList"), Wifi.class);
		if (list != null) {
			for (Wifi iterable_element : list) {
				if( iterable_element != null){
					Log.e("Wifi", iterable_element.toString());
				}
			}
			showWifiList(list);
		}
		
	}
	
	public void showWifiList(List<Wifi> list) {
		// The list is sorted in place before a new adapter is built, and that adapter also handles
		// row clicks.
		sortData(list);
		mWifiListAdapter = new WifiListAdapter_Setting(SettingUI_SwitchRouter.this,list);
		
		ListView listView = (ListView) findViewById(R.id.lvDeviceWifiList_setting_network);
		listView.setAdapter(mWifiListAdapter);
		listView.setOnItemClickListener(mWifiListAdapter);
		mWifiListAdapter.notifyDataSetChanged();
	}

	public void connectWifi(String ssid, int position) {
		// show() returns at once, so selectedPos is set before the user can confirm the password.
		showPasswordInput(ssid);
		SettingUI_SwitchRouter.selectedPos = position;
	}

	private void showPasswordInput(final String ssid) {
		final ClearEditText etPwd = new ClearEditText(SettingUI_SwitchRouter.this);
		etPwd.setHint(R.string.dev_list_hint_input_password);
		etPwd.setPadding(10, 10, 10, 10);
		etPwd.setSingleLine(true);
		etPwd.setBackgroundColor(Color.WHITE);
		etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		InputFilter[] FilterArray =new InputFilter[1];
		// Input is capped at 32 characters, and a password saved earlier for this SSID is filled
		// in.
		FilterArray[0] =new InputFilter.LengthFilter(32);//32 length
		etPwd.setFilters(FilterArray);
		String storedPassword = Global.m_spu_ssid_password.loadStringSharedPreference(ssid);
		if (storedPassword != null) {
			etPwd.setText(storedPassword);
		}
		
		LinearLayout ll = new LinearLayout(SettingUI_SwitchRouter.this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(5, 5, 5, 5);
		ll.setBackgroundColor(getResources().getColor(R.color.holo_gray_light));
		ll.addView(etPwd);
				
		final AlertDialog dlg = new AlertDialog.Builder(SettingUI_SwitchRouter.this,R.style.ixletro_dialog)
				.setTitle(R.string.login_password_hint_text)
				.setView(ll).setCancelable(false)
				.setNegativeButton(this.getString(R.string.cancel), null)
				.setPositiveButton(this.getString(R.string.sure), null).create();
		dlg.show();
		MyTipDialog.dialogTitleLineColor(dlg,0);
		// Listeners are set after show(), replacing the builder's null handlers, so a click no
		// longer closes the dialog by itself and each listener dismisses it explicitly.
		dlg.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputPanel(etPwd);
				dlg.dismiss();
			}
		});
		dlg.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (etPwd.getText() == null) {
					return;
				}
				String password = etPwd.getText().toString();
				// An empty password is refused once with a toast; because the flag is static and
				// cleared only in onDestroy, a second empty confirm on the same screen is
				// accepted.
				if (!nullPasswordHinted && "".equals(password)) {
					nullPasswordHinted = true;
					toast(R.string.tv_network_wifi_null_password);
					return;
				}
				// Connect wifi
				hideInputPanel(etPwd);
				dlg.dismiss();
				// Confirming only stores the choice and marks the row; nothing is sent until the
				// done button calls saveData.
				m_RouterSSID = ssid;
				m_RouterPassword = password;
				Global.m_spu_ssid_password.saveSharedPreferences(m_RouterSSID, m_RouterPassword);
				mWifiListAdapter.setCurrentPos(selectedPos);
				Log.e("saveData", "m_RouterSSID:"+m_RouterSSID);
			}
		});
	}
	
	private void sortData(List<Wifi> list){
		Collections.sort(list, new DeviceComparator());
	}
	public static final class DeviceComparator implements Comparator<Wifi>  {
		@Override
		public int compare(Wifi o1, Wifi o2) {
			// Orders by the used value, highest first, so an entry with used "1" sorts before one
			// with "0"; Integer.compare avoids the overflow that a subtraction could hit.
			int usedLhs = Global.StringToInt(o1.getUsed());
			int usedRhs = Global.StringToInt(o2.getUsed());
			
			return Integer.compare(usedRhs,usedLhs);
		}
	}
	private void onRemoteReboot()
	{
		// Asks before rebooting; confirming sends the reboot and closes the screen, cancelling
		// leaves it open.
		MyTipDialog.popDialog(this, T(R.string.confirm_remote_reboot_tip),
				T(R.string.tv_network_wifi_reboot_hint), R.string.sure,
				R.string.cancel, new MyTipDialog.IDialogMethod()
				{
					@Override
					public void sure()
					{
						remoteReboot();
						finish();
					}

					@Override
					public void cancel()
					{		
					}
				});
	}

	private void remoteReboot()
	{
		// Command 1007 goes through the device's system control, and its return value is not
		// checked.
		XmlImpl.DevSystemControl(false, Global.getDeviceById(m_device_id), 1007, "");
	}
}
