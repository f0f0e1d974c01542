// A plain stand-in for the Umeng push and analytics SDK, written for this app: the real packages
// do not load under Robolectric. It sends and collects nothing, and keeps the handlers the app
// registers so that a notification click can be handed to the app's own handler.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Records nothing here; Umeng reports the click.
     */
    public void trackMsgClick(UMessage msg) {
    }
}
