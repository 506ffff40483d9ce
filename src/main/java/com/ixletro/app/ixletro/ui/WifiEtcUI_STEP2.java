/*
 * Runs the second step of device Wi-Fi setup. It scans for nearby device hotspots, lists them,
 * joins the one the user picks, logs in to the device over the LAN and asks it to bind to the
 * user's router and account. WifiRecvImpl handles scan and supplicant broadcasts while m_scanning
 * is set, and a completed join to the picked hotspot schedules the login. Library messages reach
 * handleMessage with the login result and then the bind result. A successful bind stores the
 * returned serial in mDeviceSN, after which onResume, the dialog timeout and the list actions hand
 * over to WifiEtcUI_STEP3 and finish. The LAN login id in m_lan_login_id is shared by login, bind
 * and logout.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.aid.WifiListAdapter;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.wifi.AccessPoint;
import com.ixletro.app.ixletro.wifi.WifiAdmin;
import com.ixletro.app.ixletro.wifi.WifiTools;

import ipc.android.sdk.com.TPS_NotifyInfo;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WifiEtcUI_STEP2 extends TpsBaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of this screen
	 * is alive.
	 */
	public static WifiEtcUI_STEP2 instance;
	
	WifiTools.WifiReceiver mWifiReceiver;
	WifiRecvImpl mWifiRecvImpl;

	/**
	 * Static, so the adapter and last scan results outlive a single instance; startScan clears the
	 * adapter's content before each new scan.
	 */
	static WifiListAdapter mWifiListAdapter;
	static List<ScanResult> mScanResults;

	ListView mlvDevicewifiList;
	TextView metWifiHelp;
	TextView metWifiSearch;
	TextView metWifiError;

	private ProgressBar apCameraWaiting;
	/**
	 * When both this and mCurConnectedSSID are set, every adapter built from new scan results gets
	 * this entry under that SSID.
	 */
	WifiListAdapter.WifiFlagInfo mCurWifiInfo;
	private ProgressDialog mTipDlg;
	
	/**
	 * Static but recreated in every onCreate, so it always wraps the current activity.
	 */
	static WifiAdmin mWifiAdmin;
	String mCurConnectedSSID;

	/**
	 * Gate for WifiRecvImpl: broadcasts are ignored until a scan is started. It is cleared once
	 * the phone joins the picked hotspot, so later supplicant broadcasts cannot post a second
	 * login.
	 */
	boolean m_scanning = false;
	/**
	 * Empty until a bind reply carries the device serial. A non-empty value makes gotoNextStep2
	 * forward to step three instead of retrying the login.
	 */
	private String mDeviceSN = "";
	/**
	 * SSID of the hotspot the user picked; isCorrectDeviceWifi tests the current connection
	 * against it.
	 */
	private String deviceId = "";
	int m_language = 0;
	int m_timezone = 0;
	/**
	 * Zero means no LAN login is open; handleMessage also compares it with msg.arg1 to drop
	 * replies meant for other logins.
	 */
	long m_lan_login_id = 0;
	private boolean mIsOpenedWifiSetting = false;
	/**
	 * Set before WifiEtcUI_STEP3 is started, so the several callers of gotoNextStep2 launch it
	 * only once.
	 */
	private boolean mIsWifiEtcUI_STEP3Opened = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_etc_ui_step2);
		instance = this;
		initWidget();

		mlvDevicewifiList = (ListView) findViewById(R.id.lvDeviceWifiList_step2);

		mWifiAdmin = new WifiAdmin(this);
		mWifiRecvImpl = new WifiRecvImpl();
		mWifiReceiver = new WifiTools.WifiReceiver(this, mWifiRecvImpl, mWifiAdmin.getWifiManager());

		startScan();
	}

	@Override
	protected void onResume() {
		super.onResume();

		LibImpl.getInstance().addHandler(m_handler);
		
		// 注册接收器
		if (mWifiReceiver != null)
			mWifiReceiver.registerReceiver();

		// On each return to the screen, including coming back from system Wi-Fi settings, this
		// forwards to step three, starts the login if the phone is already on the hotspot, or
		// warns after a settings visit that did not end on it.
		gotoNextStep2(2);
		Log.i("WifiEtc", "2 gotoNextStep2 mDeviceSN:" + mDeviceSN);
	}

	@Override
	protected void onStop() {
		// The receiver is only registered while the screen is started; onResume registers it
		// again.
		super.onStop();
		if (mWifiReceiver != null)
			mWifiReceiver.unRegisterReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibImpl.getInstance().removeHandler(m_handler);

		instance = null;
		if (mWifiReceiver != null) {
			mWifiReceiver.unRegisterReceiver();
			mWifiReceiver = null;
		}
		// A LAN login left open by backing out before the bind is logged out (gotoNextStep logs out
		// the one that bound).
		if (m_lan_login_id != 0 && mDeviceSN.equalsIgnoreCase(""))
			LibImpl.getInstance().getFuncLib().LocLogOutDev(m_lan_login_id);
	}

	private void initWidget() {
		LibImpl.getInstance().addHandler(m_handler);
		findViewById(R.id.wifi_etc_step2_back_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputPanel(null);
				finish();
			}
		});
		findViewById(R.id.wifi_step2_next).setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				startScan();
			}
		});
		apCameraWaiting = (ProgressBar) findViewById(R.id.apCameraWaiting);

		metWifiSearch = (TextView) findViewById(R.id.wifi_step2_tv_hint2);
		metWifiHelp = (TextView) findViewById(R.id.wifi_step2_tv_err1);
		metWifiHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		metWifiError = (TextView) findViewById(R.id.wifi_step2_tv_err2);
		metWifiHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityUtil.showHelpDialog(metWifiError.getRootView(), WifiEtcUI_STEP2.this, R.layout.wifi_etc_ui_step2_help_no_device, -1);
			}
		});
	}
	
	/**
	 * The progress bar and search hint stay visible until scan results arrive in WifiRecvImpl.
	 * openWifi comes first so the scan does not run with the radio off.
	 */
	public void startScan() {
		m_scanning = true;
		if (mWifiListAdapter != null)
			mWifiListAdapter.resetContent();
		
		metWifiSearch.setVisibility(View.VISIBLE);
		metWifiSearch.setText(R.string.form_wifi_step2_tv_hint2);
		metWifiError.setText("");
		apCameraWaiting.setVisibility(View.VISIBLE);

		mWifiAdmin.openWifi();
		mWifiAdmin.startScan();
	}

	/**
	 * Strips at most one leading and one trailing double quote, e.g. "\"Cam01\"" becomes Cam01.
	 * Null or empty input is returned unchanged.
	 */
	public static String reviseSSID(String ssid) {
		if (TextUtils.isEmpty(ssid))
			return ssid;
		if (ssid.startsWith("\"")) {
			ssid = ssid.substring(1);
		}
		if (ssid.endsWith("\"")) {
			ssid = ssid.substring(0, ssid.length() - 1);
		}
		return ssid;
	}

	class WifiRecvImpl implements WifiTools.IWifiRecv {

		@Override
		public void recvBC(WifiManager wifiManager, Intent intent) {
			String action = intent.getAction();
			Log.e("WifiEtc", "扫描状态..." + "action=" + action + " m_scanning:" + m_scanning);
			if(m_scanning == false) {
				return;
			}
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				// The raw results are filtered by WifiTools.filterWifi. An empty filtered list
				// keeps the cleared adapter and swaps the hint for the no-device message.
				mScanResults = wifiManager.getScanResults();
				List<ScanResult> mWifiList = WifiTools.filterWifi(mScanResults);
				if (mWifiList.size() > 0) {
					metWifiSearch.setVisibility(View.INVISIBLE);
					mWifiListAdapter = new WifiListAdapter(WifiEtcUI_STEP2.this, mWifiList, 2);
					mlvDevicewifiList.setAdapter(mWifiListAdapter);
					// The adapter handles its own row clicks.
					mlvDevicewifiList.setOnItemClickListener(mWifiListAdapter);
					
					if (mCurWifiInfo != null && !TpsBaseActivity.isNullStr(mCurConnectedSSID)) {
						mWifiListAdapter.mWifHashMap.put(mCurConnectedSSID, mCurWifiInfo);
					}
					
					mWifiListAdapter.notifyDataSetChanged();
				} else {
					metWifiSearch.setText(R.string.form_wifi_step2_tv_err2);
				}
				apCameraWaiting.setVisibility(View.INVISIBLE);
				Log.e("WifiEtc", "扫描状态..." + "mScanResults=" + mScanResults);
			}  else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)
					&& wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED) {
				// Reached only after an association completes. If the joined network is the picked
				// hotspot, scanning stops and a login is posted 5000 ms later through
				// handleMessage. Any other network just clears the status text.
				String tip = "";
				if (mWifiAdmin.isCorrectDeviceWifi(deviceId)) {
					tip = T(R.string.tip_wifi_connect_state_completed);
					m_scanning = false;
					
					Message msg = Message.obtain();
					msg.what = UI_CONSTANT.WifiEtcUI_STEP2_GO_TO_BIND_RESULT_WAIT;
					m_handler.sendMessageDelayed(msg,5000);
				}
				metWifiError.setText(tip);
			}
		}
	}

	public void openAPWarningAndroid9() {
		ActivityUtil.showHelpDialog(metWifiError.getRootView(), this, R.layout.wifi_etc_ui_step2_help_android9, R.style.help_popup_dialog_animation);
	}

	/**
	 * The current connection is saved so switchOldWifi can return to it after the bind.
	 * mIsOpenedWifiSetting lets gotoNextStep2 in onResume warn if the user comes back without
	 * joining the hotspot.
	 */
	public void openWifiSetting() {
		// 缓存下已经连接过的wifi
		if (!mDeviceSN.equalsIgnoreCase("")) {
			gotoNextStep2(3);
		} else {
			mWifiAdmin.saveOldConnectionInfo(this);
			startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			mIsOpenedWifiSetting = true;
		}
	}

	/**
	 * An SSID that already belongs to a device in the Global list leads to a delete confirmation
	 * instead of setup. A known serial skips straight to step three.
	 */
	public void connectCameraAp(AccessPoint apPoint, String ssid, String password) {
		
		PlayerDevice pd = Global.getDeviceBySSID(ssid);
		if (pd != null) {			
			onDelDevice(pd);
			return;
		}

		if (!mDeviceSN.equalsIgnoreCase("")) {
			gotoNextStep2(4);
			return;
		}
		
		Log.i("WifiEtc", "connectCameraAp ssid:" + ssid);
		metWifiError.setText("");
		mDeviceSN = ""; //强制重来
		deviceId = ssid;
		if (mWifiAdmin.isCorrectDeviceWifi(ssid)) {
			showTipDlg();
			connectCameraToLogin();
			return;
		}

		// Android 9 及以上弹出帮助，由用户手动连接设备热点
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			ActivityUtil.showHelpDialog(metWifiError.getRootView(), this, R.layout.wifi_etc_ui_step2_help, 0);
		} else {
			// Below Android 9 the hotspot is joined in code with an empty password. The tip dialog
			// times out after 10 s, and its onTimeout retries or shows help.
			showTipDlg();
			mWifiAdmin.connectAp(deviceId, "", this);
		}
	}


	private void connectCameraToLogin() {
		metWifiError.setText("开始连接");
		String device = "192.168.1.1";
		String username = Config.m_device_lan_user;
		String password = Config.m_device_lan_password;
		
		// An earlier login still open is logged out before its id is replaced.
		if (m_lan_login_id != 0)
			LibImpl.getInstance().getFuncLib().LocLogOutDev(m_lan_login_id);
		m_lan_login_id = LibImpl.getInstance().getFuncLib().LocLoginDev(device, 8091, username, password);
		Log.i("WifiEtc", "connectCameraSetWifi m_lan_login_id:" + m_lan_login_id);
	}
	
	/**
	 * Sends the phone language as config 227 first. For an English locale the request is
	 * <MiscConfig Language="en_us" />. A non-zero result there is only logged, and the bind still
	 * runs with the router SSID and password from WifiEtcUI_STEP1 and the account login. Its reply
	 * arrives as message 1100.
	 */
	private void connectCameraToBind() {
		String username = Global.getLoginUsername();
		String password = Global.getLoginPassword();
		getLanguageAndTimeZone();
		String miscXmlReq = "<MiscConfig Language=\"";
		if (m_language == 0)
			miscXmlReq += "zh_cn";
		else if (m_language == 1)
			miscXmlReq += "zh_tw";
		else
			miscXmlReq += "en_us";
		miscXmlReq += "\" />";
		int iRet = XmlImpl.LocSetDevConfig(m_lan_login_id, 227, miscXmlReq);
		if (iRet != 0)
			Log.i("WifiEtc2", "LocSetDevConfig ret: " + iRet);
		
		iRet = LibImpl.getInstance().getFuncLib().LocIoTBindDevice(m_lan_login_id, WifiEtcUI_STEP1.mRouterSSID, WifiEtcUI_STEP1.mRouterPassword, username, password);
		Log.i("WifiEtc", "connectCameraToBind ret: " + iRet + " " + WifiEtcUI_STEP1.mRouterSSID + " " + username);
	}
	
	/**
	 * m_language is 0 for Chinese, 1 for Chinese in Taiwan or Hong Kong, and 2 otherwise.
	 * m_timezone is the current UTC offset in minutes plus 720. For UTC+8 that is 28800000 / 60000
	 * + 720 = 1200, and for UTC-5 it is -300 + 720 = 420.
	 */
	private void getLanguageAndTimeZone() {
		String language = Locale.getDefault().getLanguage().toLowerCase();
		String country = Locale.getDefault().getCountry().toLowerCase();
		if (language.equals("zh")) {
			m_language = 0;
			if (country.equals("tw") || country.equals("hk"))
				m_language = 1;
		} else
			m_language = 2;

		TimeZone tz = TimeZone.getDefault();
		Calendar ca = Calendar.getInstance();
		int offset = tz.getOffset(ca.getTimeInMillis());
		m_timezone = offset / 60000 + 720;

		Log.i("getLanguageAndTimeZone", "m_language:" + m_language + " m_timezone:" + m_timezone);
	}

	/**
	 * The receiver is unregistered before switchOldWifi, so the network change it causes produces
	 * no broadcasts for WifiRecvImpl.
	 */
	private void gotoNextStep(String sn) {
		mDeviceSN = sn;
		
		// 退出当前连接，准备切换到原始连接
		LibImpl.getInstance().getFuncLib().LocLogOutDev(m_lan_login_id);
		
		//解绑WiFi接收
		if (mWifiReceiver != null)
			mWifiReceiver.unRegisterReceiver();
		
		//切换回原来连接的WiFi
		mWifiAdmin.switchOldWifi();
		
		//进入下一步
		gotoNextStep2(1);
		Log.i("WifiEtc", "1 gotoNextStep2 mDeviceSN:" + mDeviceSN);
	}

	/**
	 * step only tags the log lines to show which caller came here. The finishing check and the
	 * opened flag keep WifiEtcUI_STEP3 from being started twice.
	 */
	private void gotoNextStep2(int step) {
		if (!mDeviceSN.equalsIgnoreCase("")) {
			Log.i("WifiEtc", "gotoNextStep2 before mDeviceSN:" + mDeviceSN + " from:" + step);
			if (isFinishing())
				return;
			
			Log.i("WifiEtc", "gotoNextStep2 mDeviceSN:" + mDeviceSN + " from:" + step);
			if (mIsWifiEtcUI_STEP3Opened)
				return;
			
			mIsWifiEtcUI_STEP3Opened = true;
			Intent intent = new Intent(this, WifiEtcUI_STEP3.class);
			intent.putExtra(Constant.EXTRA_BIND_DEVICE_SN, mDeviceSN);
			intent.putExtra("caller", 0);
			startActivity(intent);
			
			if (mTipDlg != null)
				mTipDlg.dismiss();
			finish();
		} else {
			if (mWifiAdmin.isCorrectDeviceWifi(deviceId)) {
				showTipDlg();
				connectCameraToLogin();
			} else if (mIsOpenedWifiSetting) {
				mIsOpenedWifiSetting = false;
				if (mTipDlg == null || !mTipDlg.isShowing())
					toast(R.string.player_exception_hint);
			}
		}
	}
	
	/**
	 * Any tip dialog already showing is replaced. On a 10 s timeout, a known serial forwards to
	 * step three. Otherwise the login is retried if the phone is still on the hotspot, or the
	 * manual-connect help is shown.
	 */
	private void showTipDlg() {
		if (mTipDlg != null && mTipDlg.isShowing())
			mTipDlg.dismiss();
		mTipDlg = new ProgressDialog(this, R.string.form_wifi_play_login_tip);
		mTipDlg.setCallback(new ProgressDialog.ICallback() {
			@Override
			public boolean onCancel() {
				return false;
			}

			@Override
			public void onTimeout() {
				toast(R.string.player_exception_hint);
				metWifiError.setText(R.string.form_wifi_tv_etc_fail);
				
				if (!mDeviceSN.equalsIgnoreCase(""))
					gotoNextStep2(3);
				else if (mWifiAdmin.isCorrectDeviceWifi(deviceId))
					connectCameraToLogin();
				else
					ActivityUtil.showHelpDialog(metWifiError.getRootView(), WifiEtcUI_STEP2.this, R.layout.wifi_etc_ui_step2_help, 0);
			}
		});
		mTipDlg.show(10*1000);
	}

	/**
	 * trim() removes trailing NUL and whitespace padding from the serial bytes. A result of 0 with
	 * an empty serial, or any unlisted code, leaves the tip at its initial text.
	 */
	private void onParseCommand_1100(TPS_NotifyInfo notifyInfo) {
		String tip = "未知";
		
		int bindResult = notifyInfo.getnResult();
		String sn = new String(notifyInfo.getSzInfo()).trim();
		Log.e("WifiEtc","bindResult:" + bindResult + " sn:" + sn);
		switch (bindResult) {
			case 0:
				if(!sn.equalsIgnoreCase("")) {
					gotoNextStep(sn);
					tip = "绑定请求成功";
				}
				
				break;
				
			case -1:
				tip = "绑定请求失败";
				break;
				
			case -2:
				tip = "绑定请求失败 xml解析错误";
				break;
		
			default:
				break;
		}
		
		metWifiError.setText(tip);
	}

	@Override
	public void handleMessage(Message msg) {
		Log.i("WifiEtc", "WifiEtcUI_STEP2 handleMessage:" + msg.what);
		if (!isTopActivity(WifiEtcUI_STEP2.class.getName()))
			return;
		
		// Login replies must carry the current id in arg1, compared after a cast to int. While no
		// login is open, only the bind reply and the delayed login message get through.
		if ((m_lan_login_id == 0 || msg.arg1 != (int )m_lan_login_id) && msg.what != UI_CONSTANT.WifiEtcUI_STEP2_GO_TO_BIND_RESULT_WAIT && msg.what != 1100)
			return;
		
		switch (msg.what) {
			case 1:
				metWifiError.setText("连接成功");
				break;
				
			case 2:
				metWifiError.setText("连接失败");
				break;
			
			case 4:
				metWifiError.setText("登录成功");
				connectCameraToBind();
				break;
				
			case 5:
				metWifiError.setText("登录失败");
				break;
					
			case 1100://绑定请求成功/失败
				onParseCommand_1100((TPS_NotifyInfo) msg.obj);
				break;
			
			case UI_CONSTANT.WifiEtcUI_STEP2_GO_TO_BIND_RESULT_WAIT:
				connectCameraToLogin();
				break;
			
			// Any other code is shown as its bare number.
			default:
				String tip = Integer.toString(msg.what);
				metWifiError.setText(tip);
				break;
		}
	}

	/**
	 * The confirmation shows the device id; cancelling does nothing.
	 */
	private void onDelDevice(final PlayerDevice dev) {
		if (dev == null || dev.m_dev == null)
			return;
		
		MyTipDialog.popDialog(this, T(R.string.device_binding_del_confirm) + "\n\n" + dev.m_devId, R.string.sure,
				R.string.cancel, new MyTipDialog.IDialogMethod() {
					@Override
					public void sure() {
						deleteDevice(dev);
					}

					@Override
					public void cancel() {

					}
				});
	}
	
	/**
	 * The 20 s progress dialog covers a background unbind, and results return to the UI thread
	 * through runOnUiThread.
	 */
	private void deleteDevice(final PlayerDevice dev) {
		if (mTipDlg != null && mTipDlg.isShowing())
			mTipDlg.dismiss();
		mTipDlg = new ProgressDialog(this, R.string.pdlg_delete_device);
		mTipDlg.setTimeoutToast(T(R.string.timeout_retry));
		mTipDlg.setCallback(new ProgressDialog.ICallback() {
			@Override
			public boolean onCancel() {
				return false;
			}

			@Override
			public void onTimeout() {

			}
		});
		mTipDlg.show(20 * 1000);

		new Thread(new Runnable() {
			@Override
			public void run() {
				int unbindStatus = 0;
				// Only the owner unbinds through IoT. For other users unbindStatus stays 0, so
				// only the local stream is removed.
				if (dev.m_device_owner) {
					String sn = dev.m_dev.getDevSN();
					unbindStatus = LibImpl.getInstance().getFuncLib().IoTUnbindDevice(sn);
				}

				if (unbindStatus == 0) {
					LibImpl.getInstance().delDeviceStream(dev.m_devId);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTipDlg.dismiss();

							MyTipDialog.popDialog(WifiEtcUI_STEP2.this, R.string.dlg_tip, T(R.string.device_setting_del_success) + "\n\n" + T(R.string.device_binding_add_hint), R.string.sure);
						}
					});
				} else {
					// Copied to a final local so the UI-thread Runnable can read it for the error
					// text.
					final int status = unbindStatus;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTipDlg.dismiss();

							MyTipDialog.popDialog(WifiEtcUI_STEP2.this, R.string.dlg_tip, T(R.string.device_setting_del_failure) + "\n\n" + ConstantImpl.getIoTUnbindDeviceErrText(status), R.string.sure);
						}
					});
				}
			}
		}).start();
	}

}
