/*
 * Turns a third-party sign-in into an app session. login starts LoginHelper with this presenter as
 * its listener. onSuccess then posts the user's uid, name, icon, gender code and sign-in type to
 * the service. When the server accepts it, the returned user is saved and the login screen is
 * closed. A loading dialog covers the server call and is hidden on every outcome of that call.
 * Cancel and error from the sign-in step do nothing, and no dialog has been opened by then.
 */
package com.evtaro.znqsy.module.login

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.LoginUser
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.umlibrary.login.LoginHelper
import com.evtaro.znqsy.R
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl
import com.evtaro.znqsy.service.znqsy.request.OAuthLoginRequest
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.componentservice.helper.umeng.OnUMengLoginListener
import com.seldarel.componentservice.helper.umeng.UMengUser

class LoginPresenter(view : LoginView) : AbstractPresenter<LoginView>(view), OnUMengLoginListener{
    fun login(){
        LoginHelper(
            view.getCurrentActivity(),
            1,
            this
        ).login()
    }

    override fun onSuccess(user: UMengUser, type: Int) {
        // gender code for the request: 1 male, 2 female, 0 unknown
        var sex = 0
        // Any gender value other than the two matched strings keeps the code 0.
        when(user.gender){
            "男"-> sex = 1
            "女"-> sex = 2
        }

        view.showLoadingDialog(
            view.getCurrentActivity().getString(R.string.logging_in), false
        )
        ZnqsyServiceImpl().oAuthLogin(
            mCompositeDisposable,
            OAuthLoginRequest(
                user.uid,
                user.name,
                user.iconUrl,
                sex,
                type
            ),
            object : MovieBeanObserver<LoginUser>() {
                override fun onBusinessSuccess(
                    response: MovieBaseResponse<LoginUser>,
                    bean: LoginUser
                ) {
                    super.onBusinessSuccess(response, bean)

                    val loginUser = bean.uinfo
                    // loginUser is the same object as bean.uinfo, so the token copied here is part
                    // of the user passed to updateUser below.
                    loginUser.utoken = bean.utoken

                    UserManager.getInstance(view.getCurrentActivity()).updateUser(bean.uinfo)

                    view.hideLoadingDialog()

                    view.finish()
                }

                // Transport failures and business errors end the same way: the dialog is hidden
                // and a failure toast is shown, leaving the login screen open for a retry.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.hideLoadingDialog()
                    ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.login_toast_failure))
                }

                override fun onBizError(response: MovieBaseResponse<LoginUser>?) {
                    super.onBizError(response)
                    view.hideLoadingDialog()
                    ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.login_toast_failure))
                }
            }
        )
    }

    override fun onCancel() {
    }

    override fun onError(error: String) {
    }
}
