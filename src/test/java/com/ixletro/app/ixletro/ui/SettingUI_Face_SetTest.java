/*
 * Checks that the two rows of the face menu start face capture and the face library. Each receives
 * the menu's device id. The library screen is then opened from its intent and closed with its back
 * button.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;

import com.ixletro.app.ixletro.ui.face.FaceSet;
import com.ixletro.app.ixletro.ui.facecatcher.FaceCaptureActivity;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.fromSettings;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingUI_Face_SetTest {

    @Test
    public void rowsOpenFaceCaptureAndFaceLibraryForTheSameDevice() {
        SettingsTestUtil.signIn();
        // The camera with face recognition in the stand-in's data.
        SettingUI_Face_Set menu = fromSettings(SettingUI_Face_Set.class, "1002", R.string.ipc_defend_hint, R.string.face_recognition);
        menu.findViewById(R.id.face_capture).performClick();
        // getNextStartedActivity takes the intent out of the queue, so the next call sees only the
        // second row's intent.
        Intent capture = shadowOf(menu).getNextStartedActivity();
        assertEquals(FaceCaptureActivity.class.getName(), capture.getComponent().getClassName());
        // Both target screens get the device id from the EXTRA_DEVICE_ID extra, not from the
        // settings key.
        assertEquals("1002", capture.getStringExtra(Constant.EXTRA_DEVICE_ID));

        menu.findViewById(R.id.face_set).performClick();
        Intent faces = shadowOf(menu).getNextStartedActivity();
        assertEquals(FaceSet.class.getName(), faces.getComponent().getClassName());
        assertEquals("1002", faces.getStringExtra(Constant.EXTRA_DEVICE_ID));
        // The library is opened from the exact intent the menu built, so it runs with the same
        // extras.
        FaceSet face = open(FaceSet.class, faces);
        face.findViewById(R.id.btnLeft_rl).performClick();
        assertEquals(true, face.isFinishing());
    }
}
