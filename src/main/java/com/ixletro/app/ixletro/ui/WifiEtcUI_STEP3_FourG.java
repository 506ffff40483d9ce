/*
 * Runs the third step of adding a camera by serial number and verification code. It asks the
 * library to fetch the device info and connect, then reacts to library messages delivered to
 * handleMessage: it binds the device over P2P, polls the bind status, and either opens the success
 * step or shows a failure dialog. Background threads and the UI thread share two fields. Setting
 * mIsThreadEnd stops both the connect loop and the status poll, and mDeviceId filters out P2P
 * notifications for other devices. In 3-in-1 mode the connect call is skipped, polling starts at
 * once, and the P2P stage is already shown as done.
 */
package com.ixletro.app.ixletro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.alnozo.system.MediaPlayer;

import ipc.android.sdk.com.Device;
import ipc.android.sdk.com.TPS_DeviceQRInfo;
import ipc.android.sdk.com.TPS_NotifyInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WifiEtcUI_STEP3_FourG extends TpsBaseActivity {
	private static final String TAG = WifiEtcUI_STEP3_FourG.class.getName();
	private ImageView mImageQuery;
	private Animation mAnimation;
	private ImageView mImageState1;
	private ImageView mImageState2;
	private TextView mtextState1;
	private TextView mtextState2;
	/**
	 * Stop flag shared by the connect loop and the bind-status poll. It is set true on exit, on
	 * destroy and by every failure dialog, and getBindStatus resets it to false before starting a
	 * new poll.
	 */
	private boolean mIsThreadEnd = false;
	/**
	 * Guards gotoNextStepForSuccess so that step 4 opens at most once, even if the success message
	 * is handled twice.
	 */
	boolean mIsGotoStep4 = false;
	private String mSerialNumber;
	private String mVerifyCode;
	/**
	 * Progress stage shown on screen; only FourG_BIND_STATE_P2P_CONNECT_OK changes the widgets in
	 * updateUDPBindState.
	 */
	private int mUDPBindState = UI_CONSTANT.FourG_BIND_STATE_INITIAL;
	/**
	 * Stays -1 until the connect call returns a non-negative id, and showErrorMessageBox sets it
	 * to 0. P2P notifications whose device id differs from it are ignored.
	 */
	private int mDeviceId = -1;
	private boolean mIs_From_STEP2_3in1 = false;
	/**
	 * Cloud id read from the "id" element of the bind-status XML; it becomes msg.arg1 of the
	 * success message and is passed to step 4.
	 */
	private int mBindDeviceId = 0;
	private String mBindErrorInfo = "";
	/**
	 * Gets one timestamped entry per updateUDPBindState call and is posted as a user log whenever
	 * a failure dialog is shown.
	 */
	private StringBuffer m_str_bind_log;
	/**
	 * Last negative result of the connect call, used by is4GDeviceBeBound to pick the
	 * already-bound path.
	 */
	int mIoTGetDevRet = 0;
	/**
	 * Starts at one of the values the poll treats as still pending, so polling keeps going until
	 * parseBindStatus stores a different value; 0 means success in gotoNextStep.
	 */
	int mBindStatus = -1205003;
	/**
	 * Counts poll rounds across every getBindStatus call in this activity; the loop stops at 20
	 * rounds, which is about 60 s at 3 s per round.
	 */
	int mGetTimes = 0;
	private int mDevSubType;
	/**
	 * Shared static device record; checkDeviceComboInfo reads its serial number and combo info
	 * when message 8286 arrives.
	 */
	public static PlayerDevice mAddingPlayerDevice = null;
	TPS_DeviceQRInfo mDeviceQRInfo;

	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean mIsRunning = false;
	private Thread m_thread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates the shared record with an empty Device on first use, so that m_dev is not null
		// when checkDeviceComboInfo reads it.
		if (mAddingPlayerDevice == null) {
			mAddingPlayerDevice = new PlayerDevice();
			mAddingPlayerDevice.m_dev = new Device();
		}
		mIsRunning = true;
		setContentView(R.layout.wifietcui_step3_fourg);

		mIs_From_STEP2_3in1 = getIntent().getBooleanExtra("from_step2_3in1", false);
		// In 3-in-1 mode the P2P stage is already done, so the first updateUDPBindState shows
		// stage 1 ticked and stage 2 spinning.
		if (mIs_From_STEP2_3in1) {
			mUDPBindState = UI_CONSTANT.FourG_BIND_STATE_P2P_CONNECT_OK;
		}
		mSerialNumber = getIntent().getStringExtra("bind_serial_number");
		mVerifyCode = getIntent().getStringExtra("bind_verify_code");
		// Falls back to the 4G sub type when the caller gives none.
		mDevSubType = getIntent().getIntExtra("bind_devsubtype", UI_CONSTANT.DEV_SUBTYPE_4G);

		Log.i(TAG, "mSerialNumber:" + mSerialNumber + " mVerifyCode:" + mVerifyCode
				+ " mDevSubType:" + mDevSubType);
		mIsGotoStep4 = false;

		// Must be created before initWidget, because updateUDPBindState appends to it.
		m_str_bind_log = new StringBuffer();
		initWidget();
		MediaPlayer.playWiFiEtc(3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIsRunning = false;
		// Stops the library search and unregisters the handler so that no more messages reach this
		// activity; the flag then ends any running loop.
		LibImpl.getInstance().getFuncLib().LocStopSearchIotBindingStatus();
		LibImpl.getInstance().removeHandler(m_handler);
		mIsThreadEnd = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs the stop call on a worker thread instead of the UI thread; onDestroy later makes
		// the same call directly.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LibImpl.getInstance().getFuncLib().LocStopSearchIotBindingStatus();
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		MediaPlayer.stop();
		exitHint();
	}

	private void exitHint() {
		MyTipDialog.popWarningDialog(
				this,
				R.string.form_wifi_step2_qrcode_exit_title,
				T(R.string.form_wifi_step2_qrcode_exit_hint),
				R.string.form_wifi_step2_qrcode_exit,
				R.string.cancel,
				new MyTipDialog.IDialogMethod() {
					@Override
					public void sure() {
						hideInputPanel(null);

						// Stops the threads before finishing, so a running poll does not go on to
						// call gotoNextStep.
						mIsThreadEnd = true;
						closeOldActivity();
						finish();
					}

					@Override
					public void cancel() {
					}
				});
	}

	private void initWidget() {
		// Registers the handler before anything else, so library messages that arrive during setup
		// are delivered.
		LibImpl.getInstance().addHandler(m_handler);

		MyRelativeLayout backRl = (MyRelativeLayout) findViewById(R.id.wifi_etc_step3_back_rl);
		backRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitHint();
			}
		});

		// 旋转动画
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.wait_tip);

		// 设置均匀转速
		LinearInterpolator interpolator = new LinearInterpolator();
		mAnimation.setInterpolator(interpolator);
		mImageState1 = (ImageView) findViewById(R.id.imageState1);
		mImageState2 = (ImageView) findViewById(R.id.imageState2);
		mtextState1 = (TextView) findViewById(R.id.tipState1);
		mtextState2 = (TextView) findViewById(R.id.tipState2);

		// 旋转动画
		Animation queryAnimation = AnimationUtils.loadAnimation(this, R.anim.wait_tip);
		queryAnimation.setInterpolator(interpolator);
		mImageQuery = (ImageView) findViewById(R.id.query_device_scan_top);
		mImageQuery.startAnimation(queryAnimation);

		TextView nextTipNg = (TextView) findViewById(R.id.wifi_step3_next_ng);
		nextTipNg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 下划线
		// 添加失败
		nextTipNg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				MediaPlayer.stop();

				// Closes the earlier add-device screens before asking whether to restart the flow.
				closeOldActivity();
				MyTipDialog.popDialog(WifiEtcUI_STEP3_FourG.this,
						T(R.string.form_wifi_step3_next_ng),
						R.string.form_wifi_step3_add_failure_hint_yes,
						R.string.cancel,
						new MyTipDialog.IDialogMethod() {
							@Override
							public void sure() {
								restartAddDevice();
							}

							@Override
							public void cancel() {
							}
						});
			}
		});

		// Writes the first log entry and, in 3-in-1 mode, shows stage 1 as done.
		updateUDPBindState();
		
		if (!mIs_From_STEP2_3in1) {
			IoTGetDevInfoAndConnectDev();
		} else {
			// 3-in-1 mode has no serial and gets no 8287 QR info, so it polls the bind status here.
			getBindStatus();
		}
	}

	/**
	 * Checks that both codes are present, then retries the connect call on a worker thread. A
	 * non-negative result becomes mDeviceId, which lets later P2P notifications match; any other
	 * negative result shows a dialog on the UI thread.
	 */
	private void IoTGetDevInfoAndConnectDev() {
		if (mSerialNumber == null || mVerifyCode == null || mSerialNumber.isEmpty()
				|| mVerifyCode.isEmpty()) {
			toast("mSerialNumber or mVerifyCode is empty");

			finish();
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				int ret = 0;
				while (!mIsThreadEnd)
				{
					ret = LibImpl.getInstance().getFuncLib().IoTGetDevInfoAndConnectDev(mSerialNumber, mVerifyCode);
					Log.e(TAG, "IoTGetDevInfoAndConnectDev ret:" + ret);
					// Only -1 is retried, every 3 s, with the weak-network text kept as the error
					// info; any other value ends the loop at once.
					if (ret == -1) {
						mBindErrorInfo = T(R.string.network_weak_hint);

						try {
							Thread.sleep(3000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else {
						break;
					}
				}

				// If the activity was left or failed during the retries, the result is dropped.
				if (mIsThreadEnd) {
					return;
				}

				mIoTGetDevRet = ret;
				if (ret < 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A device already on this account returns result code 1004 with its
							// serial number instead of showing the failure dialog.
							if (is4GDeviceBeBound()) {
								Toast.makeText(WifiEtcUI_STEP3_FourG.this, R.string.ad_error_dev_exist, Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(WifiEtcUI_STEP3_FourG.this, DeviceFragment2.class);
								intent.putExtra(Constant.DEVICE_INFO_KEY, mSerialNumber);
								setResult(1004, intent);
								finish();
							} else {
								showErrorMessageBox(UI_CONSTANT.FourG_ERROR_MESSAGE_GET_DEVINFO, mIoTGetDevRet);
							}
						}
					});
				}
				else {
					Log.i(TAG, "IoTGetDevInfoAndConnectDev OK " + mSerialNumber + " " + mVerifyCode + " ret:" + ret);
					mDeviceId = ret;
				}
			}
		}).start();
	}

	/**
	 * True when either the scanned QR info or the intent extra gives the 4G sub type.
	 */
	private boolean is4GDevice() {
		return ((mDeviceQRInfo != null && mDeviceQRInfo.getnSubType() == UI_CONSTANT.DEV_SUBTYPE_4G)
				|| mDevSubType == UI_CONSTANT.DEV_SUBTYPE_4G);
	}

	/**
	 * True only when the intent gives the 4G sub type, connect failed with one of these two codes,
	 * and the serial number is already in the local device list.
	 */
	private boolean is4GDeviceBeBound() {
		if (mDevSubType == UI_CONSTANT.DEV_SUBTYPE_4G) {
			if ((mIoTGetDevRet == -1206006 || mIoTGetDevRet == -1105404)
					&& Global.isDeviceAddedBySn(mSerialNumber)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Outside 3-in-1 mode this is the only place polling starts. A result of 0 with the device
	 * offline, or -1206005, sends a Wi-Fi device back to step 1, asks for a 4G device's plan
	 * (answered by message 8286), and sends any other device to the LAN step. Every other result
	 * starts getBindStatus.
	 */
	private void checkDeviceInfo(TPS_DeviceQRInfo qrInfo) {
		if ((qrInfo.getnRetValue() == 0 && qrInfo.getnIsOnline() == 0) || qrInfo.getnRetValue() == -1206005) {
			if (qrInfo.getnSubType() == UI_CONSTANT.DEV_SUBTYPE_WIFI) {
				Intent intent = new Intent(WifiEtcUI_STEP3_FourG.this, WifiEtcUI_STEP1.class);
				intent.putExtra("caller", 2);
				startActivity(intent);

				finish();
			} else if (qrInfo.getnSubType() == UI_CONSTANT.DEV_SUBTYPE_4G) {
				CloudAnd4gUtils.getComboInfoBySN(new String(qrInfo.getSzDevSN()).trim());
			} else {
				startActivity(new Intent(this, WifiEtcUI_STEP0_Lan.class));

				finish();
			}
		} else {
			getBindStatus();
		}
	}
	private void checkDeviceComboInfo() {
		// Uses the serial number from the QR info when one was received, otherwise the one from
		// the intent.
		String qrInfoSN = mDeviceQRInfo != null ? new String(mDeviceQRInfo.getSzDevSN()).trim() : mSerialNumber;
		String comboDevSN = mAddingPlayerDevice.m_dev.getDevSN();

		// Combo info for a serial number other than the scanned one (or with none scanned, as in 3-in-1 pairing) is ignored.
		if (!comboDevSN.equalsIgnoreCase(qrInfoSN)) {
			String msg = "checkDeviceComboInfo qrInfoSN:" + qrInfoSN
					+ " is not comboDevSN:" + comboDevSN + " not process!";
			Log.e(TAG, msg);
			return;
		}

		String msg = "checkDeviceComboInfo comboDevSN:" + comboDevSN + " "
				+ mAddingPlayerDevice.m_4gComboInfo.toString();
		Log.i(TAG, msg);
		// Checks run in order: no ICCID, then a card that is not a TST card, then an inactive or
		// expired card. Each shows one dialog and returns, so at most one dialog appears; a card
		// that passes them all leaves the device simply offline, which fails as offline.
		if (mAddingPlayerDevice.m_4gComboInfo.getIccid().isEmpty()) {
			AlertDialog dialog = new AlertDialog.Builder(this, R.style.ixletro_dialog)
					.setTitle(T(Integer.valueOf(R.string.dlg_tip))).setMessage(T(Integer.valueOf(R.string.combo_view_not_iccid)))
					.setCancelable(false)
					.setPositiveButton(T(Integer.valueOf(R.string.sure)), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
							finish();
						}
					}).create();
			dialog.show();
			// Recolours the dialog's title line; the same call follows each dialog in this method.
			MyTipDialog.dialogTitleLineColor(dialog, -3355444);
			return;
		}
		if (!CloudAnd4gUtils.isTSTCard(mAddingPlayerDevice)) {
			AlertDialog dialog = new AlertDialog.Builder(this, R.style.ixletro_dialog)
					.setTitle(T(Integer.valueOf(R.string.dlg_tip))).setMessage(T(Integer.valueOf(R.string.add_device_not_tst_card)))
					.setCancelable(false)
					.setPositiveButton(T(Integer.valueOf(R.string.sure)), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
							finish();
						}
					}).create();
			dialog.show();
			MyTipDialog.dialogTitleLineColor(dialog, -3355444);
			return;
		}

		// The recharge button opens the 4G web page with caller 3 and closes this step.
		if (CloudAnd4gUtils.isNotActivationCard(mAddingPlayerDevice)
				|| CloudAnd4gUtils.isComboExpiration(mAddingPlayerDevice)) {
			AlertDialog dialog = new AlertDialog.Builder(this, R.style.ixletro_dialog)
					.setTitle(T(Integer.valueOf(R.string.dlg_tip)))
					.setMessage(T(Integer.valueOf(R.string.add_device_please_recharge))).setCancelable(false)
					.setPositiveButton(T(Integer.valueOf(R.string.recharge)), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							Intent intent = new Intent(WifiEtcUI_STEP3_FourG.this, WebView4G.class);
							intent.putExtra("caller", 3);
							startActivity(intent);
							finish();
						}
					}).create();
			dialog.show();
			MyTipDialog.dialogTitleLineColor(dialog, -3355444);
			return;
		}
		// A second plan answer (the plan is asked for on both the QR info and the P2P failure)
		// finds mDeviceId already reset by the first failure and shows no second one.
		if (mDeviceId != 0) {
			showErrorMessageBox(2, 0);
		}
	}

	/**
	 * Stops both loops and resets mDeviceId to 0, so later P2P notifications no longer match. The
	 * error text is chosen by errType; an errType matching none of the three branches keeps the
	 * previous mBindErrorInfo in the title. The log is then posted on a worker thread.
	 */
	private void showErrorMessageBox(int errType, int ret) {
		mIsThreadEnd = true;
		mDeviceId = 0;
		mImageQuery.clearAnimation();
		closeOldActivity();

		if (errType == UI_CONSTANT.FourG_ERROR_MESSAGE_GET_DEVINFO) {
			mBindErrorInfo = ConstantImpl.getIoTGetDevInfoAndConnectDevErrText(ret);
		}
		else if (errType == UI_CONSTANT.FourG_ERROR_MESSAGE_GET_BIND_STATUS) {
			mBindErrorInfo = ConstantImpl.getIoTGetBindStatusErrText(ret);
		}
		else if (errType == UI_CONSTANT.FourG_ERROR_MESSAGE_OFFLINE) {
			mBindErrorInfo = Global.m_res.getString(R.string.device_offline_error_title);
		}

		MyTipDialog.popDialog(
				this,
				T(R.string.form_wifi_step3_add_failure_title) + mBindErrorInfo,
				T(R.string.form_wifi_step3_add_failure_hint),
				R.string.form_wifi_step3_add_failure_hint_yes,
				R.string.form_wifi_step3_add_failure_hint_no,
				new MyTipDialog.IDialogMethod() {
					@Override
					public void sure() {
						// 继续添加
						restartAddDevice();
					}

					@Override
					public void cancel() {
						// 返回首页
						Intent intent = new Intent(WifiEtcUI_STEP3_FourG.this, MainActivity2.class);
						intent.putExtra(Constant.DEVICE_INFO_KEY, "");
						intent.putExtra(Constant.DEVICE_LIST_CONTENT_KEY, "");
						startActivity(intent);
						finish();
					}
				});

		new Thread(new Runnable() {
			@Override
			public void run() {
				String appVersion = Global.getAppVersion();
				// Sends the whole bind log with the app version and type 4.
				LibImpl.getInstance().getFuncLib().PostUserLog(m_str_bind_log.toString(), appVersion, 4);
			}
		}).start();
	}

	/**
	 * Handles message 8206. It acts only when the notified id parses to mDeviceId, binds with the
	 * logged-in account's name and password, and only logs the bind result; the UI then moves to
	 * the connect-OK stage.
	 */
	private void P2PConnectOKBindDevice(TPS_NotifyInfo notifyInfo) {
		String bindDevID = new String(notifyInfo.getSzDevId()).trim();
		if (Global.StringToInt(bindDevID) != mDeviceId) {
			Log.e(TAG, "P2PConnectOKBindDevice " + bindDevID + " is not binding device id");
			return;
		}

		String accountName = Global.getLoginUsername();
		String accountPwd = Global.getLoginPassword();
		int ret = LibImpl.getInstance().getFuncLib().P2PIoTBindDevice(bindDevID, accountName, accountPwd);
		Log.i(TAG, "P2PConnectOKBindDevice " + bindDevID + " " + accountName + " ret:" + ret);
		mUDPBindState = UI_CONSTANT.FourG_BIND_STATE_P2P_CONNECT_OK;
		updateUDPBindState();
	}

	private void P2PConnectNG(TPS_NotifyInfo notifyInfo) {
		String bindDevID = new String(notifyInfo.getSzDevId()).trim();
		if (Global.StringToInt(bindDevID) != mDeviceId) {
			return;
		}

		// Wi-Fi and wired-Wi-Fi devices go back to step 1 with caller 2; other devices either
		// request their 4G plan or fail as offline.
		if (mDevSubType == UI_CONSTANT.DEV_SUBTYPE_WIFI || mDevSubType == UI_CONSTANT.DEV_SUBTYPE_WIFI_WIRED) {
			Intent intent = new Intent(WifiEtcUI_STEP3_FourG.this, WifiEtcUI_STEP1.class);
			intent.putExtra("caller", 2);
			startActivity(intent);
			finish();
		} else {
			if (is4GDevice()) {
				CloudAnd4gUtils.getComboInfoBySN(mSerialNumber);
			} else {
				showErrorMessageBox(UI_CONSTANT.FourG_ERROR_MESSAGE_OFFLINE, 0);
			}
		}
	}

	/**
	 * The poll sleeps first, so the first query comes after 3 s. Example: ret 0 with mBindStatus
	 * -1205003 queries again. When message 8273 makes parseBindStatus store 0, the next round
	 * breaks and gotoNextStep opens the success step. After 20 rounds gotoNextStep runs with
	 * whatever status remains; a pending value there shows the failure dialog.
	 */
	private void getBindStatus() {
		mIsThreadEnd = false;
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int ret = 0;
				int sleepTime = 3000;
				while (!mIsThreadEnd && mGetTimes < 20) {
					// 绑定整个过程时间长
					try {
						Thread.sleep(sleepTime);
					} catch (Exception e) {
						e.printStackTrace();
					}

					mGetTimes++;

					// While the home screen is pressed, rounds are still counted but no query is
					// made.
					if (MainActivity2.mIsHomePressed) {
						Log.i(TAG, "IoTGetBindStatus continue:1");
						continue;
					} else if (!mIs_From_STEP2_3in1 && mDeviceId < 0) {
						Log.i(TAG, "IoTGetBindStatus continue 2");
						continue;
					}

					// Keeps polling while the previous query returned -102 or the status is -1 or
					// one of the listed pending codes; any other status ends the loop.
					if (ret != -102 &&
							mBindStatus != -1 &&
							mBindStatus != -1205003 &&
							mBindStatus != -1205006 &&
							mBindStatus != -1205008) {
						break;
					}

					if (mIs_From_STEP2_3in1) {
						ret = LibImpl.getInstance().getFuncLib().IoTGetBindStatus(UI_CONSTANT.GET_BIND_STATUS_RANDOM_NUMBER, "", "");
					} else {
						ret = LibImpl.getInstance().getFuncLib().IoTGetBindStatus(UI_CONSTANT.GET_BIND_STATUS_SN, mSerialNumber, "");
					}
					Log.i(TAG, "IoTGetBindStatus bindStatus:" + mBindStatus + " getTimes:" + mGetTimes + " ret:" + ret);
				}

				// Skipped when the loop ended because the activity stopped or a dialog was already
				// shown.
				if (!mIsThreadEnd) {
					gotoNextStep();
				}
			}
		});
		m_thread.start();
	}

	@Override
	public void handleMessage(Message msg) {
		Log.i(TAG, "handleMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);
		// 当前不是显示类，退出
		if (!isTopActivity(WifiEtcUI_STEP3_FourG.class.getName())) {
			return;
		}

		switch (msg.what) {
			case 8206:
			{
				P2PConnectOKBindDevice((TPS_NotifyInfo) (((LibImpl.MsgObject) msg.obj).recvObj));
				break;
			}
			case 8236: // 连接失败
			{
				P2PConnectNG((TPS_NotifyInfo) (((LibImpl.MsgObject) msg.obj).recvObj));
				break;
			}
			case 8273:
			{
                String xmlContent = (String)((LibImpl.MsgObject) msg.obj).recvObj;
                Log.i(TAG, "TPS_MSG_NOTIFY_BIND_STATUS_DATA " + xmlContent);
                if (!TextUtils.isEmpty(xmlContent)) {
                    parseBindStatus(xmlContent);
                } else {
                    Log.e(TAG, "TPS_MSG_NOTIFY_BIND_STATUS_DATA is null!");
                }

				break;
			}
			// Posted by gotoNextStep 500 ms after a successful poll, so that navigation happens on
			// the handler's thread.
			case UI_CONSTANT.WifiEtcUI_STEP3_FourG_GO_TO_LAST_RESULT_WAIT:
			{
				gotoNextStepForSuccess(msg.arg1);
				break;
			}
			case 8286:
			{
				checkDeviceComboInfo();
				break;
			}
			case 8287:
			{
				mDeviceQRInfo = (TPS_DeviceQRInfo)((LibImpl.MsgObject)msg.obj).recvObj;
				checkDeviceInfo(mDeviceQRInfo);
				break;
			}
		}
	}

	/**
	 * Appends a timestamped record of the serial number, code, stage, status and error text to the
	 * log before updating the widgets.
	 */
	private void updateUDPBindState() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String time = formatter.format(curDate);
		String curString = "(Date:" + time + " sn:" + mSerialNumber + " vcode:" + mVerifyCode + " bindSate:" + mUDPBindState + " result:" + mBindStatus + " err:" + mBindErrorInfo + "), ";
		m_str_bind_log.append(curString);

		Log.i(TAG, "updateUDPBindState mUDPBindState:" + mUDPBindState);

		if (mUDPBindState == UI_CONSTANT.FourG_BIND_STATE_P2P_CONNECT_OK) {
			mtextState1.setVisibility(View.VISIBLE);
			mImageState1.setVisibility(View.VISIBLE);
			mImageState1.setImageResource(R.drawable.tps_selected_icon);
			mtextState1.setText(R.string.form_wifi_step3_fourg_state1_ok);

			mtextState2.setVisibility(View.VISIBLE);
			mImageState2.setVisibility(View.VISIBLE);
			mImageState2.startAnimation(mAnimation);
		}
	}

	/**
	 * Reads the err, sn, status and id elements; a parse error leaves the defaults of -1. In
	 * 3-in-1 mode a non-zero err becomes the status, and err 0 gives 0 when status is 1, else
	 * -1205003. For example, err 0 with status 1 gives success. Otherwise err is applied only when
	 * sn equals mSerialNumber.
	 */
	private void parseBindStatus(String xmlContent) {
		String snNumber = "";
		int retValue = -1;
		int isBound = -1;

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(xmlContent.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					switch (parser.getName()) {
						case "err":
							retValue = Global.StringToInt2(parser.nextText());
							break;
						case "sn":
							snNumber = parser.nextText();
							break;
						case "status":
							isBound = Global.StringToInt2(parser.nextText());
							Log.i(TAG, "get bind status, status=" + isBound);
							break;
						case "id":
							mBindDeviceId = Global.StringToInt(parser.nextText());
							// Reading an id also clears the device list's recently added id.
							DeviceFragment2.addedDeviceID = "";
							Log.i(TAG, "get bind status, id=" + mBindDeviceId);
							break;
					}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException | IOException e1) {
			e1.printStackTrace();
		}

		if (mIs_From_STEP2_3in1) {
			if (retValue != 0) {
				mBindStatus = retValue;
			} else {
				if (isBound == 1) {
					mBindStatus = 0;
				} else {
					mBindStatus = -1205003;
				}
			}
		} else {
			if (snNumber.equals(mSerialNumber)) {
				mBindStatus = retValue;
			} else {
				Log.e(TAG, "parseBindStatus " + snNumber + " is not binding device sn");
			}
		}
	}

	/**
	 * The device list is refreshed on a worker thread while step 4 opens with the cloud id; a
	 * refresh error is only logged and toasted.
	 */
	private void gotoNextStepForSuccess(final int cloudDevID) {
		if (mIsGotoStep4) return;
		Log.e("gotoNextStepForSuccess", "bindStatus:" + cloudDevID);
		mIsGotoStep4 = true;

		//刷新设备列表
		new Thread(new Runnable() {
			@Override
			public void run() {
				Global.isRefreshDevListOK = false;
				int ret = LibImpl.getInstance().getFuncLib().RefreshDevInfo();
				if (ret != 0) {
					Log.e(TAG, "RefreshDevInfo error=" + ret);
					toast("RefreshDevInfo error=" + ret);
				}
			}
		}).start();

		Intent intent = new Intent(this, WifiEtcUI_STEP4.class);
		intent.putExtra(Constant.EXTRA_BIND_DEVICE_CLOUD_ID, cloudDevID);
		startActivity(intent);

		finish();
	}

	/**
	 * Runs on the poll thread. Success posts a delayed message to the handler; failure switches to
	 * the UI thread, where -1205008 is reported as -1205003 before the error text is looked up.
	 */
	private void gotoNextStep() {
		if (mBindStatus == 0) {
			Message msg = Message.obtain();
			msg.what = UI_CONSTANT.WifiEtcUI_STEP3_FourG_GO_TO_LAST_RESULT_WAIT;
			msg.arg1 = mBindDeviceId;
			m_handler.sendMessageDelayed(msg, 500);

			Log.i(TAG, "WifiEtcUI_STEP3_SearchUDP sendMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mBindStatus == -1205008) {
						mBindStatus = -1205003;
					}
					showErrorMessageBox(UI_CONSTANT.FourG_ERROR_MESSAGE_GET_BIND_STATUS, mBindStatus);
				}
			});
		}
	}

	/**
	 * Finishes whichever earlier add-device screens still have an instance.
	 */
	private void closeOldActivity() {
		// 结束Activity&从栈中移除该Activity
		if (WifiEtcUI_STEP0.instance != null) {
			WifiEtcUI_STEP0.instance.finish();
		}
		if (WifiEtcUI_STEP1.instance != null) {
			WifiEtcUI_STEP1.instance.finish();
		}
		if (AddDeviceEntryActivity.instance != null) {
			AddDeviceEntryActivity.instance.finish();
		}
	}

	/**
	 * Restarts the flow at the entry screen with caller 1, then interrupts the poll thread, waking
	 * it from its sleep.
	 */
	private void restartAddDevice() {
		Intent intent = new Intent(this, AddDeviceEntryActivity.class);
		intent.putExtra("caller", 1);
		startActivity(intent);

		finish();
		if (m_thread != null) {
			m_thread.interrupt();
		}
	}
}
