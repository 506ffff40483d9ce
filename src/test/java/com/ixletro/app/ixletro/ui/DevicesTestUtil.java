package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Signs the demo account in, opens the main screen and follows the screens the flows start. */
final class DevicesTestUtil {
    private DevicesTestUtil() {
    }

    /** The screens next() built, so a test can close them and their waiting threads. */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    static MainActivity2 signInAndOpenMain() {
        Global.init(RuntimeEnvironment.getApplication());
        assertEquals(0, LoginActivity.signIn("demo", "demo123"));
        MainActivity2 main = AppHost.openMain(null).get();
        AppHost.settle();
        return main;
    }

    /** The activity a screen started next, built and shown; fails when it started another. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return show(expected, intent);
    }

    /** Builds and shows the screen for the intent; closeStarted() closes it. */
    static <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup().visible();
        STARTED.add(screen);
        return screen.get();
    }

    /** Closes the screens next() and show() built, as leaving them does, so none answers in a later test. */
    static void closeStarted() {
        for (ActivityController<?> screen : STARTED) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        STARTED.clear();
    }

    /** Lets worker threads answer and the UI clock run on by seconds (delayed messages). */
    static void run(int seconds) {
        for (int i = 0; i < seconds; i++) {
            AppHost.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        AppHost.settle();
    }

    /** Runs until the screen starts another one, at most the given seconds. */
    static void runUntilStarted(Activity a, int seconds) {
        for (int i = 0; i < seconds && shadowOf(a).peekNextStartedActivity() == null; i++) {
            run(1);
        }
    }

    /** Waits until the signed-in account's devices have been refreshed. */
    static void refreshDevices() {
        Global.isRefreshDevListOK = false;
        LibImpl.getInstance().getFuncLib().RefreshDevInfo();
        for (int i = 0; i < 40 && !Global.isRefreshDevListOK; i++) {
            AppHost.settle();
        }
    }
}
