/*
 * Shows the settings screen for one NVR, found through Global by the id in the launching intent.
 * It lists options for renaming, firmware update, remote reboot, alarm defence and device details,
 * and adds a delete button. Requests go out through XmlImpl.DevSystemControl or LibImpl, mostly on
 * worker threads, and their replies arrive as messages that handleMessage dispatches by code. The
 * firmware update is a chain of such round trips: a startup version query and update-info check
 * set the update badge, a row click fetches the update notes, the confirm dialog queries the
 * version again, and that reply leads to the update request and a polling task behind a progress
 * dialog. Boolean fields record which step is pending, so each reply to a shared code (1012 or
 * 8260) reaches the right parser; a flag must be set before the reply it routes is handled.
 */
package com.ixletro.app.ixletro.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.aid.ClearEditText;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerSettingActivity_NVR extends TpsBaseActivity
{
	public static String TAG = PlayerSettingActivity_NVR.class.getName();
	/**
	 * Id from the "device_setting_id" extra. Worker threads and the polling task look the device
	 * up again by this id and stop when Global.getDeviceById returns null.
	 */
	private String deviceId = null;
	/**
	 * The device this screen edits. Several steps write update flags and identify fields on it
	 * (bNvrUpdate, nvrIdentify, nvrFSVersion, ipcIdentify, ipcFSVersion), and later steps read
	 * them back.
	 */
	private PlayerDevice playerDevice;
	private Adapter adapter;
	/**
	 * Rows of the list. getData fills it once, and the adapter reads the same list object.
	 */
	private final List<SettingContent> data = new ArrayList<SettingContent>();
	
	/**
	 * Timed tip dialog shared by device deletion and alias renaming.
	 */
	private ProgressDialog mTipDlg;
	private android.app.ProgressDialog  updateProgress;
	/**
	 * Progress and state from the latest update-state reply. handleMessage and sure() write them;
	 * the polling task's background loop reads them to decide when to stop.
	 */
	private int fwUpdateProgress = 0;
	private int fwUpdateState = 0;
	/**
	 * True tells the polling task to exit at its next check. onGetUpdateProgress clears it when a
	 * poll starts.
	 */
	private boolean bStopQueryUpdateState = true;
	/**
	 * Cleared when the firmware row's update-info request is sent without error. The notes reply
	 * opens the NVR update dialog only while this is false.
	 */
	private boolean bShowIpcDialog = true;
	/**
	 * Set when the startup check finds an update for the NVR identify. Together with bNvrUpdate it
	 * shows the row badge and lets the confirm dialog start the upgrade.
	 */
	private boolean bFirmwarePrompt = false;
	/**
	 * One-shot flag set by a click on the firmware row, so the next 8260 reply is read as update
	 * notes by onGetUpdateComment.
	 */
	private boolean bUserClickedUpdateItem = false;
	/**
	 * One-shot flag set by getNvrDevInfo, so the next 1012 reply goes to the String parser and
	 * reqSystemUpdate instead of the startup parser.
	 */
	private boolean bUserClickedUpdateButton = false;
	/**
	 * One-shot flag set after reqSystemUpdate starts, so the next 8260 reply is read by
	 * onUpdateFwInfo and sent on as the update request.
	 */
	private boolean bFirmwareUpdateRequested = false;
	private boolean bNvrFirmwareUpdateRequested = false;
	
	/**
	 * Filled by onGetDevVersionInfo(String) and read by reqSystemUpdate, which stops when it is
	 * empty or null.
	 */
	String m_devIdentify = ""; // 设备的设备识别码
	/**
	 * Identify and notes of the offered firmware, taken from the update-notes reply.
	 * showNvrTipDialog shows them as the new version.
	 */
	String deviceIdentify = "";
	String deviceComment = "";
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The handler is registered on each resume and removed in onDestroy; initWidget registers
		// it as well.
		LibImpl.getInstance().addHandler(m_handler);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_setting);
		
		deviceId = getIntent().getStringExtra("device_setting_id");
		playerDevice = Global.getDeviceById(deviceId);
		// With no matching device, or a device without m_dev, onCreate returns after setting the
		// layout, so no list, listeners or version query are set up.
		if(null == playerDevice || null == playerDevice.m_dev)
			return;

		initWidget();
		// The version check runs after initWidget because its replies end in notifyDataSetChanged
		// on the adapter created there.
		this.getVersionInfoForDetect();
	}

	@Override
	protected void onDestroy()
	{
		LibImpl.getInstance().removeHandler(m_handler);
		// No reply reaches the polling task any more, so it is told to stop.
		bStopQueryUpdateState = true;
		super.onDestroy();
	}

	/**
	 * Builds 3 to 5 rows. Alias, alarm defence and about are always added. Update and reboot
	 * appear when the device lacks remote authority or holds the matching right. The alias row is
	 * added first, and getView draws the section title above it.
	 */
	private void getData()
	{
		data.add(new SettingContent(R.string.dev_list_tip_title_input_nvr_alias, R.drawable.tps_device_setting_alais));
		// Example: with m_hasRemoteAuthority true and m_remoteUpgrade false the update row is left
		// out; with m_hasRemoteAuthority false the row is shown whatever m_remoteUpgrade holds.
		if (!playerDevice.m_hasRemoteAuthority || playerDevice.m_remoteUpgrade) 
		{
			final SettingContent update = new SettingContent(R.string.nvr_firmware_update, R.drawable.tps_device_setting_update);
			data.add(update);
		}
		if (!playerDevice.m_hasRemoteAuthority || playerDevice.m_shutDownSystem) 
		{
			final SettingContent reboot = new SettingContent(R.string.nvr_remote_reboot, R.drawable.tps_device_setting_reboot);
			data.add(reboot);
		}
		data.add(new SettingContent(R.string.ipc_defend_hint, R.drawable.tps_device_setting_alarm));
		data.add(new SettingContent(R.string.tv_about_device, R.drawable.tps_device_setting_alais));
	}

	private void initWidget()
	{
		final MyRelativeLayout titleLayout = (MyRelativeLayout) this.findViewById(R.id.player_back_rl);
		titleLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PlayerSettingActivity_NVR.this.finish();
			}
		});
		
		this.mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
		
		// Horizontal, determinate and not cancelable, so only its button closes it while the
		// polling task runs.
		updateProgress =new android.app.ProgressDialog(this);
		updateProgress.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
		updateProgress.setTitle(R.string.player_fw_update_progress);
		updateProgress.setMessage(this.getResources().getString(R.string.player_fw_update_start));
		updateProgress.setProgress(0);
		updateProgress.setIndeterminate(false);
		updateProgress.setCancelable(false);
		
		// The button only raises the stop flag; the task ends when its loop next checks it.
		updateProgress.setButton(AlertDialog.BUTTON_NEGATIVE,
				getResources().getString(R.string.sure),new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						PlayerSettingActivity_NVR.this.bStopQueryUpdateState = true;
						updateProgress.dismiss();
					}
				});
		
		final TextView id = (TextView) this.findViewById(R.id.device_setting_id);
		// The device is looked up again by id. The header shows its group name, the same value the
		// rename dialog edits.
		PlayerDevice device = Global.getDeviceById(deviceId);
		if(null == device)
			return;
		id.setText(device.m_dev.getDevGroupName());
		
		final ListView listView = (ListView) this
				.findViewById(R.id.device_setting_list);
		
		getData();
		// The adapter is kept in a field because handleMessage refreshes it for codes 100, 101 and
		// 117.
		listView.setAdapter(this.adapter = new Adapter(this, data));

		LibImpl.getInstance().addHandler(m_handler);
		
		final Button deviceDel = (Button) this.findViewById(R.id.device_del_device);
		deviceDel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PlayerSettingActivity_NVR.this.onDelDevice();
			}
		});
	}

	/**
	 * The null checks run when the user confirms, so deleteDevice is called only with a device
	 * that has m_dev.
	 */
	private void onDelDevice()
	{
		MyTipDialog.popWarningDialog(this, R.string.dlg_tip, T(R.string.device_setting_del_confirm), R.string.delete, R.string.cancel,
				new MyTipDialog.IDialogMethod()
				{
					@Override
					public void sure()
					{
						if( (null == playerDevice) ||	(null == playerDevice.m_dev) )
							return;
						
						PlayerSettingActivity_NVR.this.deleteDevice(playerDevice);
					}

					@Override
					public void cancel()
					{
					}
				});
	}

	private void deleteDevice(PlayerDevice dev)
	{
		// The name is read before the worker starts and is the key passed to delNVR.
		final String name = dev.m_dev.getDevName();
		mTipDlg.setTitle(R.string.pdlg_delete_device);
		mTipDlg.setTimeoutToast(T(R.string.timeout_retry));
		// On timeout MainActivity2 gets message 109, the same message sent after a successful
		// delete.
		mTipDlg.setCallback(new ProgressDialog.ICallback()
		{
			@Override
			public boolean onCancel()
			{
				return false;
			}

			@Override
			public void onTimeout()
			{
				MainActivity2.m_this.sendMessage(109, 0, 0, null);
			}
		});
		// The worker dismisses this tip on both outcomes.
		mTipDlg.show(20000);
		
		new Thread(new Runnable(){
			@Override
			public void run()
			{
				// An empty name skips delNVR and goes straight to the success path below.
				if (!"".equals(name))
				{
					int ret = LibImpl.getInstance().delNVR(name);
					// A non-zero code shows its error text with a retry hint and closes the tip,
					// then returns, so the screen stays open.
					if(0 != ret)
					{
						PlayerSettingActivity_NVR.this.runOnUiThread(new Runnable()
						{
							@Override
							public void run() {
								final String errText = ConstantImpl.getDelDeviceErrText(ret);
								PlayerSettingActivity_NVR.this.toast(errText + " " + T(R.string.operation_failed_retry));
								PlayerSettingActivity_NVR.this.mTipDlg.dismiss();
							}
						});
						return;
					}
					else
					{
						// 删除成功后，离线报警设备同步推送列表
						if(Global.isOfflineAlarmDevice(dev))
						{
							// 同步推送列表
							int rlt = PushUtils.synchronizePushList_Delete();
							// The push list sync runs only for devices Global reports as
							// offline-alarm devices. Its result is only logged and does not change
							// the outcome.
							Log.e("SPush", "synchronizePushList_Delete from MainActivity2 nvr Did=" + dev.getNvrId() + " ret=" + rlt);
						}
					}
				}

				// On success: notifies MainActivity2 with 109, shows the success toast, opens
				// MainActivity2 and finishes this screen.
				PlayerSettingActivity_NVR.this.runOnUiThread(new Runnable(){
					@Override
					public void run()
					{
						MainActivity2.m_this.sendMessage(109, 0, 0, null);
						PlayerSettingActivity_NVR.this.mTipDlg.dismiss();
						PlayerSettingActivity_NVR.this.toast(R.string.device_setting_del_success);
						
						Intent intent = new Intent(PlayerSettingActivity_NVR.this, MainActivity2.class);
						PlayerSettingActivity_NVR.this.startActivity(intent);
						PlayerSettingActivity_NVR.this.finish();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Shows the shared tip dialog with a title, a timeout toast and a timeout passed to show as
	 * given; the rename flow passes 15 * 1000.
	 */
	public void showTipDlg(int title, int timeout, int msg)
	{
		this.mTipDlg.setTitle(T(title));
		this.mTipDlg.setTimeoutToast(T(msg));
		this.mTipDlg.show(timeout);
	}

	/**
	 * handleMessage calls this for code 1007 with that message's arg1 as result.
	 */
	private void onRebootDevice(int result)
	{
		if(0 == result)
			this.toast(R.string.dlg_wait_device_reboot_tip);
		else
			this.toast(R.string.dlg_device_reboot_failed_tip);
	}

	/**
	 * Parser for the 1012 reply on the confirm path. Unlike the MsgObject overload, it checks no
	 * device or channel. It keeps the DeviceIdentify of the last RESPONSE_PARAM in m_devIdentify,
	 * which is null if the attribute is missing. A parse error before that tag leaves the earlier
	 * value.
	 */
	private void onGetDevVersionInfo(String response)
	{
		Log.e(TAG, response);
		try
		{
			// 分析获取到的XML数据
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(response.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						if(parser.getName().equals("RESPONSE_PARAM"))
						{
							String identify = parser.getAttributeValue(null, "DeviceIdentify");
							m_devIdentify = identify;
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a worker thread after the confirm-path 1012 reply. It asks the library for update
	 * info for m_devIdentify, then posts code 100 with a failure tip or code 117 to start the
	 * progress dialog.
	 */
	private void reqSystemUpdate()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				PlayerDevice device = Global.getDeviceById(deviceId);
				if(null == device)
					return;
				// An empty identify ends the chain here. No message is posted, so no progress
				// dialog opens.
				if (TextUtils.isEmpty(m_devIdentify))
				{
					Log.d(TAG, "device identify is empty!!!");
					return;
				}
				
				// 设置固件升级版本查询, 增加固件升级版本区别.
				String strCap = "";
				// fw_update_v1 is sent as the capability only when the device reports support;
				// otherwise the empty string is sent.
				if (playerDevice.is_fw_update_v1_support()) {
					strCap = "fw_update_v1";
				}
				
				if(0 != LibImpl.getInstance().getFuncLib()
						.GetUpdateFWInfo(device.m_devId, m_devIdentify, strCap))
				{
					// 弹出获取系统更新信息失败的提示
					Message msg = m_handler.obtainMessage();
					msg.what = 100;
					msg.arg1 = R.string.dlg_update_fw_info_failed_tip;
					m_handler.sendMessage(msg);
				}
				else
				{
					// 获取系统更新信息成功后，开始获取升级进度
					Message msg = m_handler.obtainMessage();
					msg.what = 117;
					m_handler.sendMessage(msg);
					
					// NVR无需升级时, 将bFirmwarePrompt置为false
					if (playerDevice.bNvrUpdate == false) {
						bFirmwarePrompt = false;
					}
				}
			}

		}).start();
	}

	/**
	 * Queries the NVR's version info again after the user confirms the upgrade. handleMessage's
	 * 1012 case handles the reply.
	 */
	private void getNvrDevInfo()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				PlayerDevice device = Global.getDeviceById(deviceId);
				if(null == device)
					return;
				
				// 获取设备识别码
				String params = "<REQUEST_PARAM ChannelId=\"\"/>";
				// The flags are set before the request, so even a quick reply takes the update
				// path. bNvrFirmwareUpdateRequested keeps later 1092 and 1090 requests on an empty
				// ChannelId, so they target the NVR rather than a channel.
				bUserClickedUpdateButton = true;
				bNvrFirmwareUpdateRequested = true;
				XmlImpl.DevSystemControl(false, device, 1012,
						params);
			}
		}).start();
		
	}
	
	/**
	 * Handles a click on the firmware row. It asks for update info only when the startup check
	 * flagged an update and the NVR identify is known; otherwise it shows a dialog explaining that
	 * no update can be offered.
	 */
	private void onNvrFirmwareUpdate()
	{
		// NVR设备需升级时获取升级信息, 否则提示无法升级
		if (playerDevice.bNvrUpdate && (!playerDevice.nvrIdentify.equals(""))) {
			// This local deviceId shadows the field and holds the NVR identify. The call below
			// passes the field as the device id and the identify as the second argument.
			final String deviceId = playerDevice.nvrIdentify;
			String strCap = "";
			if (playerDevice.is_fw_update_v1_support()) {
				strCap = "fw_update_v1";
			}
			
			// Set before the request so its 8260 reply is routed to onGetUpdateComment.
			bUserClickedUpdateItem = true;
			// This library call runs on the UI thread inside the click handling, and a non-zero
			// return counts as failure.
			if(0 != LibImpl.getInstance().getFuncLib().GetUpdateFWInfo(this.deviceId,
					deviceId, strCap))
			{
				this.toast(R.string.player_fw_get_update_fail);
			}
			else
			{
				// Clearing this flag lets the notes reply open the NVR update dialog.
				bShowIpcDialog = false;
			}
		} else {
			if(!playerDevice.nvrIdentify.equals("")) {
			// With a known identify, the dialog names the current firmware through
			// getOemNvrIdentify.
			MyTipDialog.popDialog(this,
					R.string.firmware_can_not_update, getOemNvrIdentify(playerDevice.nvrIdentify),
					R.string.sure);
			}
			else {
				MyTipDialog.popDialog(this, 
						R.string.dlg_tip,
						R.string.firmware_can_not_get_update_info,
						R.string.sure);
			}
		}
	}
	
	/**
	 * Opens the progress dialog, clears the stop flag and starts the polling task. It also sends
	 * one state request at once, so the first reply does not wait for the task's first sleep.
	 */
	private void onGetUpdateProgress()
	{
		this.updateProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_define_color_style));
		this.updateProgress.show();
		bStopQueryUpdateState = false;
		// The 1000 reaches doInBackground as params[0] and appears only in the string that method
		// returns.
		new ProgressBarAsyncTask(updateProgress).execute(1000);
		// 获取升级状态
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				PlayerDevice device = Global.getDeviceById(deviceId);
				if(null == device)
					return;
				
				String param = "<REQUEST_PARAM ChannelId=\"\"/>";
				
				// An NVR uses its channel id in ChannelId unless the upgrade targets the NVR
				// itself, in which case the empty ChannelId stays.
				if (device.isNVR() && bNvrFirmwareUpdateRequested == false) {
					param = "<REQUEST_PARAM ChannelId=\"" + Global.getChannelId(device.m_devId) + "\"/>";
				}
				
				XmlImpl.DevSystemControl(false, device, 1092, param);
			}
		}).start();
	}

	/**
	 * Parser for 1092 replies. It reads Progress and State from RESPONSE_PARAM via
	 * Global.StringToInt into the shared fields the polling task checks.
	 */
	private void onGetUpdateState(String data)
	{
		try
		{
			// 分析xml数据
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_TAG :
						if (parser.getName().equals("RESPONSE_PARAM"))
						{
							// 特殊处理进度信息
							fwUpdateProgress = Global.StringToInt(parser.getAttributeValue(null, "Progress"));
							
							// 升级状态为5时停止更新升级状态
							if (fwUpdateState != 5)
								fwUpdateState = Global.StringToInt(parser.getAttributeValue(null, "State"));
						}
						break;
					case XmlPullParser.END_TAG :
						break;
				}

				event = parser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads device_identify and comment from the param tag of the update-notes reply. Null data
	 * leaves both fields as they were.
	 */
	private void onGetUpdateComment(String data)
	{
		if(null == data)
			return;
		
		try
		{
			// 分析xml数据
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_TAG :
						if (parser.getName().equals("param"))
						{
							deviceIdentify = parser.getAttributeValue(null ,"device_identify");
							deviceComment = parser.getAttributeValue(null ,"comment");					
						}
						break;
					case XmlPullParser.END_TAG :
						break;
				}

				event = parser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Startup branch of the 8260 reply. It sets bNvrUpdate to true only when the offered
	 * req_identify equals the NVR identify stored from the startup 1012 reply, and to false
	 * otherwise. A missing param tag leaves req_identify empty before the comparison.
	 */
	private void onGetReqIdentify(String data)
	{
		if(null == data)
			return;
		
		String req_identify = "";
		
		try
		{
			// 分析xml数据
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_TAG :
						if (parser.getName().equals("param"))
						{
							req_identify = parser.getAttributeValue(null ,"req_identify");					
						}
						break;
					case XmlPullParser.END_TAG :
						break;
				}

				event = parser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		if (req_identify.equals(playerDevice.nvrIdentify)) {
			playerDevice.bNvrUpdate = true;
		} else {
			playerDevice.bNvrUpdate = false;
		}
	}
	
	/**
	 * Turns the update-info reply into the update request: file_url and file_md5 from the param
	 * tag go into a 1090 request. It is called from handleMessage and sends the request there, not
	 * on a worker thread.
	 */
	private void onUpdateFwInfo(String data)
	{
		if(null == data)
			return;
		
		String file_url = "";
		String file_md5 = "";		
		try
		{
			// 分析xml数据
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_TAG :
						if (parser.getName().equals("param"))
						{
							file_url = parser.getAttributeValue(null, "file_url");
							file_md5 = parser.getAttributeValue(null, "file_md5");
						}
						break;
					case XmlPullParser.END_TAG :
						break;
				}

				event = parser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// 发送URL转码
		try {
			file_url = URLEncoder.encode(file_url, "utf-8");
			Log.e(PlayerSettingActivity_NVR.TAG, file_url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 请求系统升级
		String req_param = "<REQUEST_PARAM url=" 	+ "\"" + file_url + "\"" 
								+  "  "
								+ "md5" 					+ "=" + "\"" + file_md5 + "\"" + " ChannelId=\"\"/>";

		// The default request targets the NVR with an empty ChannelId; for example, url U and md5
		// M give <REQUEST_PARAM url="U"  md5="M" ChannelId=""/>. For an NVR whose upgrade was not
		// requested at NVR level, the id from Global.getChannelId replaces the empty value.
		if (playerDevice.isNVR() && (bNvrFirmwareUpdateRequested == false)) {
			req_param = "<REQUEST_PARAM url=" 	+ "\"" + file_url + "\"" 
								+  "  "
								+ "md5" 					+ "=" + "\"" + file_md5 + "\"" + " ChannelId=\"" + Global.getChannelId(playerDevice.m_devId) + "\"/>";
		}

		Log.e(PlayerSettingActivity_NVR.TAG, req_param);
		// A non-zero result is shown with its code in parentheses after the failure tip. Zero
		// shows nothing here, and the polling task reports progress from then on.
		int result = XmlImpl.DevSystemControl(false, playerDevice, 1090, req_param);
		
		 if(result != 0)
		 {
			 String error_info = T(R.string.dlg_update_fw_info_fail_tip);
			 this.toast(error_info + "(" + result + ")");
		 }
	}
	
	private void onRemoteReboot()
	{
		MyTipDialog.popDialog(this, R.string.confirm_remote_reboot_tip, R.string.sure,
				R.string.cancel, new MyTipDialog.IDialogMethod()
				{
					@Override
					public void cancel()
					{
					}
	
					@Override
					public void sure()
					{
						remoteReboot();
					}
	
				});
	}
	/**
	 * For an NVR, the capacity set is fetched and stored on the device first, and the reboot
	 * request is sent only if the device then reports remote reboot support. Other devices get the
	 * request directly. handleMessage treats code 1007 as the result.
	 */
	private void remoteReboot()
	{
		// 针对nvr，查询是否支持远程重启功能。
		if (playerDevice.isNVR()) {
			playerDevice.m_capacity_set = LibImpl.getInstance().getCapacitySet(playerDevice);
			if (playerDevice.is_remote_reboot_support()) {
				XmlImpl.DevSystemControl(false, playerDevice, 1007, "");
			} else {
				toast(R.string.player_not_support_remote_reboot);
			}
		} else {
			XmlImpl.DevSystemControl(false, playerDevice, 1007, "");
		}
	}
	
	/**
	 * Startup parser for the 1012 reply. It reads DeviceIdentify, FileSystemVersion and ChannelId,
	 * drops replies for other devices, and stores the identify and version in the NVR or channel
	 * fields. It then asks for update info, whose 8260 reply goes to onGetReqIdentify.
	 */
	private void onGetDevVersionInfo(LibImpl.MsgObject object)
	{
		final String identify = (String) object.recvObj;
		if(null == identify)
			return;
		final String strDevId = object.devID;
		
		try
		{
			String deviceIdentify = "";
			String identifyFS = "";
			String channel_id = "";
			
			// 分析获取到的XML数据
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(identify.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG :
						if (parser.getName().equals("RESPONSE_PARAM"))
						{
							deviceIdentify = parser.getAttributeValue(null, "DeviceIdentify");
							identifyFS = parser.getAttributeValue(null, "FileSystemVersion");
							channel_id = parser.getAttributeValue(null, "ChannelId");
						}
						break;
					case XmlPullParser.END_TAG :
						break;
				}
				eventType = parser.next();
			}
			
			// NVR添加通道信息后m_devId变更为一个通道信息，针对此情况进行处理。
			if (TextUtils.isEmpty(channel_id)) {
				if (playerDevice.getNvrId().equals(strDevId) == false) {
					Log.e("FUpdate", "deviceId:" + strDevId + " chosenPlayerDevice.m_devId:" + playerDevice.m_devId);
					return;
				}
			} else {
				if (playerDevice.m_devId.equals(strDevId + "-CH-" + (Global.StringToInt(channel_id) + 1)) == false) {
					Log.e("FUpdate", "deviceId:" + strDevId + "-CH-" + (Global.StringToInt(channel_id) + 1) + " chosenPlayerDevice.m_devId:" + playerDevice.m_devId);
					return;
				}
			}
			
			// Without an identify there is nothing to store or check, so no update-info query is
			// sent.
			if (TextUtils.isEmpty(deviceIdentify))
				return;
			
			// Only an NVR-level reply fills the nvr fields that getOemNvrIdentify and
			// onGetReqIdentify read; channel replies fill the ipc fields.
			if (playerDevice.isNVR() && TextUtils.isEmpty(channel_id)) {
				playerDevice.nvrIdentify = deviceIdentify;
				playerDevice.nvrFSVersion = identifyFS;
			} else {
				playerDevice.ipcIdentify = deviceIdentify;
				playerDevice.ipcFSVersion = identifyFS;
			}
			
			String strCap = "";
			if (playerDevice.is_fw_update_v1_support()) {
				strCap = "fw_update_v1";
			}
			
			getUpdateFWInfo(playerDevice.m_devId, deviceIdentify, strCap);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The synchronized lock is held only while the thread is created and started; the library call
	 * runs on the new thread, outside the lock.
	 */
	public static synchronized void getUpdateFWInfo(final String m_devId, final String devIdentity, final String strCap)
	{
		// 设置固件升级版本查询, 增加固件升级版本区别.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.i("FUpdate", "GetUpdateFWInfo in thread m_devId:" + m_devId + " devIdentify:" + devIdentity + " firmwareUpdateCap:" + strCap);
				LibImpl.getInstance().getFuncLib().GetUpdateFWInfo(m_devId, devIdentity, strCap);
			}
		}).start();
	}

	/**
	 * Posts code 101 so the list refresh runs in a later handleMessage call rather than inside the
	 * current one.
	 */
	private void refreshSettingList()
	{
		// 刷新设备设置项列表
		Message msg = m_handler.obtainMessage();
		msg.what = 101;
		m_handler.sendMessage(msg);	
	}
	
	/**
	 * Polling task behind the progress dialog. Each round sleeps 100 ms, sends a state request,
	 * then publishes the shared progress so onProgressUpdate can update the dialog.
	 */
	class ProgressBarAsyncTask extends AsyncTask{
        private android.app.ProgressDialog progressDialog;
        public ProgressBarAsyncTask(android.app.ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }
 
        @Override
        protected Object doInBackground(Object[] params) {
            while (true) {
            	try {
            		Thread.sleep(100);

                	// 获取升级状态
                	PlayerDevice lDevice = Global.getDeviceById(deviceId);
                	// The task ends without a result if the device is no longer in Global.
                	if(null == lDevice)
                		return null;
                	
                	String param = "<REQUEST_PARAM ChannelId=\"\"/>";
                	
                	if (lDevice.isNVR() && (bNvrFirmwareUpdateRequested == false)) {
            			param = "<REQUEST_PARAM ChannelId=\"" + Global.getChannelId(lDevice.m_devId) + "\"/>";
            		}
                    XmlImpl.DevSystemControl(false, lDevice, 1092, param);
                }catch(Exception e) {
                	e.printStackTrace();
                }

            	// 更新进度条
            	publishProgress(fwUpdateProgress);
            	
            	// The exit checks run after publishing, so onProgressUpdate sees the final state.
            	// The loop exits on progress 100 with state 3, on state 4 or 5, or on the stop
            	// flag; otherwise it keeps polling.
            	if( (fwUpdateProgress == 100) && (fwUpdateState == 3))
            		break;
            	if( fwUpdateState == 4 || fwUpdateState == 5)
            		break;
            	if(bStopQueryUpdateState)
            		break;
            }
 
            // The result joins progress and params[0] as text, so 100 and 1000 give "1001000";
            // onPostExecute only hands it to the superclass.
            return fwUpdateProgress + params[0].toString();
        }
 
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
 
        @Override
        protected void onPreExecute() {
            // 执行前的异步任务。可以在这里做一些UI的改变
            super.onPreExecute();
            progressDialog.setMessage(PlayerSettingActivity_NVR.this.getResources().getString(R.string.player_fw_update_state_0));
        }
 
        @Override
        protected void onProgressUpdate(Object[] values) {
            // 更新进度
        	
            super.onProgressUpdate(values);
            // values[0] is the Integer that publishProgress boxed from fwUpdateProgress.
            Integer currentProgress = (Integer) values[0];
            progressDialog.setProgress(currentProgress);
            // The message follows fwUpdateState as read when this runs, which can be newer than
            // the published progress.
            switch (fwUpdateState)
            {
            	case 0 :
            		progressDialog.setMessage(PlayerSettingActivity_NVR.this.getResources().getString(R.string.player_fw_update_state_0));
            		break;
            	case 1 :
            		progressDialog.setMessage(PlayerSettingActivity_NVR.this.getResources().getString(R.string.player_fw_update_state_1));
            		break;
            	case 2 :
            		progressDialog.setMessage(PlayerSettingActivity_NVR.this.getResources().getString(R.string.player_fw_update_state_2));
            		break;
            	case 3 :
            		progressDialog.setMessage(PlayerSettingActivity_NVR.this.getResources().getString(R.string.player_fw_update_state_3));
					// States 3, 4 and 5 each post code 100 with their text, which handleMessage
					// shows as a toast, and close the dialog. The loop also stops on these states,
					// except state 3 with progress below 100, where polling continues.
					Message msg = m_handler.obtainMessage();
					msg.what = 100;
					msg.arg1 = R.string.player_fw_update_state_3;
					m_handler.sendMessage(msg);

            		progressDialog.dismiss();
            		break;
            	case 4 :
            		progressDialog.setMessage(PlayerSettingActivity_NVR.this.getResources().getString(R.string.player_fw_update_state_4));
					msg = m_handler.obtainMessage();
					msg.what = 100;
					msg.arg1 = R.string.player_fw_update_state_4;
					m_handler.sendMessage(msg);

            		progressDialog.dismiss();
            		break;
            	case 5 :
            		progressDialog.setMessage(PlayerSettingActivity_NVR.this.getResources().getString(R.string.player_fw_update_state_5));
					msg = m_handler.obtainMessage();
					msg.what = 100;
					msg.arg1 = R.string.player_fw_update_state_5;
					m_handler.sendMessage(msg);

            		progressDialog.dismiss();
            		break;
            	default :
            		break;
            }
            
        }
    }
	
	/**
	 * Dispatches messages by code: arg1 carries a result or a string resource, and obj carries a
	 * reply payload.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		// Messages are dropped unless isTopActivity accepts this class's name.
		if (!isTopActivity(PlayerSettingActivity_NVR.class.getName()))
		{
			return;
		}
		
		int arg = msg.arg1;
		switch (msg.what)
		{
			// arg1 is a string resource id, and the list is refreshed along with the toast.
			case 100 ://show tip
				this.toast(arg);
				this.adapter.notifyDataSetChanged();
				break;
			case 1007://rebootDev
				this.onRebootDevice(arg);
				break;
			case 1012 ://getDevVersionInfo
				final LibImpl.MsgObject msgObject = (LibImpl.MsgObject) msg.obj;
				
				// A 1012 reply that follows getNvrDevInfo takes the confirm path; any other 1012
				// reply goes to the startup parser with the full MsgObject.
				if(bUserClickedUpdateButton == true)
				{
					bUserClickedUpdateButton = false;
					this.onGetDevVersionInfo((String) msgObject.recvObj);
					this.reqSystemUpdate();
					
					// Set after reqSystemUpdate's worker starts, so the update-info reply that
					// worker leads to is routed to onUpdateFwInfo.
					bFirmwareUpdateRequested = true;
				}
				else
					this.onGetDevVersionInfo(msgObject);
				break;
			case 1090 :// update_fw_info
				// 0xff000000 is an int literal, so the comparison is against -16777216.
				if(arg == 0xff000000)
					this.fwUpdateState = 5;
				break;
			case 1092 ://get_fw_update_state
				this.onGetUpdateState((String)msg.obj);		
				break;
			case 101 ://refresh data
				this.adapter.notifyDataSetChanged();
				break;
			case 117 ://start update progress
				// A finishing activity skips the dialog, since showing a dialog on a window that
				// is going away can throw.
				if(isFinishing())
					return;
				
				this.onGetUpdateProgress();	
								
				this.adapter.notifyDataSetChanged();
				break;
			case 8260 :// recv data
				// The 8260 payload is read as a String from recvObj; an empty or null payload is
				// ignored.
				final Object obj = ((LibImpl.MsgObject)msg.obj).recvObj;
				String data = (String)obj;
				if(TextUtils.isEmpty(data))
					break;

				// Three routes: after a firmware row click the data is update notes; during the
				// startup check it is the offered identify; after the confirm path it is update
				// info for the request.
				if(bUserClickedUpdateItem == true)
				{
					bUserClickedUpdateItem = false;

					this.onGetUpdateComment(data);
					if (bShowIpcDialog == false && playerDevice.bNvrUpdate == true) {
						showNvrTipDialog();
					}
				} else if (bFirmwareUpdateRequested == false) {
					this.onGetReqIdentify(data);
					// The badge is enabled only when the offered identify matches; no refresh is
					// posted when it does not.
					if (playerDevice.bNvrUpdate == true) {
						bFirmwarePrompt = true;
						refreshSettingList();
					}
				}

				// Checked after the branches above and cleared before use, so one reply sends at
				// most one update request.
				if(bFirmwareUpdateRequested)
				{
					bFirmwareUpdateRequested = false;
					this.onUpdateFwInfo(data);
				}
				break;
		}
	}
	
	/**
	 * Clears bNvrUpdate so a value left on the shared device object does not show the badge before
	 * this screen's own check answers. The reply goes to the startup parser while
	 * bUserClickedUpdateButton is false.
	 */
	private void getVersionInfoForDetect()
	{
		playerDevice.bNvrUpdate = false;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				XmlImpl.DevSystemControl(false, playerDevice, 1012,
						"<REQUEST_PARAM ChannelId=\"\"/>");
			}
		}).start();
	}
	
	/**
	 * Confirm dialog that lists the current firmware name and the offered one, both through
	 * getOemNvrIdentify, followed by the release notes.
	 */
	private void showNvrTipDialog()
	{
		MyTipDialog.popDialog(this, R.string.dlg_system_update_tip,
				Global.m_ctx.getResources().getString(R.string.firmware_old_version) + "\n" + 
				getOemNvrIdentify(playerDevice.nvrIdentify) + "\n" + "\n" + 
				Global.m_ctx.getResources().getString(R.string.firmware_new_version) + "\n" + 
				getOemNvrIdentify(deviceIdentify) + "\n" +
				deviceComment
				,
				R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod()
				{
					@Override
					public void cancel()
					{
					}
	
					@Override
					public void sure()
					{
						// The upgrade starts only if the startup check flagged it and bNvrUpdate
						// has not been cleared since; otherwise a can-not-update toast is shown.
						if (bFirmwarePrompt && playerDevice.bNvrUpdate)
						{
							// A new upgrade starts clean, so an earlier one's end state does not
							// stop its polling.
							fwUpdateProgress = 0;
							fwUpdateState = 0;
							// getNvrDevInfo sets the routing flags on its worker before sending.
							// bNvrUpdate is cleared here, so a second confirm gets the toast
							// instead of another chain.
							getNvrDevInfo();
							playerDevice.bNvrUpdate = false;
							
						} else {
							PlayerSettingActivity_NVR.this.toast(R.string.firmware_can_not_update);
						}
					}
				});
	}
	
	/**
	 * Click listener that ignores clicks within MIN_CLICK_DELAY_TIME milliseconds of the last
	 * accepted one, using the time from Calendar.
	 */
	public abstract static  class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Example: after a click accepted at 5000, a click at 5800 is dropped (800 is not over
            // 1000) and one at 6001 is accepted. Dropped clicks do not move lastClickTime.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }
	
	/**
	 * Receives the row's label resource id, which also serves as its identity, so the labels added
	 * in getData must match these cases.
	 */
	private void onItemClick(Integer option)
	{
		switch (option.intValue())
		{
			case R.string.dev_list_tip_title_input_nvr_alias :
				onModifyNvrDeviceAlias();
				break;
			case R.string.nvr_firmware_update:
				onNvrFirmwareUpdate();
				break;
			case R.string.nvr_remote_reboot:
				this.onRemoteReboot();
				break;
			case R.string.tv_about_device :
				onAboutDevice();
				break;
			case R.string.ipc_defend_hint :
				Intent intent = new Intent(this, SettingUI_Defend.class);
				intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
				startActivity(intent);
				break;
		}
	}
	
	/**
	 * Rename dialog for the NVR alias. The new name goes to every channel entry of the NVR and is
	 * saved through LibImpl.
	 */
	private void onModifyNvrDeviceAlias()
	{
		final String oldAlias = playerDevice.m_dev.getDevGroupName();

		final ClearEditText etAddGroup = new ClearEditText(this);
		etAddGroup.setHint(R.string.dev_list_tip_title_input_nvr_alias);
		etAddGroup.setPadding(10, 10, 10, 10);
		etAddGroup.setSingleLine(true);
		etAddGroup.setText(oldAlias);
		// -1 is the ARGB value 0xFFFFFFFF, opaque white.
		etAddGroup.setBackgroundColor(-1);
		// Input is capped at 16 characters.
		etAddGroup.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		
		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setPadding(5, 5, 5, 5);
		linear.setBackgroundColor(this.getResources().getColor(R.color.holo_gray_light));
		linear.addView(etAddGroup);

		final AlertDialog dlg = new AlertDialog.Builder(this, R.style.ixletro_dialog)
				.setTitle(R.string.dev_list_tip_title_input_nvr_alias)
				.setView(linear)
				.setNegativeButton(getString(R.string.cancel), null)
				.setPositiveButton(getString(R.string.sure), null)
				.create();
		dlg.show();
        MyTipDialog.dialogTitleLineColor(dlg, 0);
        
		final TpsBaseActivity context = this;
		
		// The listeners are replaced after show, so OK does not close the dialog by itself; it
		// closes only after the name is checked.
		Button cancelButton = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view)
			{
				context.hideInputPanel(etAddGroup);
				dlg.dismiss();
			}
			
		});
		
		Button sureButton = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
		sureButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view)
			{
				if(etAddGroup.getText() == null)
					return;
				// The tip dialog opens before the empty-name check. An empty name closes it again
				// and shows the error toast, leaving the rename dialog open.
				showTipDlg(R.string.dev_list_tip_title_input_nvr_alias, 15
						* 1000, R.string.dlg_dev_alias_timeout_tip);

				final String value = etAddGroup.getText().toString();
				if ("".equals(value))
				{
					if (PlayerSettingActivity_NVR.this.mTipDlg.isShowing())
						PlayerSettingActivity_NVR.this.mTipDlg.dismiss();
					PlayerSettingActivity_NVR.this
							.toast(Integer
									.valueOf(R.string.md_error_name_null));
					return;
				}

				context.hideInputPanel(etAddGroup);
				dlg.dismiss();
				
				new Thread(new Runnable(){
					@Override
					public void run()
					{
						int loginType = Global.m_loginType;
						PlayerDevice dev = PlayerSettingActivity_NVR.this.playerDevice;
						// Channel entries are looked up by NVR id. When the list is non-null, each
						// entry gets the new group name, and the first one supplies the id for the
						// save.
						final List<PlayerDevice> childDevices= Global.getNvrDeviceList(PlayerSettingActivity_NVR.this.playerDevice.getNvrId(), false);
						if(childDevices != null) {
							dev = childDevices.get(0);
							for(PlayerDevice device : childDevices) {
								device.m_dev.setDevGroupName(value);
							}
						}
							
						// saveDeviceAlias runs on this worker thread with the current login type.
						// A non-zero code shows the rename error text and returns without closing
						// the tip dialog, which then ends on its timeout.
						final int ret = LibImpl.getInstance().saveDeviceAlias(dev.getNvrId(), value,
								loginType);
						if (ret != 0)
						{
							PlayerSettingActivity_NVR
									.this.toast(ConstantImpl
											.getModifyDevNameErrText(ret));
							return;
						}
						if (PlayerSettingActivity_NVR.this.mTipDlg.isShowing())
							PlayerSettingActivity_NVR.this.mTipDlg.dismiss();
						
						refreshLocalAlias(value);
					}
				}).start();
			}
		});
	}
	/**
	 * Called from the rename worker. It updates the device model on that thread, posts the header
	 * text change to the UI thread, and sends MainActivity2 code 111 with the device when that
	 * screen exists.
	 */
	private void refreshLocalAlias(String value)
	{
		playerDevice.m_dev.setDevGroupName(value);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final TextView id = (TextView) PlayerSettingActivity_NVR.this.findViewById(R.id.device_setting_id);
				id.setText(value);
			}
		});
		
		if (MainActivity2.m_this != null)
			MainActivity2.m_this.sendMessage(111, 0, 0, playerDevice);
	}
	
	private void onAboutDevice()
	{
		Intent intent = new Intent(this, SettingUI_About.class);
		intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
		startActivity(intent);
	}

    /**
     * 获取经过OEM映射后的识别码
     */
	String getOemNvrIdentify(String oemId) {

		// Takes nvrFSVersion up to its first dash or first space, whichever comes first, and
		// appends oemId from its first dash on. Example: nvrFSVersion "AB-2 x" and oemId "CD-7"
		// give "AB" plus "-7", that is "AB-7".
		int dot = -1;
		
		if(playerDevice.nvrFSVersion.contains("-")) {
			if(playerDevice.nvrFSVersion.contains(" ") && (playerDevice.nvrFSVersion.indexOf("-") > playerDevice.nvrFSVersion.indexOf(" ")))
				dot = playerDevice.nvrFSVersion.indexOf(" ");
			else
				dot = playerDevice.nvrFSVersion.indexOf("-");
		} else {
			dot = playerDevice.nvrFSVersion.indexOf(" ");
		}
 
		// With neither separator the prefix is empty. The result is then only the dashed tail of
		// oemId, or the empty string if oemId has no dash.
		if(dot < 0) {
			dot = 0;
		}
		final String custom = playerDevice.nvrFSVersion.substring(0, dot);
		final String oem = oemId.contains("-") ?
							oemId.substring(oemId.indexOf("-")) :
								"";
		return custom + oem;
	}
	
    /**
     * One list row: a label string resource, which onItemClick and getView also use as the row's
     * key, and an icon drawable resource.
     */
    static class SettingContent
    {
        Integer settingOptionR;
        Integer settingImageR;

        public SettingContent(Integer settingOptionR, Integer settingImageR)
        {
            this.settingOptionR = settingOptionR;
            this.settingImageR = settingImageR;
        }
    }
    
	/**
	 * List adapter over the shared rows, using a ViewHolder. It reads bFirmwarePrompt and
	 * bNvrUpdate on each bind, so notifyDataSetChanged updates the badge.
	 */
	class Adapter extends BaseAdapter
	{
		LayoutInflater m_inflater;
		Context m_context;
		List<SettingContent> m_data;

		public Adapter(Context context, List<SettingContent> data)
		{
			this.m_context = context;
			this.m_data = data;
			m_inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return m_data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return this.m_data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;

			if (convertView == null)
			{
				holder = new ViewHolder();

				convertView = m_inflater.inflate(R.layout.player_setting_item, parent, false);
				holder.deviceSettingTitle = (TextView) convertView
						.findViewById(R.id.device_setting_title);
				holder.deviceSettingOption = (TextView) convertView
						.findViewById(R.id.device_setting_option);
				holder.deviceSettingImage = (ImageView) convertView
						.findViewById(R.id.device_setting_image);
				holder.deviceSettingPrompt = (ImageView) convertView
						.findViewById(R.id.device_setting_firmware_update);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.deviceSettingOption.setText(T(this.m_data.get(position).settingOptionR));
			holder.deviceSettingImage
					.setBackgroundResource(this.m_data.get(position).settingImageR);

			// A new listener is set on every bind, so its double-click window restarts whenever a
			// row view is rebound.
			convertView.setOnClickListener(new NoDoubleClickListener() {
				@Override
				protected void onNoDoubleClick(View v) {
					onItemClick(Adapter.this.m_data.get(position).settingOptionR);
				}
			});

			// The update badge shows only on the firmware row and only when both bFirmwarePrompt
			// and bNvrUpdate are true; every other case hides it.
			if(this.m_data.get(position).settingOptionR  == R.string.nvr_firmware_update) {
			if(bFirmwarePrompt && playerDevice.bNvrUpdate) {
				holder.deviceSettingPrompt.setVisibility(View.VISIBLE);
			} else if(bFirmwarePrompt && !playerDevice.bNvrUpdate) {
				holder.deviceSettingPrompt.setVisibility(View.GONE);
			} else {
				holder.deviceSettingPrompt.setVisibility(View.GONE);	
			}
			} else {
				holder.deviceSettingPrompt.setVisibility(View.GONE);
			}
			
			// The basic-settings section title appears above the alias row only, and is hidden on
			// recycled views used for other rows.
			if (this.m_data.get(position).settingOptionR == R.string.dev_list_tip_title_input_nvr_alias)
			{
				holder.deviceSettingTitle
						.setText(R.string.tv_basic_setting);
				holder.deviceSettingTitle
						.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.deviceSettingTitle
						.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		private class ViewHolder
		{
			public ImageView	deviceSettingImage;
			public TextView		deviceSettingOption;
			public ImageView	deviceSettingPrompt;
			public TextView		deviceSettingTitle;
		}
	}

}
