// Stand-in (replacement) for UMeng's com.umeng.socialize.UMShareAPI. The UMeng share / OAuth SDK is not
// served and a sign-in service is not rebuilt here, so this answers locally, without network:
// - isInstall: whether WeChat (com.tencent.mm) is installed on the device;
// - getPlatformInfo: a local WeChat account whose uid is derived from the device (ANDROID_ID);
// - deleteOauth: done (nothing is stored to remove).
// The app asks only about WeChat. Callbacks are posted to the main looper, as the real SDK delivers them.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class UMShareAPI {

    /** Action codes handed to UMAuthListener. */
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static UMShareAPI get(Activity activity) {
        return INSTANCE;
    }

    /**
     * The platform argument is ignored and WeChat is always checked; the library checks the app of
     * the given platform.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> account = localAccount(activity);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, account);
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /** Nothing is started for a result here, so there is nothing to finish. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The device's local WeChat account: the same device always gets the same uid, name and gender.
     */
    private static Map<String, String> localAccount(Activity activity) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId != null ? androidId : Build.FINGERPRINT;
        UUID id = UUID.nameUUIDFromBytes(("weixin:" + seed).getBytes(StandardCharsets.UTF_8));
        String uid = id.toString().replace("-", "");

        Map<String, String> account = new HashMap<>();
        account.put("uid", uid);
        account.put("name", "微信用户" + uid.substring(uid.length() - 4).toUpperCase());
        account.put("iconurl", "");
        account.put("gender", (id.getLeastSignificantBits() & 1) == 0 ? "男" : "女");
        return account;
    }
}
