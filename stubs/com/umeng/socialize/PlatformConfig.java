// Stand-in (replacement) for UMeng's com.umeng.socialize.PlatformConfig. The UMeng share / OAuth SDK is
// not served; this only keeps the WeChat app id and secret the app registers.
package com.umeng.socialize;

public final class PlatformConfig {

    static String weixinAppId;
    static String weixinAppSecret;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
