package com.ixletro.app.ixletro.comm;

import com.ixletro.app.ixletro.sdk.impl.LibImpl;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ipc.android.sdk.com.Device;
import ipc.android.sdk.impl.FunclibAgent;

/** Test helper: reads the push list the SDK stand-in keeps for the signed-in account. */
public class PushListServer {

    /** The server's push list XML, read without starting the app's sync. */
    public static String read() throws InterruptedException {
        final String[] xml = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        FunclibAgent agent = LibImpl.getInstance().getFuncLib();
        agent.setCallback(new FunclibAgent.Callback() {
            public void onDeviceList(List<Device> devices, boolean refreshed) {
            }

            public void onDeviceReply(String devId, String replyXml) {
            }

            public void onMessage(int what, int arg1, String devId, Object data) {
            }

            public void onPushList(String listXml) {
                xml[0] = listXml;
                done.countDown();
            }
        });
        try {
            agent.GetPushList();
            done.await(5, TimeUnit.SECONDS);
        } finally {
            agent.setCallback(LibImpl.getInstance());
        }
        return xml[0];
    }

    /**
     * Waits until the app has synced a push-list reply (PushUtils.onGetPushList, which holds the
     * class lock until its sync is done); the test sets PushUtils.mPushList to null before asking.
     */
    public static void awaitSync() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            synchronized (PushUtils.class) {
                if (PushUtils.mPushList != null) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no push list reply reached PushUtils");
    }

    /** Waits up to 5 s for the server's list to contain every part. */
    public static String await(String... parts) throws InterruptedException {
        String xml = "";
        for (int i = 0; i < 50; i++) {
            xml = read();
            boolean all = true;
            for (String p : parts) {
                all &= xml.contains(p);
            }
            if (all) {
                break;
            }
            Thread.sleep(100);
        }
        return xml;
    }
}
