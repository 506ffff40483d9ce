/*
 * Builds the device's alarm menu as a list whose rows are chosen from the device's type and
 * capability flags, and opens the matching screen when a row is tapped. onCreate looks up the
 * device from the intent's id and calls addRow once for each candidate screen. addRow appends the
 * row's title string and its screen class to two parallel lists only when its condition holds. The
 * adapter reads both lists at the same position, so a row's text and its target stay paired, and
 * the order of the addRow calls is the order on screen. Each launched screen gets the same device
 * id.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.face.FaceSceneSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm settings of a device (Constant.EXTRA_DEVICE_ID): one row for each alarm and detection
 * screen that serves the device, by its type and capabilities.
 */
public class SettingUI_Defend extends SettingTargetActivity {

    /**
     * Title string resource ids of the shown rows; index i matches index i of m_screens.
     */
    private final List<Integer> m_rows = new ArrayList<>();
    /**
     * Screen class opened by each row, filled in step with m_rows by addRow.
     */
    private final List<Class<?>> m_screens = new ArrayList<>();

    @Override
    protected int titleRes() {
        return R.string.ipc_defend_hint;
    }

    @Override
    protected int layoutRes() {
        return R.layout.setting_ui_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String deviceId = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        final PlayerDevice dev = Global.getDeviceById(deviceId);
        // With no device or no m_dev, no rows are added and no adapter is set, so the list stays
        // empty.
        if (dev == null || dev.m_dev == null) {
            return;
        }
        // Type 101 turns on the four IoT rows together; e.g. a type-101 NVR with region detection
        // gets motion detect, push time, drive, smart detect, then motion detect alarm, in that
        // order.
        boolean iot = dev.m_dev.getDevType() == 101;
        addRow(iot, R.string.motion_detect, MotionDetectUI_IoT.class);
        addRow(iot, R.string.alarm_push_time_set_title, MotionDetectUI_PushTimeSet_IoT_38V2.class);
        addRow(iot, R.string.drive_configure, SettingUI_Drive.class);
        addRow(dev.isNVR() && (dev.is_Region_Detection() || dev.is_Cross_Boundary_Detection()
                || dev.is_TransparentUploadAudioFile()), R.string.smart_detect, SmartDetectUI.class);
        addRow(iot, R.string.motion_detect_alarm, MotionDetectUI_Detect_IoT.class);
        // Human form detection is offered only to devices that are not NVRs.
        addRow(!dev.isNVR() && dev.is_TransparentHuamAlarm(), R.string.human_form_detect, MotionDetectUI_HumanFormDet.class);
        // Both face rows share one flag, so they are shown or hidden together.
        addRow(dev.is_face_recognition(), R.string.face_recognition, SettingUI_Face_Set.class);
        addRow(dev.is_face_recognition(), R.string.face_scene_set, FaceSceneSet.class);

        ((ListView) findViewById(R.id.device_setting_list)).setAdapter(new BaseAdapter() {
            public int getCount() {
                return m_rows.size();
            }

            public Object getItem(int position) {
                return m_rows.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // A recycled row view is reused, and only its text, icon and listener are set
                    // again.
                    convertView = getLayoutInflater().inflate(R.layout.player_setting_item, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.device_setting_option)).setText(m_rows.get(position));
                convertView.findViewById(R.id.device_setting_image).setBackgroundResource(R.drawable.tps_device_setting_alarm);
                // The listener is set on every bind because a recycled view may still hold one for
                // an earlier position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SettingUI_Defend.this, m_screens.get(position));
                        intent.putExtra(Constant.EXTRA_DEVICE_ID, deviceId);
                        // Only the IoT motion screen receives the NVR flag, as
                        // EXTRA_IS_TRANS_CHANNEL.
                        if (m_screens.get(position) == MotionDetectUI_IoT.class) {
                            intent.putExtra(Constant.EXTRA_IS_TRANS_CHANNEL, dev.isNVR());
                        }
                        startActivity(intent);
                    }
                });
                return convertView;
            }
        });
    }

    /**
     * Adds to both lists or to neither, which keeps them the same length for getCount and getView.
     */
    private void addRow(boolean shown, int option, Class<?> screen) {
        if (shown) {
            m_rows.add(option);
            m_screens.add(screen);
        }
    }
}
