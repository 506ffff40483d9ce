/*
 * Changes the login account and password stored for one device, chosen by an id passed in the
 * launching intent. onCreate finds the device, then initWidget wires up the back control, two
 * regex-checked input fields, a show/hide password toggle and the submit button. Submitting checks
 * that both fields are filled, shows a progress dialog and calls the library's password change
 * directly. On success a background thread waits, refreshes device info, then dismisses the dialog
 * and closes the screen. A static handler is added to LibImpl in initWidget and in onResume, and
 * removed in onDestroy.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.RegexpEditText;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;

import ipc.android.sdk.impl.FunclibAgent;

public class ModifyPasswordActivity extends TpsBaseActivity {

	private RegexpEditText accountEdit;
	private RegexpEditText passwordEdit;
	private ImageButton hidePasswordButton;
	String deviceId;
	PlayerDevice playerDevice;

	private ProgressDialog mTipDlg;

	/**
	 * True means the password field is masked; onCreate resets it, so each new screen starts
	 * masked, matching the transformation set in initWidget.
	 */
	private static boolean bHidePassword;

	/**
	 * Keeps a reference to the activity; handleMessage switches on arg1 and has only a default
	 * branch.
	 */
	static class MyHandler extends Handler {

		ModifyPasswordActivity ui;

		public MyHandler(ModifyPasswordActivity ui) {
			this.ui = ui;
		}

		public void handleMessage(Message msg) {
			switch (msg.arg1) {

			default:
				break;
			}
		}
	}

	/**
	 * Static, so each onCreate replaces it; the same instance is passed to addHandler and
	 * removeHandler.
	 */
	public static MyHandler mhHandler;
	private static String TAG = "com.ixletro.app.ixletro.ui.ModifyPasswordActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mhHandler = new MyHandler(this);
		setContentView(R.layout.activity_modify_password);

		bHidePassword = true;

		Intent intent = getIntent();
		// The id is used twice: to look up the device here and as the target of ModifyDevPassword.
		deviceId = intent.getStringExtra("modify_password_id");

		// The result is dereferenced in initWidget and after a successful change, so the id must
		// match a known device.
		playerDevice = Global.getDeviceById(deviceId);

		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LibImpl.getInstance().addHandler(mhHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibImpl.getInstance().removeHandler(mhHandler);
	}

	protected void addContextAgent() {
		LibImpl.getInstance().addHandler(mhHandler);
	}

	private void initWidget() {

		addContextAgent();
		mTipDlg = new ProgressDialog(this,
				R.string.dlg_set_user_list_tip);

		TextView modifyTitle = findViewById(R.id.add_device_title);

		modifyTitle.setText(playerDevice.getNvrId());

		MyRelativeLayout modifyBack = findViewById(R.id.add_device_back_rl);

		modifyBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				hideInputPanel(null);
				finish();
			}

		});

		String userRegExp, pswRegExp;
		// Word characters only (letters, digits, underscore), zero or more, so an empty entry
		// passes the regex; emptiness is caught by setRequired and by onModifyPassword.
		userRegExp = "\\w*";
		pswRegExp = "\\w*";

		accountEdit = findViewById(R.id.device_add_account);
		accountEdit.setRegexp(userRegExp);
		accountEdit.setRequired(true);

		passwordEdit = findViewById(R.id.device_add_password);
		passwordEdit.setRegexp(pswRegExp);
		passwordEdit.setRequired(true);
		passwordEdit
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());

		accountEdit.setTypeface(Typeface.SANS_SERIF);
		passwordEdit.setTypeface(Typeface.SANS_SERIF);

		hidePasswordButton = findViewById(R.id.register_hide_password);
		final MyRelativeLayout hidePasswordButtonRL = findViewById(R.id.register_hide_password_rl);

		// Each click flips the flag and swaps both the icon and the transformation, so the icon
		// always matches the field's masking.
		hidePasswordButtonRL.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (bHidePassword == true) {
					hidePasswordButton.setImageResource(R.drawable.password_show);
					passwordEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());

					bHidePassword = false;
				} else {
					hidePasswordButton.setImageResource(R.drawable.password_hide);
					passwordEdit
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());

					bHidePassword = true;
				}
			}

		});

		passwordEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit shows the toggle; afterTextChanged hides it again only when the field
				// ends up empty.
				hidePasswordButtonRL.setVisibility(View.VISIBLE);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (passwordEdit.getText() != null
						&& passwordEdit.getText().length() == 0) {
					hidePasswordButtonRL.setVisibility(View.GONE);
				}
			}
		});

		Button addButton = findViewById(R.id.device_add_add);

		addButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onModifyPassword();
			}

		});

		// Dims the button to alpha 150 while pressed and restores 255 on release; mutate keeps the
		// change off other views sharing the drawable. Returning false lets the click listener
		// still fire.
		addButton.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
				View btn_Add = findViewById(R.id.device_add_add);

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Add.getBackground().mutate().setAlpha(150);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Add.getBackground().mutate().setAlpha(255);
				}

				return false;
			}

		});

		TextView passwordHint = findViewById(R.id.device_password_hint);

		passwordHint.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ActivityUtil
						.showHelpDialog_AddDevice(
								v,
								ModifyPasswordActivity.this,
								R.string.modify_password_hint,
								R.string.modify_password_help,
								0);
			}

		});
	}

	/**
	 * Stops silently on null text, shows a toast and stops on an empty account or password; only
	 * when both are filled does the library call run.
	 */
	private void onModifyPassword() {

		if (accountEdit.getText() == null) {
			return;
		}

		if (passwordEdit.getText() == null) {
			return;
		}

		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();

		if ("".equals(account)) {
			toast(R.string.register_user_null);
			return;
		}

		if ("".equals(password)) {
			toast(R.string.register_password_null);
			return;
		}

		mTipDlg.show(10000);

		int iRet = FunclibAgent.getInstance().ModifyDevPassword(deviceId,
				account, password);

		// A non-zero result counts as failure: the dialog closes, the screen stays open and the
		// device flag is left as it was.
		if (0 != iRet) {
			mTipDlg.dismiss();
			toast(R.string.dlg_set_user_info_fail_tip);
			return;
		}
		// The device opens with the new login: its password-error strip goes, and the list reloads.
		playerDevice.m_auth_failed = false;

		// The 2000 ms wait and the refresh run off the UI thread, so the screen is not blocked. If
		// the sleep is interrupted, the refresh, dismiss and finish are all skipped.
		new Thread(new Runnable() {

			public void run() {
				try {
					Thread.sleep(2000);
					LibImpl.getInstance().getFuncLib().RefreshDevInfo();

					mTipDlg.dismiss();
					toast(R.string.dlg_set_user_info_succeed_tip);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
