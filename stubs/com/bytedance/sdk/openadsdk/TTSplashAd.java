// Stand-in (replacement) for Pangle's com.bytedance.sdk.openadsdk.TTSplashAd. The real ad SDK is not
// served; the stand-in loader never fills, so nothing implements this type. It declares the members
// the app calls.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
