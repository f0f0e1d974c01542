// A plain stand-in for the Umeng push and analytics SDK, written for this app: the real packages
// do not load under Robolectric. It sends and collects nothing, and keeps the handlers the app
// registers so that a notification click can be handed to the app's own handler.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Does nothing here, unlike Umeng, which starts its SDK with this key.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
