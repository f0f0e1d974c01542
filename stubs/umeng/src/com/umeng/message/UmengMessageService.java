// A plain stand-in for the Umeng push and analytics SDK, written for this app: the real packages
// do not load under Robolectric. It sends and collects nothing, and keeps the handlers the app
// registers so that a notification click can be handed to the app's own handler.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** The service the push SDK hands a message to; nothing starts it in this host. */
public abstract class UmengMessageService extends Service {
    public abstract void onMessage(Context context, Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
