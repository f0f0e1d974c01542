// A plain stand-in for the Umeng push and analytics SDK, written for this app: the real packages
// do not load under Robolectric. It sends and collects nothing, and keeps the handlers the app
// registers so that a notification click can be handed to the app's own handler.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Receives the tap on a notification; a custom action goes to dealWithCustomAction. */
public class UmengNotificationClickHandler implements UHandler {
    @Override
    public void handleMessage(Context context, UMessage msg) {
        // Every tap comes here; Umeng itself opens the app, a link or an activity.
        dealWithCustomAction(context, msg);
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
