package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Xiaomi push SDK's message (the SDK is not served): a pushed notification or
 * pass-through message, as carried to PushMessageReceiver by an intent.
 */
public class MiPushMessage implements Serializable {
    private final String title;
    private final String description;
    private final HashMap<String, String> extra;
    private final boolean passThrough;

    public MiPushMessage(String title, String description, Map<String, String> extra, boolean passThrough) {
        this.title = title;
        this.description = description;
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
        this.passThrough = passThrough;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    boolean isPassThrough() {
        return passThrough;
    }
}
