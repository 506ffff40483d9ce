package com.ixletro.app.ixletro.ui;

import com.ixletro.app.lenovo.R;

/** Network configuration of a device (Constant.EXTRA_DEVICE_ID): title and back. */
public class SettingUI_Network extends SettingTargetActivity {

    @Override
    protected int titleRes() {
        return R.string.network_config;
    }
}
