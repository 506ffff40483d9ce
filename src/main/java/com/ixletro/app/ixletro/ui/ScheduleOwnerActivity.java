package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * A screen that owns a light and a voice alarm schedule (static fields of the subclass, edited in
 * place by its TimeSet screen) and opens that editor for either of them. It reads its alarm
 * switch and schedules from the device with the get command when it opens and sends them with
 * the next command (get + 1) on Save, as MotionDetectUI_IoT does with 1522 and 1523.
 */
public abstract class ScheduleOwnerActivity extends TpsBaseActivity {

	protected String m_device_id;
	PlayerDevice m_dev;
	ToggleButton m_tb_open_alarm;
	private ProgressDialog mTipDlg;

	/** The title of the screen. */
	protected abstract int titleRes();

	/** The TimeSet screen that edits this owner's schedules. */
	protected abstract Class<?> timeSetScreen();

	/** Resets the owner's schedules to all day and unset ranges. */
	protected abstract void initialTime();

	/** The command that reads the owner's settings; the one after it writes them. */
	protected abstract int getCmd();

	/** The root element of the settings, as the device stores it. */
	protected abstract String rootTag();

	/** Takes the schedules (and other child elements) from the read settings: element name to attributes. */
	protected abstract void readSettings(Map<String, Map<String, String>> elements);

	/** The schedules (and other child elements) to send. */
	protected abstract String settingsXml();

	/** Attributes the request and the root element carry besides Enable, each with a leading space. */
	protected String keyAttributes() {
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ui_schedule_owner);
		((TextView) findViewById(R.id.tvTitle)).setText(titleRes());
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		initialTime();

		findViewById(R.id.btnLeft_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.light_alarm_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTimeSet(0);
			}
		});
		findViewById(R.id.voice_alarm_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTimeSet(1);
			}
		});
		m_tb_open_alarm = (ToggleButton) findViewById(R.id.tb_alarm_switch);
		Button buttonright = (Button) findViewById(R.id.btnRight);
		buttonright.setVisibility(View.VISIBLE);
		buttonright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
			}
		});
		mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
		m_dev = Global.getDeviceById(m_device_id);
		LibImpl.getInstance().setMediaParamHandler(m_handler);
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The editors change the static schedules in place: show them again on return.
		LibImpl.getInstance().setMediaParamHandler(m_handler);
		showSchedules();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTipDlg.dismiss();
	}

	/** TimeSet 0 edits the light schedule, 1 the voice schedule (the face scene owner also has 2 and 3). */
	protected void openTimeSet(int timeSet) {
		Intent intent = new Intent(this, timeSetScreen());
		intent.putExtra("TimeSet", timeSet);
		intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
		startActivity(intent);
	}

	private void loadData() {
		int nRet = XmlImpl.IoTSystemControl(false, m_dev, getCmd(), "<REQUEST_PARAM" + keyAttributes() + "/>");
		if (nRet != 0) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}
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
		showTipDlg(R.string.dlg_get_config_info_tip, R.string.dlg_get_config_info_timeout_tip);
	}

	private void saveData() {
		String xml = "<" + rootTag() + keyAttributes() + " Enable=\"" + (m_tb_open_alarm.isChecked() ? 1 : 0) + "\">"
				+ settingsXml() + "</" + rootTag() + ">";
		if (XmlImpl.IoTSystemControl(false, m_dev, getCmd() + 1, xml) != 0) {
			toast(R.string.dlg_set_config_info_failed_tip);
			return;
		}
		mTipDlg.setCallback(null);
		showTipDlg(R.string.dlg_set_config_info_tip, R.string.dlg_set_config_info_timeout_tip);
	}

	private void showTipDlg(int resID, int resTimeout) {
		mTipDlg.setTitle(T(resID));
		mTipDlg.setTimeoutToast(T(resTimeout));
		mTipDlg.show(10000);
	}

	/** The device answers for itself, an NVR for its channels. */
	@Override
	public void handleMessage(Message msg) {
		if (m_dev == null || !isTopActivity(getClass().getName()) || (msg.what != getCmd() && msg.what != getCmd() + 1)
				|| !(msg.obj instanceof LibImpl.MsgObject) || !m_dev.getNvrId().equals(((LibImpl.MsgObject) msg.obj).devID)) {
			return;
		}
		mTipDlg.dismiss();
		if (msg.what == getCmd() + 1) {
			if (msg.arg1 != 0) {
				toast(R.string.dlg_set_config_info_failed_tip);
			} else {
				toast(R.string.dlg_set_config_info_succeed_tip);
				finish();
			}
			return;
		}
		String xml = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
		if (msg.arg1 != 0 || xml == null) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}
		Map<String, Map<String, String>> elements = new HashMap<>();
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(new StringReader(xml));
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.START_TAG) {
					Map<String, String> a = new HashMap<>();
					for (int i = 0; i < p.getAttributeCount(); i++) {
						a.put(p.getAttributeName(i), p.getAttributeValue(i));
					}
					elements.put(p.getName(), a);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> root = elements.get(rootTag());
		m_tb_open_alarm.setChecked(root != null && "1".equals(root.get("Enable")));
		readSettings(elements);
		showSchedules();
	}

	/** Shows each schedule on its row (showSchedule). */
	protected abstract void showSchedules();

	/** The row's label, then all day, all night or slot 0 of the custom ranges. */
	protected void showSchedule(int rowId, int labelRes, int mode, String start0, String end0) {
		String text = T(labelRes) + "  ";
		if (mode == 0) {
			text += T(R.string.alarm_schedule_all_day);
		} else if (mode == 1) {
			text += T(R.string.alarm_schedule_all_night);
		} else {
			text += "(" + start0 + " - " + end0 + ")";
		}
		((TextView) findViewById(rowId)).setText(text);
	}

	/** One schedule as the element name with ScheduleMode and the four ranges. */
	protected static String scheduleXml(String tag, int mode, String... times) {
		String xml = "<" + tag + " ScheduleMode=\"" + mode + "\"";
		for (int i = 0; i < 4; i++) {
			xml += " AlarmStartTime" + i + "=\"" + times[2 * i] + "\" AlarmEndTime" + i + "=\"" + times[2 * i + 1] + "\"";
		}
		return xml + "/>";
	}

	/** The element's ScheduleMode (0 when the element is missing). */
	protected static int mode(Map<String, Map<String, String>> elements, String tag) {
		Map<String, String> a = elements.get(tag);
		return a == null ? 0 : Global.StringToInt(a.get("ScheduleMode"));
	}

	/** The element's time attribute, "00:00:00" when missing. */
	protected static String time(Map<String, Map<String, String>> elements, String tag, String name) {
		Map<String, String> a = elements.get(tag);
		return XmlImpl.transferToStandardZeroTimeFormat(a == null ? null : a.get(name));
	}
}
