package com.ixletro.app.ixletro.ui;

import com.ixletro.app.lenovo.R;

/** Arming settings of a device (Constant.EXTRA_DEVICE_ID): title and back. */
public class SettingUI_Defend extends SettingTargetActivity {

    @Override
    protected int titleRes() {
        return R.string.ipc_defend_hint;
    }
}
