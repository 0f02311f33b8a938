/*
 * Splash screen that loads one splash ad and then moves on to the main screen. loadSplashAd
 * requests the ad with a 3000 ms timeout, puts the ad's view into the ivAd container and listens
 * to its lifecycle. The flag mHasLoaded is set once the ad is shown. Skips, load timeouts and
 * errors go straight to presenter.goToMain(), while an ad whose countdown ends calls next() only
 * if it was shown. startMainActivity supplies AndymMainActivity as the destination.
 */
package com.evtaro.andym.module.splash

import android.view.View
import android.widget.FrameLayout

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.evtaro.andym.module.main.AndymMainActivity
import com.evtaro.znqsy.R
import com.evtaro.znqsy.module.splash.SplashActivity

/**
 *@FileName: com.evtaro.andym.module.splash.AndymSplashActivity.kt
 *
 * 广告启动页
 */
open class AndymSplashActivity : SplashActivity() {
    /*穿山甲广告*/
    private val AD_TIME_OUT: Int = 3000


    override fun loadSplashAd() {
        val adSlot = AdSlot.Builder()
                .setCodeId("887340117")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build()

        var ttAdNative = TTAdSdk.getAdManager().createAdNative(this)
        ttAdNative.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            override fun onSplashAdLoad(ad: TTSplashAd) {
                // Clears the container first so that an earlier ad view is not left underneath the
                // new one.
                findViewById<FrameLayout>(R.id.ivAd).removeAllViews()
                findViewById<FrameLayout>(R.id.ivAd).addView(ad.splashView)
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdTimeOver() {
                        // Hands off only after onAdShow has marked the ad as shown.
                        if (mHasLoaded) {
                            next()
                        }
                    }

                    override fun onAdSkip() {
                        presenter.goToMain()
                    }

                    override fun onAdClicked(view: View?, type: Int) {

                    }

                    override fun onAdShow(view: View?, type: Int) {
                        mHasLoaded = true
                    }


                })
            }

            override fun onTimeout() {
                presenter.goToMain()
            }

            override fun onError(code: Int, message: String?) {
                presenter.goToMain()
                mHasLoaded = false
            }
        }, AD_TIME_OUT)
    }

    override fun startMainActivity() {
        AndymMainActivity.startActivity(this)
    }
}
