// Stand-in (replacement) for Pangle's com.bytedance.sdk.openadsdk.TTAdDislike. The real ad SDK is not
// served; only the callback type the app implements is declared (with just its two methods).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
