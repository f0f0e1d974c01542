// A plain stand-in for the Pangle/Toutiao ad SDK (com.bytedance.sdk.openadsdk), written for this
// app: makes the ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
