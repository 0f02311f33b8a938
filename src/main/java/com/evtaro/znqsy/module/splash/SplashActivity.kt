/*
 * Startup screen that first gets the user to accept the protocol dialog. SplashPresenter then
 * checks permissions and either shows a splash ad here or goes straight to the main screen. The ad
 * is loaded into the ivAd container with a 3000 ms load timeout. Skip, load timeout and load error
 * go to main at once, while the end of the ad countdown goes through next(). next() and the
 * lifecycle callbacks share mForceGoMain as a two-step gate.
 */
package com.evtaro.znqsy.module.splash

import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.evtaro.andym.module.dialog.AndymPrivacyDialog
import com.evtaro.andym.module.main.AndymMainActivity
import com.evtaro.znqsy.R
import com.seldarel.commonlib.utils.sp.Preference

open class SplashActivity : BaseActivityTemp<SplashPresenter>(), SplashView, View.OnClickListener {
    /**
     * Set once the ad is actually displayed; onAdTimeOver acts only after that.
     */
    var mHasLoaded = false


    override fun getLayoutResId(): Int = R.layout.activity_splash

    override fun findViews() {
    }

    override fun setupView() {
        initFirstUI()
        presenter.statisticScheme(getIntentData())
        presenter.initStatus()
        presenter.permissionDialog()
    }

    override fun onClick(v: View?) {
    }

    override fun setListeners() {
    }

    override fun getIntentData(): Uri? {
        return intent?.data
    }

    override fun loadSplashAd() {
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId("887317319")
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build()
        TTAdSdk.getAdManager().createAdNative(this).loadSplashAd(
            adSlot,
            object : TTAdNative.SplashAdListener {
                override fun onSplashAdLoad(ad: TTSplashAd) {
                    // Existing children are removed first so only the newly loaded splash view is
                    // shown.
                    findViewById<FrameLayout>(R.id.ivAd).removeAllViews()
                    findViewById<FrameLayout>(R.id.ivAd).addView(ad.splashView)
                    ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) {
                        }

                        override fun onAdShow(view: View?, type: Int) {
                            mHasLoaded = true
                        }

                        override fun onAdSkip() {
                            presenter.goToMain()
                        }

                        override fun onAdTimeOver() {
                            if (mHasLoaded) {
                                next()
                            }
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
            },
            AD_TIME_OUT
        )
    }

    override fun startMainActivity() {
        AndymMainActivity.startActivity(this)
    }


    override fun showUseProtocolDialog() {
        val dialog = AndymPrivacyDialog.newInstance()
        dialog.setBtnClickListener(object : AndymPrivacyDialog.BtnClickListener{
            override fun onPositive() {
                // Assigning through the delegate stores the agreement under the key the presenter
                // reads, so later launches skip this dialog.
                var userProtocolShow: Boolean by Preference(currentActivity, "user_Protocol_Show", false)
                userProtocolShow = true
                presenter.checkPermissions(currentActivity)
            }

            override fun onNegative() {
                // Declining closes the splash screen without checking permissions or loading an
                // ad.
                finish()
            }

        })
        dialog.show(fragmentManager, SplashActivity::class.java.simpleName)
    }

    private fun initFirstUI() {
    }


    private val AD_TIME_OUT = 3000

    private var mForceGoMain = false

    /**
     * If the flag is already set this goes to main; otherwise it only sets the flag, so a later
     * call completes the transition. Example: the user leaves during the ad, onPause clears the
     * flag, onStop sets it again, and on return onResume finds it set and calls next(), which
     * opens main.
     */
    fun next() {
        if (mForceGoMain) {
            presenter.goToMain()
        } else {
            mForceGoMain = true
        }
    }



    override fun createPresenter(): SplashPresenter {
        return SplashPresenter(this)
    }

    override fun onResume() {
        super.onResume()
        if (mForceGoMain) {
            next()
        }
        // The flag is armed here only once the protocol has been accepted, so a countdown end
        // while this screen is in front goes straight to main.
        var userProtocolShow:Boolean  by Preference(currentActivity, "user_Protocol_Show", false)
        if (userProtocolShow) {
            mForceGoMain = true
        }
    }


    override fun onPause() {
        super.onPause()
        mForceGoMain = false
    }

    override fun onStop() {
        super.onStop()
        var userProtocolShow:Boolean  by Preference(currentActivity, "user_Protocol_Show", false)
        if (userProtocolShow) {
            mForceGoMain = true
        }
    }

}
