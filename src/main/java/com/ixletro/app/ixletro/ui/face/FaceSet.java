package com.ixletro.app.ixletro.ui.face;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.SettingTargetActivity;

/** Face library of a device (Constant.EXTRA_DEVICE_ID): title and back. */
public class FaceSet extends SettingTargetActivity {

    @Override
    protected int titleRes() {
        return R.string.face_set;
    }
}
