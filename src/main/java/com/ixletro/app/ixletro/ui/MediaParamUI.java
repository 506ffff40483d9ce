package com.ixletro.app.ixletro.ui;

import com.ixletro.app.lenovo.R;

/** Media parameters of a camera (Constant.EXTRA_DEVICE_ID): title and back. */
public class MediaParamUI extends SettingTargetActivity {

    @Override
    protected int titleRes() {
        return R.string.dev_list_tip_title_modify_media_parameter;
    }
}
