/*
 * Collects a device id, user name and password, checks that none is empty, and binds the device to
 * the account on a worker thread. On success the SDK's device info is refreshed and the screen
 * closes; otherwise the error text for the returned code is shown and the form stays open for
 * another try.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.lenovo.R;

/**
 * Manual add of a wired device or NVR ("caller" 0 or 1): its id, and the user name and password
 * the bind call (P2PIoTBindDevice, as in the 4G flow) takes; the device list is then refreshed.
 */
public class AddDeviceActivity extends TpsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        findViewById(R.id.btnLeft_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((EditText) findViewById(R.id.add_device_user)).setText(Global.getLoginUsername());
        findViewById(R.id.add_device_add).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                onDeviceAdd();
            }
        });
    }

    private void onDeviceAdd() {
        hideInputPanel(null);
        final String devId = gStr(R.id.add_device_id);
        final String user = gStr(R.id.add_device_user);
        final String password = gStr(R.id.add_device_password);
        // Checks run in field order and stop at the first empty one, so only one toast shows.
        if (devId.isEmpty()) {
            toast(R.string.devices_id_null);
            return;
        }
        if (user.isEmpty()) {
            toast(R.string.register_user_null);
            return;
        }
        if (password.isEmpty()) {
            toast(R.string.register_password_null);
            return;
        }
        // The bind and the refresh block, so they run off the UI thread; the toast or finish goes
        // back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int ret = LibImpl.getInstance().getFuncLib().P2PIoTBindDevice(devId, user, password);
                if (ret == 0) {
                    // Only a successful bind triggers the refresh of device info.
                    LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ret != 0) {
                            // ConstantImpl maps ret to a message; the screen stays open with the
                            // fields kept.
                            toast(ConstantImpl.getIoTGetDevInfoAndConnectDevErrText(ret));
                        } else {
                            finish();
                        }
                    }
                });
            }
        }).start();
    }
}
