/*
 * Works as a small menu for face recognition on one device. Its two rows open the face capture
 * screen and the face set screen. Each passes on the device serial number it received under
 * Constant.EXTRA_DEVICE_ID.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.ixletro.ui.face.FaceSet;
import com.ixletro.app.ixletro.ui.facecatcher.FaceCaptureActivity;

public class SettingUI_Face_Set extends TpsBaseActivity{

    TableRow mFaceCaptureRow;
    TableRow mFaceSetRow;
    String m_device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_ui_face_set);

        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText(mResources.getString(R.string.face_recognition));

        initWidget();

    }

    protected void initWidget(){
        //返回按钮
        MyRelativeLayout btnBack_rl = findViewById(R.id.btnLeft_rl);
        btnBack_rl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The serial number is read once here; both row click handlers forward this same value.
        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        mFaceCaptureRow = findViewById(R.id.face_capture);
        // The capture row opens FaceCaptureActivity for the same device.
        mFaceCaptureRow.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent it = new Intent(SettingUI_Face_Set.this, FaceCaptureActivity.class);
                it.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                startActivity(it);
            }
        });

        mFaceSetRow = findViewById(R.id.face_set);
        // The face set row opens FaceSet with the same device extra.
        mFaceSetRow.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent it = new Intent(SettingUI_Face_Set.this, FaceSet.class);
                it.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                startActivity(it);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
