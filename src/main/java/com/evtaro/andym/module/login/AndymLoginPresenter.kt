/*
 * Drives the login flow in two steps. login() starts a third-party sign-in through LoginHelper
 * with this presenter as the listener. onSuccess then turns the returned UMengUser into an
 * OAuthLoginRequest for the server and shows a loading dialog while it runs. All three server
 * callbacks hide that dialog: success saves the user through UserManager and finishes the view,
 * and both failure paths show a toast.
 */
package com.evtaro.andym.module.login

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.LoginUser
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.umlibrary.login.LoginHelper
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl
import com.evtaro.znqsy.service.znqsy.request.OAuthLoginRequest
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.componentservice.helper.umeng.OnUMengLoginListener
import com.seldarel.componentservice.helper.umeng.UMengUser

/**
 *@FileName: com.evtaro.andym.module.login.AndymLoginPresenter.kt
 *
 * 登录页面 presenter
 */
class AndymLoginPresenter(andymLoginView: AndymLoginView) : AbstractPresenter<AndymLoginView>(andymLoginView), OnUMengLoginListener {
    override fun onError(error: String) {
    }

    override fun onCancel() {
    }

    fun login() {
        LoginHelper(view.currentActivity, 1, this).login()
    }

    override fun onSuccess(user: UMengUser, platformType: Int) {
        // Maps the gender to a request code: "女" becomes 2, "男" becomes 1, and any other value
        // becomes 0. For example, a user reporting "男" is sent with gender 1.
        var gender: Int
        when (user.gender) {
            "女" -> {
                gender = 2
            }
            "男" -> {
                gender = 1
            }
            else -> {
                gender = 0
            }
        }

        view.showLoadingDialog("登录中...", false)
        ZnqsyServiceImpl().oAuthLogin(mCompositeDisposable, OAuthLoginRequest(user.uid, user.name, user.iconUrl, gender, platformType), object : MovieBeanObserver<LoginUser>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<LoginUser>, bean: LoginUser) {
                super.onBusinessSuccess(response, bean)
                val userInfo = bean.uinfo
                // Copies the response token onto uinfo before saving, so the stored user object
                // carries the token along with the profile.
                userInfo.utoken = bean.utoken
                UserManager.getInstance(view.currentActivity).updateUser(bean.uinfo)
                // The dialog is hidden only after the user is saved, and finish() closes the login
                // screen once the whole login has succeeded.
                view.hideLoadingDialog()
                view.finish()
            }

            // Business errors and transport errors are handled the same way: the dialog is hidden,
            // the same toast is shown, and the page stays open for another attempt.
            override fun onBizError(response: MovieBaseResponse<LoginUser>?) {
                super.onBizError(response)
                view.hideLoadingDialog()
                ToastUtil.showMessage("登录失败")
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoadingDialog()
                ToastUtil.showMessage("登录失败");
            }
        })
    }

}
