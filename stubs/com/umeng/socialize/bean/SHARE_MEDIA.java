// Stand-in (replacement) for UMeng share's com.umeng.socialize.bean.SHARE_MEDIA. The UMeng share /
// OAuth SDK is not served; this names the platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA
}
