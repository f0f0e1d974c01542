// A plain stand-in for the Umeng push and analytics SDK, written for this app: the real packages
// do not load under Robolectric. It sends and collects nothing, and keeps the handlers the app
// registers so that a notification click can be handed to the app's own handler.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
