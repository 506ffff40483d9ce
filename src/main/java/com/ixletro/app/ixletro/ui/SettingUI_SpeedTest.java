/*
 * Runs a network speed test through the native library and shows its progress on a dashboard and
 * in text fields. Pressing start locks the button, registers the activity's handler with LibImpl,
 * and starts the test on a worker thread with the sound directory and a language code. The
 * library's notices arrive as message 8282 and are dispatched by result code. Begin, latency and
 * upload notices update the screen, and a QoS notice stores a string. An end notice or an error
 * schedules GO_TO_SPEED_TEST_REPORT, which closes this screen and opens SpeedTestResult with that
 * string.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.DashboardView;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import ipc.android.sdk.com.TPS_NotifyInfo;

import java.util.Locale;

public class SettingUI_SpeedTest extends TpsBaseActivity implements View.OnClickListener {

	private DashboardView mDashboardView;
	private Button mBtnStart;
	private TextView mTextViewHint;
	/**
	 * Holds the QoS text from the library, or the error code as text after goToErrorPage; it is
	 * the only value passed to the result page and stays null if neither arrives first.
	 */
	private String mStrQoS;
	long mTestStartTimestamp = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ui_speedtest);
	
		TextView topTitle = (TextView) findViewById(R.id.tvTitle);
		topTitle.setText(mResources.getString(R.string.speed_test_title));
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The handler is removed before stopping, so notices from the stopping test no longer
		// reach this closing activity; the stop call itself runs on a new thread.
		LibImpl.getInstance().removeHandler(m_handler);
		super.onDestroy();
		new Thread(new Runnable() {
			@Override
			public void run() {
				LibImpl.getInstance().getFuncLib().StopSpeedTest();
			}
		}).start();
	}
	
	/**
	 * Locks the start button for the running test by disabling it and showing the stop text. The
	 * debug panel is visible only when Config.m_show_video_info is set; otherwise it is INVISIBLE
	 * and still takes its layout space.
	 */
	private void shakeWidget() {
		mBtnStart.setEnabled(false);
		mBtnStart.setBackgroundColor(getResources().getColor(R.color.add_device_item_hint));
		mBtnStart.setText(getResources().getText(R.string.speed_test_stop));
		LinearLayout debugInfo = (LinearLayout) findViewById(R.id.debug_info);
		debugInfo.setVisibility(Config.m_show_video_info ? View.VISIBLE : View.INVISIBLE);
	}

	protected void initWidget() {
		mDashboardView = (DashboardView) findViewById(R.id.default_dashboard_view);
		mDashboardView.setAnimEnable(false);
		mDashboardView.setRadius(120);
		mDashboardView.setPointerRadius(90);
		MyRelativeLayout bnLeftRl = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		bnLeftRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTextViewHint = (TextView) findViewById(R.id.tv_testinghint);
		mTextViewHint.setText(R.string.speed_test_close_router);
		mBtnStart = (Button) findViewById(R.id.speed_test_start);
		mBtnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button is locked before the test thread starts, so a second tap cannot start
				// another test.
				shakeWidget();
				startSpeedTest();
			}
		});
		findViewById(R.id.btnRight).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnRight:
			onBtnFinish();
			break;

		default:
			break;
		}
	}
	
	private void onBtnFinish() {
		
		
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages are dropped unless this activity is the running one.
		if (!isRunningActivity(SettingUI_SpeedTest.class.getName())) {
			return;
		}
		switch (msg.what) {
		case 8282: // speed test notification from the library
			// For 8282 the payload is a LibImpl.MsgObject whose recvObj is a TPS_NotifyInfo.
			LibImpl.MsgObject msgObject = (LibImpl.MsgObject) msg.obj;
			processMessage((TPS_NotifyInfo) msgObject.recvObj);
			break;
		case UI_CONSTANT.GO_TO_SPEED_TEST_REPORT: // show the result page
			// This screen finishes before the result page opens, so going back from the result
			// does not return to the dashboard.
			finish();
			Intent intent = new Intent(this, SpeedTestResult.class);
			intent.putExtra(UI_CONSTANT.SPEED_TEST_QOS_STRING, mStrQoS);
			startActivity(intent);
			break;
		default:
			break;
		}		
	}
	private void processMessage(TPS_NotifyInfo notifyInfo) {
		// trim() strips leading and trailing chars at or below U+0020, which include NUL padding,
		// e.g. the bytes '1','2',0,0 become "12".
		String szInfo = new String(notifyInfo.getSzInfo()).trim();
		Log.d("processMessage", "processMessage getnResult: " + notifyInfo.getnResult() + ",szInfo:" + szInfo);
		switch (notifyInfo.getnResult()) {
		case UI_CONSTANT.SPEED_TEST_ERR_NOT_FIND_SERVER:
		case UI_CONSTANT.SPEED_TEST_ERR_NOT_INTERNET: // errors
			// Both error codes go to the report with no delay, and the report gets the numeric
			// code as its QoS string.
			goToErrorPage(notifyInfo.getnResult());
			break;
		case UI_CONSTANT.SPEED_TEST_END: // test finished
			Log.i("CSpeedTest", "end...");
			Message msg = Message.obtain();
			msg.what = UI_CONSTANT.GO_TO_SPEED_TEST_REPORT;
			msg.arg1 = 0;
			// Because mStrQoS is read only when the report message is handled, a QoS notice that
			// arrives within these 3 seconds still reaches the result page.
			m_handler.sendMessageDelayed(msg, 3000);
			break;
		case UI_CONSTANT.SPEED_TEST_BEGIN: // test started
			Log.i("CSpeedTest", "begin...");
			mTextViewHint.setText(R.string.speed_test_hint);
			break;
		case UI_CONSTANT.SPEED_TEST_LATENCY: // server name and delay
			String devId = new String(notifyInfo.getSzDevId()).trim();
			TextView nameTextview = (TextView) findViewById(R.id.tv_server_name);
			// Latency notices carry the server name in the device-id field and the delay text in
			// the info field.
			nameTextview.setText(devId);
			TextView delayTextview = (TextView) findViewById(R.id.tv_delay_value);
			delayTextview.setText(szInfo);
			break;
		case UI_CONSTANT.SPEED_TEST_UPLOAD: // upload speed
			TextView textview = (TextView) findViewById(R.id.tv_upload_value);
			textview.setText(szInfo);
			// The same upload text also drives the dashboard pointer, so it is parsed as a number,
			// e.g. "12.5" sets the value 12.5f.
			mDashboardView.setRealTimeValue(Float.parseFloat(szInfo));
			break;
		case UI_CONSTANT.SPEED_TEST_QOS: // QoS result
			mStrQoS = szInfo;
			break;
		default:
			;
		}
	}

	private void goToErrorPage(int error) {
		// The error code becomes the report string, e.g. code 5 is passed as "5".
		mStrQoS = "" + error;
		Message msg = Message.obtain();
		msg.what = UI_CONSTANT.GO_TO_SPEED_TEST_REPORT;
		msg.arg1 = 0;
		m_handler.sendMessageDelayed(msg, 0);
	}

	/**
	 * Maps the default locale to a code for the library: zh with country tw or hk gives 1, any
	 * other zh gives 0, and every other language gives 2, e.g. zh_CN gives 0 and en_US gives 2.
	 */
	private int getLanguage() {
		int language = 0;
		final String deflang = Locale.getDefault().getLanguage().toLowerCase();
		final String defco = Locale.getDefault().getCountry().toLowerCase();
		if (deflang.equals("zh")) {
			if (defco.equals("tw") || defco.equals("hk")) {
				language = 1;
			}
		} else {
			language = 2;
		}
		
		return language;
	}
	
	
	private void startSpeedTest() {
		mTestStartTimestamp = System.currentTimeMillis();
		// The path is read on the UI thread and captured as a final for the worker.
		final String filePath = Global.getSoundDir();
		// The handler is registered here on the UI thread, so onDestroy always removes it, even
		// when the screen closes before the start call returns.
		LibImpl.getInstance().addHandler(m_handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The start call runs off the UI thread.
				int ret = LibImpl.getInstance().getFuncLib().StartSpeedTest(filePath, 0, 0, getLanguage());
				// The return code is only logged; progress and failures reach the screen through
				// the handler notices.
				Log.i("CSpeedTest", "StartSpeedTest ret:" + ret);
			}
		}).start();
	}
}
