/*
 * Activity that reads a device's human-detection alarm settings, lets the user edit them and
 * writes them back. onCreate sets default time strings, wires the widgets and calls loadData,
 * which sends request 1522. The reply reaches handleMessage, and onGetIoTSetting parses it into
 * fields, normalizes the times and pushes the values into the widgets. The right button builds an
 * XML document from the widgets and fields and sends it as request 1523; a zero result closes the
 * screen. Schedule modes and time windows are static fields, so every instance of this class
 * shares them, and onResume redraws them each time the screen comes back.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MotionDetectUI_IoT extends TpsBaseActivity implements View.OnClickListener {

	/**
	 * Resolved from the intent's device id. initWidget finishes the activity when it is null, and
	 * handleMessage later reads m_is_lan_device from it without a check.
	 */
	PlayerDevice m_dev;
	String m_device_id;
	/**
	 * Read from the intent with false as the default and passed unchanged as the first argument of
	 * both IoTSystemControl calls.
	 */
	boolean m_is_trans_channel;

	/**
	 * Holds the detailed settings. It is visible only while the main alarm switch is on, and is
	 * hidden with INVISIBLE, so it still takes up its layout space.
	 */
	ScrollView m_sv_iot_alarm;
	ToggleButton m_tb_open_alarm;
	ToggleButton m_tb_open_human_track;
	ToggleButton m_tb_show_alarm_frame;
	TextView m_tv_alarm_length_sensitivity;
	SeekBar m_sb_alarm_length_sensitivity;

	ToggleButton m_tb_light_alarm;
	TextView m_tv_alarm_length_light;
	SeekBar m_sb_alarm_length_light;

	ToggleButton m_tb_voice_alarm;
	TextView m_tv_alarm_length;
	SeekBar m_sb_alarm_length;

	private ProgressDialog mTipDlg;
	
	/**
	 * Filled from the HumanAlarm element. It only seeds the main toggle; saveData reads the
	 * toggle's state instead.
	 */
	int m_is_open_alarm;
	int m_detection_sens;
	/**
	 * Parsed from OfflinePush and written back unchanged. No widget on this screen edits it.
	 */
	static int m_is_alarm_push;
	int m_is_show_alarm_frame;
	
	int human_track_enable;
	
	/**
	 * Seeds the light toggle only; saveData sends the toggle's state.
	 */
	int m_light_Enable ;
	/**
	 * Light duration from the slider, always progress plus one; the label shows it with the
	 * seconds string.
	 */
	int m_light_duration;
	/**
	 * Light schedule mode (0, 1 or 2, as the comment in showTheAlarmTime lists) and four start/end
	 * pairs. They are static, and initialTime resets them to "00:00:00" each time an instance is
	 * created.
	 */
	static int m_light_ScheduleMode;
	static String m_light_AlarmStartTime0;
	static String m_light_AlarmEndTime0;
	static String m_light_AlarmStartTime1;
	static String m_light_AlarmEndTime1;
	static String m_light_AlarmStartTime2;
	static String m_light_AlarmEndTime2;
	static String m_light_AlarmStartTime3;
	static String m_light_AlarmEndTime3;

	int m_voice_Enable ;
	/**
	 * Count from the sound slider, progress plus one; the label shows it with the times string.
	 */
	int m_voice_AlarmTimes;
	static int m_voice_ScheduleMode;
	static String m_voice_AlarmStartTime0;
	static String m_voice_AlarmEndTime0;
	static String m_voice_AlarmStartTime1;
	static String m_voice_AlarmEndTime1;
	static String m_voice_AlarmStartTime2;
	static String m_voice_AlarmEndTime2;
	static String m_voice_AlarmStartTime3;
	static String m_voice_AlarmEndTime3;
	
	/**
	 * Push schedule. Slot 0 maps to the unnumbered AlarmStartTime and AlarmEndTime attributes,
	 * both when parsing and when saving.
	 */
	static int m_push_ScheduleMode;
	static String m_push_AlarmStartTime0;
	static String m_push_AlarmEndTime0;
	static String m_push_AlarmStartTime1;
	static String m_push_AlarmEndTime1;
	static String m_push_AlarmStartTime2;
	static String m_push_AlarmEndTime2;
	static String m_push_AlarmStartTime3;
	static String m_push_AlarmEndTime3;
	
	/**
	 * Points at the live instance. onCreate sets it, and onDestroy clears it only if it still
	 * points at that instance.
	 */
	public static MotionDetectUI_IoT m_this = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_this = this;
		setContentView(R.layout.motion_detect_ui_iot);
		((TextView) (findViewById(R.id.tvTitle))).setText(mResources
						.getString(R.string.motion_detect));
		// Runs before initWidget, which ends by calling loadData, so every time field holds a
		// value before any reply or save. A null String here would be concatenated as "null" by
		// saveData.
		initialTime();
		initWidget();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the shared progress dialog so it does not outlive the activity.
		if(mTipDlg != null)
			mTipDlg.dismiss();
		// A newer instance may already have replaced m_this; clearing only this instance's own
		// reference keeps the newer one.
		if(m_this == this)
			m_this = null;
	}

	protected void initWidget() {
		MyRelativeLayout rl = (MyRelativeLayout) (findViewById(R.id.btnLeft_rl));
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// One dialog is shared by load and save. showTipDlg sets its title and timeout text before
		// each show.
		mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
		mTipDlg.setCancelable(true);
		
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		m_dev = Global.getDeviceById(m_device_id);
		// With no matching device the screen closes, and the rest of the setup, including
		// loadData, is skipped.
		if (m_dev == null) {
			finish();
			return;
		}

		m_is_trans_channel = getIntent().getBooleanExtra(
				Constant.EXTRA_IS_TRANS_CHANNEL, false);

		m_sv_iot_alarm = (ScrollView) findViewById(R.id.sv_iot_alarm);

		m_tb_open_alarm = (ToggleButton) findViewById(R.id.tb_alarm_switch);
		// Clicking only toggles the container's visibility. The checked state is read later by
		// saveData.
		m_tb_open_alarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_tb_open_alarm.isChecked()) {
					m_sv_iot_alarm.setVisibility(View.VISIBLE);
				} else {
					m_sv_iot_alarm.setVisibility(View.INVISIBLE);
				}
			}
		});
			
		PlayerDevice dev = Global.getDeviceById(m_device_id);
		if (dev != null) {
			// Devices without PTZ tracking get both tracking rows removed with GONE. saveData
			// still reads those toggles, so whatever state showTheUI gave them is sent.
			if (dev.is_iot_ptz_track()) {
				findViewById(R.id.tl_human_track_enable).setVisibility(
						View.VISIBLE);
				findViewById(R.id.tl_show_track).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.tl_human_track_enable)
						.setVisibility(View.GONE);
				findViewById(R.id.tl_show_track).setVisibility(View.GONE);
			}
		}

		findViewById(R.id.tl_push_time_set).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the push-time screen with no extras.
				Intent intent_go_to_netconfig = new Intent(MotionDetectUI_IoT.this, MotionDetectUI_PushTimeSet_IoT.class);
				startActivity(intent_go_to_netconfig);
			}
		});
		
		m_tb_open_human_track = (ToggleButton) findViewById(R.id.tb_human_track_enable);
		
		m_tb_show_alarm_frame = (ToggleButton) findViewById(R.id.tb_show_track);

		m_tb_light_alarm = (ToggleButton) findViewById(R.id.tb_light_alarm);
		m_tb_voice_alarm = (ToggleButton) findViewById(R.id.tb_voice_alarm);
		m_tv_alarm_length_sensitivity = (TextView) findViewById(R.id.tv_alarm_length_value_sensitivity);
		m_sb_alarm_length_sensitivity = (SeekBar) findViewById(R.id.sb_alarm_sensitivity);

		m_sb_alarm_length_sensitivity
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar mseekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar mseekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress is zero-based and the stored value one-based: progress 4 stores
						// 5 and shows "5 ". showTheUI passes the stored value back through
						// setMyProgress.
						m_detection_sens = progress + 1;
						String str = String.format(Locale.US, "%d ", m_detection_sens);
						m_tv_alarm_length_sensitivity.setText(str);
					}
				});
		
		m_tv_alarm_length_light = (TextView) findViewById(R.id.tv_alarm_length_value_light);
		m_sb_alarm_length_light = (SeekBar) findViewById(R.id.sb_alarm_length_light);

		m_sb_alarm_length_light
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar mseekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar mseekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Same offset as the sensitivity slider: progress 9 stores 10, and the
						// label reads "10 " followed by the seconds string.
						m_light_duration = progress + 1;
						String str = String.format(Locale.US,"%d ", m_light_duration);
						m_tv_alarm_length_light.setText(str
								+ T(R.string.tv_second));
					}
				});


		findViewById(R.id.light_alarm_time).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_go_to_netconfig = new Intent(MotionDetectUI_IoT.this, MotionDetectUI_TimeSet_IoT.class);
				// The same screen is opened for the voice row with TimeSet 1; this extra is what
				// tells the two launches apart.
				intent_go_to_netconfig.putExtra("TimeSet",0);
				startActivity(intent_go_to_netconfig);
			}
		});
		
		m_tv_alarm_length = (TextView) findViewById(R.id.tv_alarm_length_value_sound);
		m_sb_alarm_length = (SeekBar) findViewById(R.id.sb_alarm_length_sound);

		m_sb_alarm_length
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar mseekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar mseekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						m_voice_AlarmTimes = progress + 1;
						String str = String.format(Locale.US, "%d ", m_voice_AlarmTimes);
						m_tv_alarm_length.setText(str + T(R.string.tv_times));
					}
				});
		
		findViewById(R.id.voice_alarm_time).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_go_to_netconfig = new Intent(MotionDetectUI_IoT.this, MotionDetectUI_TimeSet_IoT.class);
				intent_go_to_netconfig.putExtra("TimeSet",1);
				startActivity(intent_go_to_netconfig);
			}
		});

		findViewById(R.id.voice_alarm_music).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_go_to_netconfig = new Intent(MotionDetectUI_IoT.this, SettingUI_Alarm_Music.class);
				// Forwards the device id so the music screen works on the same device.
				intent_go_to_netconfig.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
				startActivity(intent_go_to_netconfig);
			}
		});

		Button buttonright = (Button) findViewById(R.id.btnRight);	
		buttonright.setVisibility(View.VISIBLE);
		// The activity itself handles this click; onClick routes the button to saveData.
		buttonright.setOnClickListener(this);

		// Registered before loadData so the 1522 reply can reach this activity. onResume registers
		// it again.
		LibImpl.getInstance().setMediaParamHandler(m_handler);
		
		loadData();
	}

	/**
	 * Sets the title and timeout toast from string resources, then shows the dialog with the given
	 * delay.
	 */
	public void showTipDlg(int resID, int delayTime, int resTimeout){
		
		mTipDlg.setTitle(T(resID));
		mTipDlg.setTimeoutToast(T(resTimeout));
		mTipDlg.show(delayTime);
	}
	
	/**
	 * Sends the read request with an empty payload. A nonzero return means it was not sent, so the
	 * screen closes; otherwise the settings arrive later in handleMessage.
	 */
	public void loadData() {
		PlayerDevice dev = Global.getDeviceById(m_device_id);
		// 1522: get human alarm config
		int nRet = XmlImpl.IoTSystemControl(m_is_trans_channel, dev, 1522, "");
		if(nRet != 0) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}

		// If the load times out, the screen has no settings to show, so it closes.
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
		// Shown only after a successful send; onGetIoTSetting dismisses it when the reply arrives.
		showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
	}

	/**
	 * Builds the 1523 payload. Enable flags come from the toggles, and sliders and schedules come
	 * from the fields. Example: switch on, sensitivity 3, push 0, frame off gives <HumanAlarm
	 * Enable="1" DetectionSens="3" OfflinePush="0" AlarmShow="0"/>.
	 */
	public void saveData() {
		String xml = "<HumanAlarmConfig>";
		xml += "<HumanAlarm Enable=\"" +  (m_tb_open_alarm.isChecked() ? 1 : 0) + "\"" + " DetectionSens=\""
				+ m_detection_sens + "\"" + " OfflinePush=\"" + m_is_alarm_push + "\"" + " AlarmShow=\"" + (m_tb_show_alarm_frame.isChecked() ? 1 : 0) + "\"" + "/>";

		xml += "<LightAlarm Enable=\""+ (m_tb_light_alarm.isChecked() ? 1 : 0) + "\"" + " duration=\"" + m_light_duration + "\"" +" ScheduleMode=\"" + m_light_ScheduleMode + "\"" +
				" AlarmStartTime0=\"" + m_light_AlarmStartTime0 + "\"" + " AlarmEndTime0=\"" + m_light_AlarmEndTime0 + "\"" + " AlarmStartTime1=\"" + m_light_AlarmStartTime1 + "\"" + " AlarmEndTime1=\"" + m_light_AlarmEndTime1
				+ "\"" + " AlarmStartTime2=\"" + m_light_AlarmStartTime2 + "\"" + " AlarmEndTime2=\"" + m_light_AlarmEndTime2 +"\"" +  " AlarmStartTime3=\"" + m_light_AlarmStartTime3 + "\"" + " AlarmEndTime3=\"" + m_light_AlarmEndTime3 + "\"" + "/>";
		xml += "<AudioAlarm Enable=\""+ (m_tb_voice_alarm.isChecked() ? 1 : 0) + "\"" + " AlarmTimes=\"" + m_voice_AlarmTimes + "\"" +" ScheduleMode=\"" + m_voice_ScheduleMode + "\"" +
				" AlarmStartTime0=\"" + m_voice_AlarmStartTime0 + "\"" + " AlarmEndTime0=\"" + m_voice_AlarmEndTime0 + "\"" + " AlarmStartTime1=\"" + m_voice_AlarmStartTime1 + "\"" + " AlarmEndTime1=\"" + m_voice_AlarmEndTime1
				+ "\"" + " AlarmStartTime2=\"" + m_voice_AlarmStartTime2 + "\"" + " AlarmEndTime2=\"" + m_voice_AlarmEndTime2 +"\"" +  " AlarmStartTime3=\"" + m_voice_AlarmStartTime3 + "\"" + " AlarmEndTime3=\"" + m_voice_AlarmEndTime3 + "\"" + "/>";
		xml += "<TrackAlarm Enable=\"" + (m_tb_open_human_track.isChecked() ? 1 : 0) + "\"" + "/>";
		// Uses the unnumbered attribute names for slot 0, matching what onGetIoTSetting reads.
		xml += "<AlarmPushTime ScheduleMode=\"" + m_push_ScheduleMode + "\"" + " AlarmStartTime=\"" + m_push_AlarmStartTime0 + "\"" + " AlarmEndTime=\"" + m_push_AlarmEndTime0 + "\"" +
				" AlarmStartTime1=\"" + m_push_AlarmStartTime1 + "\"" + " AlarmEndTime1=\"" + m_push_AlarmEndTime1 + "\"" + " AlarmStartTime2=\"" + m_push_AlarmStartTime2 + "\"" + " AlarmEndTime2=\"" + m_push_AlarmEndTime2
				+ "\"" + " AlarmStartTime3=\"" + m_push_AlarmStartTime3 +"\"" +  " AlarmEndTime3=\"" + m_push_AlarmEndTime3 + "\"" + "/>";
		xml += "</HumanAlarmConfig>";

		Log.i("saveData", "save config 1523, xml="+xml);
		PlayerDevice dev = Global.getDeviceById(m_device_id);
		// With no device nothing is sent and no message is shown.
		if (dev != null) {
			// 1523: set human alarm config
			int nRet = XmlImpl.IoTSystemControl(m_is_trans_channel, dev, 1523, xml);
			if (nRet != 0) {
				toast(R.string.dlg_set_config_info_failed_tip);
				return;
			}
			
			// The local copy of the alarm flag is updated as soon as the request is sent, before
			// the 1523 result arrives, so it stays set even if that result is nonzero.
			dev.m_alarm_enable = m_tb_open_alarm.isChecked() ? 1 : 0;

			// Replaces the load callback, so the load's close-on-timeout is not reused for the
			// save.
			mTipDlg.setCallback(null);
			showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
		}
	}
	@Override
	public void onClick(View v) {

		// Only the right button is handled here; the back layout has its own listener.
		switch (v.getId()) {
		case R.id.btnRight:
			onBtnFinish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the handler again and redraws the light and voice schedule labels from the
		// static fields, so any change made to them while this screen was paused is shown.
		LibImpl.getInstance().setMediaParamHandler(m_handler);
		showTheAlarmTime();
	}

	private void onBtnFinish() {
		saveData();
	}

	@Override
	public void handleMessage(Message msg) {
		// Replies that arrive while another activity is on top are dropped, not queued.
		if (!isTopActivity(MotionDetectUI_IoT.class.getName()))
			return;

		// Only the read reply (1522) and the write reply (1523) go on; every other id returns
		// here.
		switch (msg.what) {
		case 1522:
		case 1523:
			break;
		default:
			return;
		}

		String xml = null;
		
		// For 1523, arg1 carries the device's result code, and zero means success.
		int nResult = msg.arg1;
		
		// For a LAN device the object is the XML string itself and no device id is checked.
		// Otherwise it is wrapped in a MsgObject, and replies for any other device id are ignored.
		if (m_dev.m_is_lan_device) {
			xml = (String) msg.obj;
		} else {
			LibImpl.MsgObject msgObject = (LibImpl.MsgObject) msg.obj;
			String dev_id = msgObject.devID;
			xml = (String) msgObject.recvObj;
			if (dev_id == null || !dev_id.equals(m_device_id)) {
				Log.i("handleMessage", "msgid:" + msg.what + "devID:" + dev_id
						+ " is not m_device_id:" + m_device_id + " not process!");
				return;
			}
		}
		
		switch (msg.what) {
		case 1522:
			onGetIoTSetting(xml);
			break;
		case 1523:
			onSetIoTSetting(nResult);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the 1522 reply. A null payload closes the screen; otherwise the XML is parsed into
	 * the fields and shown.
	 */
	private void onGetIoTSetting(String xml) {
		mTipDlg.dismiss();
		
		if (xml == null) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}

		Log.i("saveData", "get config 1522, xml="+xml);
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(new ByteArrayInputStream(xml.getBytes()),
					"UTF-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Each known element fills its own group of fields. Elements with other names
					// are skipped, and fields for elements absent from the reply keep their
					// earlier values.
					if (pullParser.getName().equals("HumanAlarm")) {
						m_is_open_alarm = Global.StringToInt(pullParser.getAttributeValue(null, "Enable"));
						m_detection_sens = Global.StringToInt(pullParser.getAttributeValue(null, "DetectionSens"));
						m_is_alarm_push = Global.StringToInt(pullParser.getAttributeValue(null,"OfflinePush"));
						m_is_show_alarm_frame = Global.StringToInt(pullParser.getAttributeValue(null, "AlarmShow"));
					} else if (pullParser.getName().equals("LightAlarm")) {
						m_light_Enable = Global.StringToInt(pullParser.getAttributeValue(null, "Enable"));
						m_light_duration = Global.StringToInt(pullParser.getAttributeValue(null, "duration"));
						m_light_ScheduleMode = Global.StringToInt(pullParser.getAttributeValue(null,"ScheduleMode"));
						m_light_AlarmStartTime0 = Global.GetTimeString(pullParser.getAttributeValue(null,"AlarmStartTime0"));
						m_light_AlarmEndTime0 = Global.GetTimeString(pullParser.getAttributeValue(null,"AlarmEndTime0"));
						m_light_AlarmStartTime1 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmStartTime1"));
						m_light_AlarmEndTime1 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmEndTime1"));
						m_light_AlarmStartTime2 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmStartTime2"));
						m_light_AlarmEndTime2 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmEndTime2"));
						m_light_AlarmStartTime3 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmStartTime3"));
						m_light_AlarmEndTime3 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmEndTime3"));
					} else if (pullParser.getName().equals("AudioAlarm")) {
						m_voice_Enable = Global.StringToInt(pullParser.getAttributeValue(null, "Enable"));
						m_voice_AlarmTimes = Global.StringToInt(pullParser.getAttributeValue(null,"AlarmTimes"));
						m_voice_ScheduleMode = Global.StringToInt(pullParser.getAttributeValue(null,"ScheduleMode"));
						m_voice_AlarmStartTime0 = Global.GetTimeString(pullParser.getAttributeValue(null,"AlarmStartTime0"));
						m_voice_AlarmEndTime0 = Global.GetTimeString(pullParser.getAttributeValue(null,"AlarmEndTime0"));
						m_voice_AlarmStartTime1 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmStartTime1"));
						m_voice_AlarmEndTime1 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmEndTime1"));
						m_voice_AlarmStartTime2 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmStartTime2"));
						m_voice_AlarmEndTime2 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmEndTime2"));
						m_voice_AlarmStartTime3 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmStartTime3"));
						m_voice_AlarmEndTime3 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmEndTime3"));
					} else if (pullParser.getName().equals("TrackAlarm")) {
						human_track_enable = Global.StringToInt(pullParser.getAttributeValue(null, "Enable"));
					} else if (pullParser.getName().equals("AlarmPushTime")) {
						m_push_ScheduleMode = Global.StringToInt(pullParser.getAttributeValue(null,"ScheduleMode"));
						m_push_AlarmStartTime0 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmStartTime"));
						m_push_AlarmEndTime0 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmEndTime"));
						m_push_AlarmStartTime1 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmStartTime1"));
						m_push_AlarmEndTime1 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmEndTime1"));
						m_push_AlarmStartTime2 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmStartTime2"));
						m_push_AlarmEndTime2 = Global.GetTimeString(pullParser.getAttributeValue(null,"AlarmEndTime2"));
						m_push_AlarmStartTime3 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmStartTime3"));
						m_push_AlarmEndTime3 = Global.GetTimeString(pullParser.getAttributeValue(null,"AlarmEndTime3"));
					}
					break;
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Time strings are normalized before display, so both showTheAlarmTime and a later
		// saveData use the normalized form.
		transferToStandardZeroTimeFormat();

		showTheUI();

		showTheAlarmTime();
	}

	/**
	 * On failure the screen stays open with the user's edits; on success it closes.
	 */
	private void onSetIoTSetting(int nResult) {
		mTipDlg.dismiss();

		if(nResult != 0) {
			toast(R.string.dlg_set_config_info_failed_tip);
		} else {
			finish();
		}
	}

	/**
	 * Pushes the parsed fields into the widgets. A value of 1 counts as on, and any other value as
	 * off.
	 */
	private void showTheUI() {
		if (1 == m_is_open_alarm) {
			m_sv_iot_alarm.setVisibility(View.VISIBLE);
		} else {
			m_sv_iot_alarm.setVisibility(View.INVISIBLE);
		}

		// Calling setChecked does not fire the toggle's OnClickListener, so the container's
		// visibility is set directly above.
		m_tb_open_alarm.setChecked(1 == m_is_open_alarm ? true : false);
		setMyProgress(m_sb_alarm_length_sensitivity, m_detection_sens);
		// Shows the stored value. Unlike the slider listener, this adds no trailing space.
		m_tv_alarm_length_sensitivity.setText(m_detection_sens + "");

		m_tb_open_human_track.setChecked(1 == human_track_enable ? true : false);
		
		m_tb_show_alarm_frame.setChecked(1 == m_is_show_alarm_frame ? true : false);

		m_tb_light_alarm.setChecked(1 == m_light_Enable ? true : false);
		setMyProgress(m_sb_alarm_length_light, m_light_duration);
		String str_light = String.format(Locale.US, "%d", m_light_duration);
		m_tv_alarm_length_light.setText(str_light + T(R.string.tv_second));

		m_tb_voice_alarm.setChecked(1 == m_voice_Enable ? true : false);
		setMyProgress(m_sb_alarm_length, m_voice_AlarmTimes);
		String str_voice = String.format(Locale.US, "%d", m_voice_AlarmTimes);
		m_tv_alarm_length.setText(str_voice + T(R.string.tv_times));
	}
	
	/**
	 * Only slot 0 is shown in custom mode, as "(start - end)". A mode other than 0, 1 or 2 leaves
	 * the label text unchanged.
	 */
	private void showTheAlarmTime() {

		// schedule mode: 0 = all day, 1 = all night, 2 = custom period
		TextView light_time = (TextView)findViewById(R.id.light_alarm_time_tv);
		if(m_light_ScheduleMode == 0) {
			light_time.setText(R.string.alarm_schedule_all_day);
		} else if(m_light_ScheduleMode == 1) {
			light_time.setText(R.string.alarm_schedule_all_night);
		} else if(m_light_ScheduleMode == 2) {
			light_time.setText("("+m_light_AlarmStartTime0+" - " + m_light_AlarmEndTime0+")");
		}

		TextView voice_time = (TextView)findViewById(R.id.voice_alarm_time_tv);
		if(m_voice_ScheduleMode == 0) {
			voice_time.setText(R.string.alarm_schedule_all_day);
		} else if (m_voice_ScheduleMode == 1) {
			voice_time.setText(R.string.alarm_schedule_all_night);
		} else if(m_voice_ScheduleMode == 2) {
			voice_time.setText("("+m_voice_AlarmStartTime0+" - " + m_voice_AlarmEndTime0+")");
		}

	}

	/**
	 * Gives all 24 static time strings the value "00:00:00". Because they are static, this also
	 * discards values left by an earlier instance.
	 */
	private void initialTime() {
		m_light_AlarmStartTime0 = "00:00:00";
		m_light_AlarmEndTime0 = "00:00:00";
		m_light_AlarmStartTime1 = "00:00:00";
		m_light_AlarmEndTime1 = "00:00:00";
		m_light_AlarmStartTime2 = "00:00:00";
		m_light_AlarmEndTime2 = "00:00:00";
		m_light_AlarmStartTime3 = "00:00:00";
		m_light_AlarmEndTime3 = "00:00:00";

		m_voice_AlarmStartTime0 = "00:00:00";
		m_voice_AlarmEndTime0 = "00:00:00";
		m_voice_AlarmStartTime1 = "00:00:00";
		m_voice_AlarmEndTime1 = "00:00:00";
		m_voice_AlarmStartTime2 = "00:00:00";
		m_voice_AlarmEndTime2 = "00:00:00";
		m_voice_AlarmStartTime3 = "00:00:00";
		m_voice_AlarmEndTime3 = "00:00:00";

		m_push_AlarmStartTime0 = "00:00:00";
		m_push_AlarmEndTime0 = "00:00:00";
		m_push_AlarmStartTime1 = "00:00:00";
		m_push_AlarmEndTime1 = "00:00:00";
		m_push_AlarmStartTime2 = "00:00:00";
		m_push_AlarmEndTime2 = "00:00:00";
		m_push_AlarmStartTime3 = "00:00:00";
		m_push_AlarmEndTime3 = "00:00:00";
	}

	/**
	 * Runs each light, voice and push time string through the XmlImpl helper of the same name, in
	 * place.
	 */
	private void transferToStandardZeroTimeFormat() {
		m_light_AlarmStartTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmStartTime0);
		m_light_AlarmEndTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmEndTime0);
		m_light_AlarmStartTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmStartTime1);
		m_light_AlarmEndTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmEndTime1);
		m_light_AlarmStartTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmStartTime2);
		m_light_AlarmEndTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmEndTime2);
		m_light_AlarmStartTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmStartTime3);
		m_light_AlarmEndTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmEndTime3);


		m_voice_AlarmStartTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmStartTime0);
		m_voice_AlarmEndTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmEndTime0);
		m_voice_AlarmStartTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmStartTime1);
		m_voice_AlarmEndTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmEndTime1);
		m_voice_AlarmStartTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmStartTime2);
		m_voice_AlarmEndTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmEndTime2);
		m_voice_AlarmStartTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmStartTime3);
		m_voice_AlarmEndTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmEndTime3);

		m_push_AlarmStartTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmStartTime0);
		m_push_AlarmEndTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmEndTime0);
		m_push_AlarmStartTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmStartTime1);
		m_push_AlarmEndTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmEndTime1);
		m_push_AlarmStartTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmStartTime2);
		m_push_AlarmEndTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmEndTime2);
		m_push_AlarmStartTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmStartTime3);
		m_push_AlarmEndTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmEndTime3);

	}
}
