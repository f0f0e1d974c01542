// A plain stand-in for the Umeng push and analytics SDK, written for this app: the real packages
// do not load under Robolectric. It sends and collects nothing, and keeps the handlers the app
// registers so that a notification click can be handed to the app's own handler.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Receives messages that arrive while the app runs; a custom message goes to dealWithCustomMessage. */
public class UmengMessageHandler implements UHandler {
    @Override
    public void handleMessage(Context context, UMessage msg) {
        // Every message comes here; Umeng shows notification messages itself.
        dealWithCustomMessage(context, msg);
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
