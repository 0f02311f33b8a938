/*
 * Callbacks SplashPresenter uses to read the launch uri, show the ad and dialog, and navigate.
 */
package com.evtaro.znqsy.module.splash

import android.net.Uri
import com.seldarel.commonlib.mvp.ViewTemplate

interface SplashView : ViewTemplate {
    fun getIntentData(): Uri?
    fun loadSplashAd()
    fun startMainActivity()
    fun showUseProtocolDialog()
}
