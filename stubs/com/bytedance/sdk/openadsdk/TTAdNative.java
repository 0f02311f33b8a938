// Stand-in (replacement) for Pangle's com.bytedance.sdk.openadsdk.TTAdNative. The real ad SDK is not
// served and an ad service is not rebuilt here: every load answers "no fill" through the listener's
// onError, posted to the main looper as the real SDK's callbacks are, so the app's no-ad branches run.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class TTAdNative {

    /** Error code the stand-in reports for every load: no ad was filled. */
    static final int NO_FILL_CODE = 20001;
    static final String NO_FILL_MESSAGE = "no ad fill: ads are not served by this build";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    /**
     * Timeout is ignored and onTimeout never fires, unlike Pangle, which calls it when loading
     * runs past timeout.
     */
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_FILL_CODE, NO_FILL_MESSAGE);
            }
        });
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        postNoFill(listener);
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        postNoFill(listener);
    }

    private void postNoFill(final NativeExpressAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_FILL_CODE, NO_FILL_MESSAGE);
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
