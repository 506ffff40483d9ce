/*
 * Checks how settings screens handle device replies: replies for another device or channel, a
 * reply missing its response wrapper, a percent-encoded reply, and an error code in arg1. Some
 * cases send replies through XmlImpl, so they go the full app path and need settle. Others build a
 * Message with reply and call the screen's handleMessage directly, without any device exchange.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.lenovo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.forDevice;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** How the settings screens read the device replies. */
@RunWith(RobolectricTestRunner.class)
public class SettingsReplyParsingTest {

    @Before
    public void signIn() {
        SettingsTestUtil.signIn();
    }

    /**
     * Message.obtain takes a message from the system pool. what carries the command, arg1 the
     * result code and obj the reply body.
     */
    private static Message reply(int what, int arg1, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        return msg;
    }

    @Test
    public void humanAlarmRepliesOfAnotherDeviceAreIgnored() {
        // Devices 6001 and 4001 each send a 1523 reply with opposite Enable values. The screen for
        // 4001 must show only its own value.
        XmlImpl.IoTSystemControl(false, Global.getDeviceById("6001"), 1523, "<HumanAlarmConfig><HumanAlarm Enable=\"0\"/></HumanAlarmConfig>");
        XmlImpl.IoTSystemControl(false, Global.getDeviceById("4001"), 1523, "<HumanAlarmConfig><HumanAlarm Enable=\"1\"/></HumanAlarmConfig>");
        AppHost.settle();
        MotionDetectUI_IoT alarm = open(MotionDetectUI_IoT.class, forDevice(MotionDetectUI_IoT.class, "4001"));
        assertTrue(((ToggleButton) alarm.findViewById(R.id.tb_alarm_switch)).isChecked());
        // A 1522 reply from the other device, arriving while the screen is open, must not change
        // the switch.
        XmlImpl.IoTSystemControl(false, Global.getDeviceById("6001"), 1522, "");
        AppHost.settle();
        assertTrue(((ToggleButton) alarm.findViewById(R.id.tb_alarm_switch)).isChecked());
    }

    @Test
    public void aDriveReplyWithoutResponseParamClosesTheScreen() {
        SettingUI_Drive drive = open(SettingUI_Drive.class, forDevice(SettingUI_Drive.class, "4001"));
        // The body has no RESPONSE_PARAM wrapper, so the screen reports a failed read and closes.
        drive.handleMessage(reply(1529, 0, "<IotDriveAway IotAlarmTime=\"5\"/>"));
        assertEquals(drive.getString(R.string.dlg_get_config_info_failed_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(drive.isFinishing());
    }

    @Test
    public void theLightTypeOfTheDeviceInfoLimitsTheLightModes() {
        SettingUI_Light_IoT light = open(SettingUI_Light_IoT.class, forDevice(SettingUI_Light_IoT.class, "4001"));
        // This reply is percent-encoded and the one below is plain XML. The screen reads the light
        // type from both.
        light.handleMessage(reply(1524, 0, "%3CRESPONSE_PARAM+LightType%3D%222%22%2F%3E"));
        assertEquals(View.GONE, light.findViewById(R.id.btn_light_ai_mode).getVisibility());
        assertEquals(View.GONE, light.findViewById(R.id.btn_light_ir_mode).getVisibility());
        assertEquals(View.VISIBLE, light.findViewById(R.id.btn_light_white_mode).getVisibility());
        // Type 3 shows the infrared mode and hides white, the opposite of type 2 for those two
        // buttons.
        light.handleMessage(reply(1524, 0, "<RESPONSE_PARAM LightType=\"3\"/>"));
        assertEquals(View.VISIBLE, light.findViewById(R.id.btn_light_ir_mode).getVisibility());
        assertEquals(View.GONE, light.findViewById(R.id.btn_light_white_mode).getVisibility());
    }

    @Test
    public void aCapabilityErrorEndsSmartDetection() {
        SmartDetectUI smart = open(SmartDetectUI.class, forDevice(SmartDetectUI.class, "2001-CH-1"));
        // A result of -15 with no body is shown as an unsupported function, and the screen closes.
        smart.handleMessage(reply(1020, -15, null));
        assertEquals(smart.getString(R.string.player_not_support_this_function), ShadowToast.getTextOfLatestToast());
        assertTrue(smart.isFinishing());
    }

    @Test
    public void aVersionReplyCountsOnlyForTheScreensOwnChannel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerSettingActivity_Advance.class);
        open(PlayerSettingActivity_Advance.class, intent.putExtra("device_setting_id", "2001-CH-2"));
        com.ixletro.app.ixletro.sdk.impl.PlayerDevice ch2 = Global.getDeviceById("2001-CH-2");
        // The firmware string is passed as the message, so a failure shows the value that was
        // read.
        assertTrue(ch2.nvrIdentify, ch2.nvrIdentify.startsWith("NVR-N400-"));
        // ipcIdentify is cleared so that any value below can only come from the two replies sent
        // here.
        ch2.ipcIdentify = "";
        XmlImpl.DevSystemControl(false, ch2, 1012, "<REQUEST_PARAM ChannelId=\"0\"/>");
        AppHost.settle();
        // For channel CH-2, a reply naming ChannelId 0 is ignored.
        assertEquals("", ch2.ipcIdentify);
        XmlImpl.DevSystemControl(false, ch2, 1012, "<REQUEST_PARAM ChannelId=\"1\"/>");
        AppHost.settle();
        // The reply naming ChannelId 1 is taken for CH-2 and fills in the camera version.
        assertEquals("IPC-C200-20240101", ch2.ipcIdentify);
    }
}
