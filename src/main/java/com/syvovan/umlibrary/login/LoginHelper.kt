/*
 * Runs a third-party login. It checks that the target app is installed, asks UMShareAPI for the
 * user's platform profile, and turns the callback into OnUMengLoginListener events. Only type 1,
 * WeChat, is supported; any other type ends silently without calling the listener.
 */
package com.syvovan.umlibrary.login

import android.app.Activity

import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.componentservice.helper.umeng.OnUMengLoginListener
import com.seldarel.componentservice.helper.umeng.UMengUser
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginHelper(val activity: Activity,
                  val type: Int,
                  val listener: OnUMengLoginListener) {

    /**
     * Created on first use by isInstallApp and then reused for the profile request.
     */
    private val mUMShareAPI: UMShareAPI by lazy {
        UMShareAPI.get(activity)
    }

    fun login() {
        // If the app is not installed, a toast is shown and login stops here; the listener is not
        // told.
        if (!isInstallApp(type)) return
        val media: SHARE_MEDIA? = when (type) {
            1 -> {
                SHARE_MEDIA.WEIXIN
            }
            else -> null
        }
        if (media != null) getInfoFromThirdPart(media)
    }

    private fun getInfoFromThirdPart(platform: SHARE_MEDIA) {
        mUMShareAPI.getPlatformInfo(activity, platform, OnGetInfoAuthListener())
    }

    /**
     * 检测第三方app是否安装
     */
    private fun isInstallApp(type: Int): Boolean {
        return when (type) {
            1 -> {
                if (mUMShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    true
                } else {
                    ToastUtil.showMessage("请先安装微信客户端")
                    false
                }
            }
            else -> false
        }
    }

    inner class OnGetInfoAuthListener : UMAuthListener {

        override fun onStart(platform: SHARE_MEDIA?) {
            listener.onStart()
        }

        override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>) {
            // If any of uid, name, iconurl or gender is missing, the result is dropped and the
            // listener gets neither success nor error.
            val uid = data["uid"] ?: return
            val name = data["name"] ?: return
            val iconUrl = data["iconurl"] ?: return
            val gender = data["gender"] ?: return
            deal(uid, name, iconUrl, gender)
        }

        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
            listener.onCancel()
        }

        override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
            listener.onError("第三方授权失败(code:$action-$throwable)")
        }

        private fun deal(uid: String, name: String, iconUrl: String, gender: String) {
            // The original type is passed back so the listener knows which platform produced the
            // user.
            listener.onSuccess(UMengUser(uid, name, iconUrl, gender), type)
        }
    }
}
