// Stand-in (replacement) for UMeng's com.umeng.socialize.PlatformConfig. The UMeng share / OAuth SDK is
// not served; the WeChat app id and secret the app registers are not used by the stand-ins.
package com.umeng.socialize;

public final class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }
}
