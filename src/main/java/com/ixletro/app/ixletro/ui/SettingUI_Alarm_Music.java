package com.ixletro.app.ixletro.ui;

import com.ixletro.app.lenovo.R;

/** Alarm sound settings of a device (Constant.EXTRA_DEVICE_ID): title and back. */
public class SettingUI_Alarm_Music extends SettingTargetActivity {

    @Override
    protected int titleRes() {
        return R.string.alarm_music;
    }
}
