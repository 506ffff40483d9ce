package com.ixletro.app.ixletro.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.ui.face.FaceSceneSet;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ipc.android.sdk.com.FaceAlarmType;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.follow;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.forDevice;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.open;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingUI_Face_Alarm_Type_ChooseTest {

    @Test
    public void rowsShowTheDecodedTypesAndTogglesSwitchThemInTheSceneList() {
        FaceSceneSet scene = open(FaceSceneSet.class, forDevice(FaceSceneSet.class, "4001"));
        // "Stranger" and "Known face", hex-encoded as the device sends them.
        scene.mFaceAlarmTypeList.add(new FaceAlarmType("537472616e676572", 0));
        scene.mFaceAlarmTypeList.add(new FaceAlarmType("4b6e6f776e2066616365", 1));
        scene.findViewById(R.id.scene_alarm_type).performClick();
        SettingUI_Face_Alarm_Type_Choose choose = follow(scene, SettingUI_Face_Alarm_Type_Choose.class);

        ListView list = choose.findViewById(R.id.device_setting_list);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Stranger", ((TextView) first.findViewById(R.id.device_setting_option)).getText().toString());
        first.findViewById(R.id.device_setting_toggle).performClick();
        View second = list.getAdapter().getView(1, null, list);
        ((ToggleButton) second.findViewById(R.id.device_setting_toggle)).performClick();
        assertEquals(1, FaceSceneSet.m_this.mFaceAlarmTypeList.get(0).getAlarmTypeEnable());
        assertEquals(0, FaceSceneSet.m_this.mFaceAlarmTypeList.get(1).getAlarmTypeEnable());
    }
}
