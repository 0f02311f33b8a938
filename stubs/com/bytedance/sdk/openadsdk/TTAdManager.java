// Stand-in (replacement) for Pangle's com.bytedance.sdk.openadsdk.TTAdManager. The real ad SDK is not
// served; this only creates the never-filling TTAdNative loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
