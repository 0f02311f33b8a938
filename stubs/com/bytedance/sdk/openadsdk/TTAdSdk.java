// Stand-in (replacement) for Pangle's com.bytedance.sdk.openadsdk.TTAdSdk. The real Pangle/CSJ ad SDK
// is not served and is native code; an ad service is not rebuilt here, so this entry point only keeps
// the config it is given and hands out an ad manager whose loads never fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    /** The config passed to the last {@link #init} call (null before it). */
    static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
