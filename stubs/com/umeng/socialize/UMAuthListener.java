// Stand-in (replacement) for UMeng's com.umeng.socialize.UMAuthListener. The UMeng share / OAuth SDK is
// not served; this is the callback the sign-in stand-in (UMShareAPI) answers through.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
