/*
 * Opens the face scene screen, goes from it to the alarm-type list, switches off the first type
 * and saves the scene. It then reopens both screens to check that the change was stored. The type
 * list changes the scene's own list through FaceSceneSet.m_this, so it only works while that scene
 * instance exists. The scene is paused while the list is in front and resumed before saving.
 */
package com.ixletro.app.ixletro.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.ui.face.FaceSceneSet;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.follow;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.fromSettings;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.startFromSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingUI_Face_Alarm_Type_ChooseTest {

    /**
     * Each call builds a new row from the adapter, with no recycled view. A row read after a click
     * therefore shows the adapter's current data, not a stale view.
     */
    private static View typeRow(SettingUI_Face_Alarm_Type_Choose choose, int position) {
        ListView list = choose.findViewById(R.id.device_setting_list);
        return list.getAdapter().getView(position, null, list);
    }

    /** The scene screen lists the device's alarm types; a switched type is saved with the scene settings. */
    @Test
    public void rowsShowTheDecodedTypesAndTheSwitchedTypeIsSavedWithTheScene() {
        SettingsTestUtil.signIn();
        ActivityController<FaceSceneSet> controller = startFromSettings(FaceSceneSet.class, "1002", R.string.ipc_defend_hint, R.string.face_scene_set);
        FaceSceneSet scene = controller.get();
        scene.findViewById(R.id.scene_alarm_type).performClick();
        controller.pause();
        SettingUI_Face_Alarm_Type_Choose choose = follow(scene, SettingUI_Face_Alarm_Type_Choose.class);
        // Rows follow the order of the device's alarm-type list, with the stranger type first.
        View first = typeRow(choose, 0);
        assertEquals("Stranger", ((TextView) first.findViewById(R.id.device_setting_option)).getText().toString());
        assertTrue(((ToggleButton) first.findViewById(R.id.device_setting_toggle)).isChecked());
        first.findViewById(R.id.device_setting_toggle).performClick();
        // The toggle writes straight into the scene screen's list, which is the list that the
        // scene's save sends.
        assertEquals(0, FaceSceneSet.m_this.mFaceAlarmTypeList.get(0).getAlarmTypeEnable());
        choose.findViewById(R.id.btnLeft_rl).performClick();
        // The scene must be resumed before its save button is used, as it would be after the list
        // screen closes.
        controller.resume();
        scene.findViewById(R.id.btnRight).performClick();
        AppHost.settle();
        assertTrue(scene.isFinishing());

        FaceSceneSet again = fromSettings(FaceSceneSet.class, "1002", R.string.ipc_defend_hint, R.string.face_scene_set);
        again.findViewById(R.id.scene_alarm_type).performClick();
        choose = follow(again, SettingUI_Face_Alarm_Type_Choose.class);
        // The type switched off above is read back off from the device, and the second row is
        // still the known-face type.
        assertFalse(((ToggleButton) typeRow(choose, 0).findViewById(R.id.device_setting_toggle)).isChecked());
        assertEquals("Known face", ((TextView) typeRow(choose, 1).findViewById(R.id.device_setting_option)).getText().toString());
    }
}
