package com.ixletro.app.ixletro.ui;

import com.ixletro.app.lenovo.R;

/** Time zone setting of a device (Constant.EXTRA_DEVICE_ID): title and back. */
public class TimeZoneUI extends SettingTargetActivity {

    @Override
    protected int titleRes() {
        return R.string.tv_timezone_setting;
    }
}
