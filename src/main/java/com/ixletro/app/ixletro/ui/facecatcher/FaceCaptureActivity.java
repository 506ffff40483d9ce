package com.ixletro.app.ixletro.ui.facecatcher;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.SettingTargetActivity;

/** Face capture of a device (Constant.EXTRA_DEVICE_ID): title and back. */
public class FaceCaptureActivity extends SettingTargetActivity {

    @Override
    protected int titleRes() {
        return R.string.face_capture;
    }
}
