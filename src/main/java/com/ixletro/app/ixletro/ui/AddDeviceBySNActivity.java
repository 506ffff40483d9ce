/*
 * Collects a device serial number and a verification code typed by hand, checks both, and passes
 * them to the 4G setup step. initWidget limits what each field accepts while typing. onDeviceAdd
 * re-checks the finished values, then starts WifiEtcUI_STEP3_FourG with them as extras and closes
 * this screen.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.RegexpEditText;

public class AddDeviceBySNActivity extends TpsBaseActivity {
	private static String TAG = AddDeviceBySNActivity.class.getName();

	// 设备序号
	private RegexpEditText addDeviceId; 

	// 验证码
	private RegexpEditText addDeviceAccount; 

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_by_sn);

        initWidget();;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	/**
	 * Every view here is looked up in the layout, so this must run after setContentView.
	 */
	private void initWidget() {

		MyRelativeLayout backRl = (MyRelativeLayout)findViewById(R.id.add_device_back_rl);
		backRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideInputPanel(null);
				finish();
			}
		});

		addDeviceId = (RegexpEditText)findViewById(R.id.device_add_id);
		addDeviceId.requestFocus();
		addDeviceId.setFocusableInTouchMode(true);
		addDeviceId.setRequired(true);
		// AllCaps turns typed lowercase letters into uppercase before LengthFilter cuts the text
		// at 16 characters, so with the key listener below typed input stays within 0-9 and A-Z.
		InputFilter.AllCaps digitalAllCaps = new InputFilter.AllCaps();
		InputFilter.LengthFilter digitalFilter = new InputFilter.LengthFilter(16);
		addDeviceId.setFilters(new InputFilter[] { digitalAllCaps, digitalFilter });
		addDeviceId.setKeyListener(DigitsKeyListener.getInstance("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"));

		addDeviceAccount = (RegexpEditText)findViewById(R.id.device_add_account);
		addDeviceAccount.setRequired(true);
		// The verification code takes digits only, at most six.
		InputFilter.LengthFilter addDeviceAccountFilter = new InputFilter.LengthFilter(6);
		addDeviceAccount.setFilters(new InputFilter[] { addDeviceAccountFilter });
		addDeviceAccount.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

		Button addBt = (Button)findViewById(R.id.device_add_add);
		addBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onDeviceAdd();
			}
		});
		// Dims the button background to alpha 150 on press and restores 255 on release. mutate()
		// keeps the change off other views sharing the drawable. Returning false lets the normal
		// click still reach onDeviceAdd.
		addBt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				View v = findViewById(R.id.device_add_add);
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					v.getBackground().mutate().setAlpha(150);
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					v.getBackground().mutate().setAlpha(255);
				}
				return false;
			}
		});

		return;
	}

	/**
	 * Checks run in order and the first failure stops the method: a field failing validate shakes,
	 * and a wrong length shows a hint toast.
	 */
	private void onDeviceAdd() {
		hideInputPanel(null);

		// check sn
		addDeviceId.setRequired(true);
		if (addDeviceId.validate() == false) {
			addDeviceId.setShakeAnimation();
			return;
		}

		// check account
		addDeviceAccount.setRequired(true);
		if (addDeviceAccount.validate() == false) {
			addDeviceAccount.setShakeAnimation();
			return;
		}

		// check sn text
		if (addDeviceId.getText() == null) {
			return;
		}

		// check verify code text
		if (addDeviceAccount.getText() == null) {
			return;
		}

		// The length filter only caps input, so a shorter serial can reach here; 15 characters
		// after trimming fails this check and shows the serial hint.
		String serialNumber = addDeviceId.getText().toString().trim();
		if (serialNumber.length() != 16) {
			toast(R.string.device_add_sn_hint);
			return;
		}

		// verify code
		String verifyCode = addDeviceAccount.getText().toString();
		if (verifyCode.length() != 6) {
			toast(R.string.device_add_verify_code_hint);
			return;
		}

		Intent intent = new Intent(this, WifiEtcUI_STEP3_FourG.class); // FourG第3步
		intent.putExtra("bind_serial_number", serialNumber);
		intent.putExtra("bind_verify_code", verifyCode);
		startActivity(intent);

		// Closed after launch so that going back from the next step does not return to this form.
		finish();
		return;
	}
}
