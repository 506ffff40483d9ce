package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.DatetimeView;
import com.ixletro.app.lenovo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import ipc.android.sdk.com.Device;
import ipc.android.sdk.impl.FunclibAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens the settings screens as the app does, for the stand-in's demo account, and waits for their replies. */
final class SettingsTestUtil {
    private SettingsTestUtil() {
    }

    static void signIn() {
        assertEquals(0, LibImpl.getInstance().getFuncLib().LoginAgent("demo", "demo123", "6.2.0", ""));
        AppHost.settle();
    }

    static Intent forDevice(Class<?> screen, String devId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(Constant.EXTRA_DEVICE_ID, devId);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        AppHost.settle();
        return controller;
    }

    /**
     * Opens the device's settings with the intent its card's settings entry sends, then taps each
     * row in turn (all but the last open the alarm settings); the screen the last row opened, which
     * gets the device id.
     */
    static <T extends Activity> ActivityController<T> startFromSettings(Class<T> screen, String devId, int... rows) {
        Class<? extends Activity> settings = com.ixletro.app.ixletro.Global.getDeviceById(devId).isNVR()
                ? PlayerSettingActivity_NVR.class : PlayerSettingActivity_Advance.class;
        Activity a = open(settings, new Intent(RuntimeEnvironment.getApplication(), settings).putExtra("device_setting_id", devId));
        for (int i = 0; i < rows.length - 1; i++) {
            tapRow(a, rows[i]);
            a = follow(a, SettingUI_Defend.class);
        }
        tapRow(a, rows[rows.length - 1]);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(devId, next.getStringExtra(Constant.EXTRA_DEVICE_ID));
        return start(screen, next);
    }

    static <T extends Activity> T fromSettings(Class<T> screen, String devId, int... rows) {
        return startFromSettings(screen, devId, rows).get();
    }

    /** Opens the screen the given one started last, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** The row of a settings list whose option text is the given string, or null. */
    static View row(Activity a, int optionText) {
        ListView list = a.findViewById(R.id.device_setting_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView option = row.findViewById(R.id.device_setting_option);
            if (option.getText().toString().equals(a.getString(optionText))) {
                return row;
            }
        }
        return null;
    }

    /** Taps the settings list row with that option text. */
    static void tapRow(Activity a, int optionText) {
        row(a, optionText).performClick();
        AppHost.settle();
    }

    /** Presses the ok button of the dialog shown last. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    /** The first edit box of the alert dialog shown last. */
    static EditText dialogEdit() {
        return firstEdit(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
    }

    private static EditText firstEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Taps a time label, picks the time in the picker it opens and confirms. */
    static void pickTime(Activity a, int labelId, int hour, int minute, int second) {
        a.findViewById(labelId).performClick();
        DatetimeView picker = (DatetimeView) ShadowDialog.getLatestDialog();
        picker.setTime(hour, minute, second);
        picker.findViewById(android.R.id.button1).performClick();
    }

    /** A stand-in callback that hands everything on to the app, each device reply first through edit. */
    static FunclibAgent.Callback passingReplies(final UnaryOperator<String> edit) {
        final LibImpl app = LibImpl.getInstance();
        return new FunclibAgent.Callback() {
            public void onDeviceList(List<Device> devices, boolean refreshed) {
                app.onDeviceList(devices, refreshed);
            }

            public void onDeviceReply(String devId, String replyXml) {
                app.onDeviceReply(devId, edit.apply(replyXml));
            }

            public void onMessage(int what, int arg1, String devId, Object data) {
                app.onMessage(what, arg1, devId, data);
            }

            public void onPushList(String listXml) {
                app.onPushList(listXml);
            }
        };
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
