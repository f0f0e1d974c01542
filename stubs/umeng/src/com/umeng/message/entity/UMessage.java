// A plain stand-in for the Umeng push and analytics SDK, written for this app: the real packages
// do not load under Robolectric. It sends and collects nothing, and keeps the handlers the app
// registers so that a notification click can be handed to the app's own handler.
package com.umeng.message.entity;

/** A push message; custom is the payload the app reads. */
public class UMessage {
    public String custom;

    /**
     * Umeng builds a message from JSON.
     */
    public UMessage(String custom) {
        this.custom = custom;
    }
}
