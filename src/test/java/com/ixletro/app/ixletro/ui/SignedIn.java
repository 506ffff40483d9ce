package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.lenovo.R;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the app started and signed in as the stand-in's demo account. */
final class SignedIn {
    private SignedIn() {
    }

    static MainActivity2 main() {
        return main(null);
    }

    /** Signs in; beforeMain runs between sign-in and the main screen's start. */
    static MainActivity2 main(Runnable beforeMain) {
        AlarmFragment2.m_data.m_lstMessage.clear();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.settle();
        AppHost.acceptPrivacyPolicy();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("demo");
        ((EditText) login.findViewById(R.id.login_password)).setText("demo123");
        login.findViewById(R.id.login_button).performClick();
        AppHost.settle();
        if (beforeMain != null) {
            beforeMain.run();
        }
        MainActivity2 main = AppHost.openMain(shadowOf(login).getNextStartedActivity()).get();
        AppHost.settle();
        return main;
    }

    /** Settles until the condition holds, at most 8 s (the alarm list polls every 2 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppHost.settle();
        }
    }

    /** The activity the screen started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** A small picture file, as a camera's alarm snapshot. */
    static String picture() throws IOException {
        File f = new File(Global.m_ctx.getCacheDir(), "alarm.png");
        Bitmap bmp = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }
}
