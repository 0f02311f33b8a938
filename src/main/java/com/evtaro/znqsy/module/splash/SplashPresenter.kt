/*
 * Drives the startup sequence for SplashView. permissionDialog picks between showing the protocol
 * dialog and checking permissions. checkPermissions runs app initialization and then asks the view
 * for a splash ad or calls goToMain. goToMain opens the main screen and finishes the splash
 * activity. userProtocolShow is delegated to the same stored flag that the view's dialog sets when
 * the user agrees.
 */
package com.evtaro.znqsy.module.splash

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.util.Log
import com.blankj.utilcode.util.PermissionUtils
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.evtaro.znqsy.app.App
import com.evtaro.znqsy.app.SyncServer
import com.evtaro.znqsy.utils.LoadconfUtils
import com.seldarel.commonlib.utils.sp.Preference
import com.seldarel.web.WebActivity
import com.tbruyelle.rxpermissions2.RxPermissions

class SplashPresenter(splashViewInterface: SplashView) : AbstractPresenter<SplashView>(splashViewInterface){

    var userProtocolShow:Boolean  by Preference(view.getCurrentActivity(), "user_Protocol_Show", false)



    fun initStatus() {
    }


    /**
     * An empty url, the default, opens only the main screen; a non-empty one also opens that page
     * in WebActivity on top. The splash activity is finished last in every case.
     */
    fun goToMain(url: String = ""){
        SyncServer.getInstance().initdevcode
        view.startMainActivity()
        if (url.isNotEmpty())
            WebActivity.startActivity(view.getCurrentActivity(), url)
        view.getCurrentActivity().finish()
    }


    @SuppressLint("CheckResult")
    fun requestPermissionsAndGoToMain() {
        val rxPermissions = RxPermissions(getCurrentActivity())
        // The result is ignored: goToMain runs when the request emits, whatever granted holds.
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        )
            .subscribe { granted -> goToMain()}
    }


    fun statisticScheme(uri: Uri?){
        // A null uri returns at once; no other case is handled either.
        if (uri == null){
            return
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    fun permissionDialog() {
        if (userProtocolShow) {
            checkPermissions(getCurrentActivity())
        } else {
            view.showUseProtocolDialog()
        }
    }

    fun checkPermissions(activity: Activity) {
        PermissionUtils.permission("PHONE")
            .callback(object : PermissionUtils.FullCallback{
                // Denial and grant take the same path, so the permission result never blocks
                // startup: the app is initialized, then an ad is loaded if LoadconfUtils allows
                // it, else the screen goes to main.
                override fun onDenied(
                    permissionsDeniedForever: MutableList<String>,
                    permissionsDenied: MutableList<String>
                ) {
                    Log.e("==", "onDenied")
                    App.getInstance().initOnCreateMethod
                    App.getInstance().initOnCreate()
                    if (LoadconfUtils.showAd(view.getCurrentActivity())) {
                        view.loadSplashAd()
                    } else {
                        goToMain()
                    }
                }

                override fun onGranted(permissionsGranted: MutableList<String>) {
                    Log.e("==", "onGranted")
                    App.getInstance().initOnCreateMethod
                    App.getInstance().initOnCreate()
                    if (LoadconfUtils.showAd(view.getCurrentActivity())) {
                        view.loadSplashAd()
                    } else {
                        goToMain()
                    }
                }
            })
            .request()
    }

}
