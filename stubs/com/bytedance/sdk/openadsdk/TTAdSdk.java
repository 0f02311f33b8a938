// Stand-in (replacement) for Pangle's com.bytedance.sdk.openadsdk.TTAdSdk. The real Pangle/CSJ ad SDK
// is not served and is native code; an ad service is not rebuilt here, so this entry point ignores
// the config it is given and hands out an ad manager whose loads never fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
