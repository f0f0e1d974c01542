// A plain stand-in for the Pangle/Toutiao ad SDK (com.bytedance.sdk.openadsdk), written for this
// app: the "not interested" choice of an ad (the stand-in never loads one).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
