/*
 * Opens the About screen from the NVR channel's settings and checks its whole list, one "option:
 * content" string per row. The software row is compared with the firmware string the shared device
 * object holds at that point. rows is also used by the Wi-Fi About test, so its output format is
 * shared by both tests.
 */
package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.follow;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.open;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingUI_AboutTest {

    /** "option: content" of each row of a settings list. */
    static List<String> rows(Activity a) {
        // Both About screens fill this one list id, which is why the helper works for both.
        ListView list = a.findViewById(R.id.device_setting_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a new row for every
            // position, so rows that would be off screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            // The option and content are joined with ": ", so the test strings are matched in that
            // exact form.
            out.add(((TextView) row.findViewById(R.id.device_setting_option)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.device_setting_content)).getText());
        }
        return out;
    }

    @Test
    public void aboutFromTheNvrSettingsListsSerialIdAndNvrFirmware() {
        SettingsTestUtil.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerSettingActivity_NVR.class);
        // The extra key is written here as a literal, as the settings screen reads it.
        PlayerSettingActivity_NVR nvr = open(PlayerSettingActivity_NVR.class, intent.putExtra("device_setting_id", "2001-CH-1"));
        tapRow(nvr, R.string.tv_about_device);
        SettingUI_About about = follow(nvr, SettingUI_About.class);
        // The software is the NVR firmware the settings screen has just read from the NVR.
        assertEquals("[Serial number: NVR2001, Device ID: 2001, Software version: "
                + com.ixletro.app.ixletro.Global.getDeviceById("2001-CH-1").nvrIdentify + "]", rows(about).toString());
        // Row index 2 is the software version. The device object's value must carry the NVR model
        // prefix rather than a channel camera's.
        assertTrue(rows(about).get(2).contains("NVR-N400-"));
    }
}
