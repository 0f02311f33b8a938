/*
 * Backs the account screen: it fetches the price list and the current user from the service and
 * carries out logout and account removal. Each request is added to the inherited
 * mCompositeDisposable, and successes report back through view.setLoginInfo, which reads datas and
 * the user stored in UserManager. Logout and removal both first remove the WeChat authorization
 * through UMShareAPI. Only when that completes is the server logout request sent, after which the
 * local user is exited and the screen redrawn. An empty-result logout also starts getUinfo to load
 * any user the server then returns.
 */
package com.evtaro.andym.module.main.mine;

import com.blankj.utilcode.util.ObjectUtils;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver;
import com.evtaro.andym.R;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.GetUinfoRequest;
import com.evtaro.znqsy.service.znqsy.request.GetpricelistRequest;
import com.evtaro.znqsy.service.znqsy.request.LogoutRequest;
import com.evtaro.znqsy.service.znqsy.response.PricelistInfoBean;
import com.evtaro.znqsy.service.znqsy.response.ResponseSuccessBean;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Implements UMAuthListener so the presenter itself can be the callback for logout's authorization
 * removal.
 */
public class AndymMinePresenter extends AbstractPresenter<AndymMineFragmentView> implements UMAuthListener {
    /**
     * Public and read directly by the fragment; empty until init succeeds, then replaced by the
     * returned list.
     */
    public List<PricelistInfoBean.PriceItem> datas = new ArrayList<>();

    public AndymMinePresenter(AndymMineFragmentView view) {
        super(view);
    }

    public void logout() {
        // Only onComplete below continues the logout; onError and onCancel are empty, so a failed
        // or cancelled authorization removal sends no request and leaves the user as is.
        UMShareAPI.get(view.getCurrentActivity()).deleteOauth(view.getCurrentActivity(), SHARE_MEDIA.WEIXIN, this);


    }

    public void init() {
        new ZnqsyServiceImpl().getPricelist(mCompositeDisposable,new GetpricelistRequest(),new MovieSimpleBeanObserver<PricelistInfoBean>(this,false){
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<PricelistInfoBean> response, @NotNull PricelistInfoBean data) {
                super.onBusinessSuccess(response, data);
                // The list is replaced whole; the fragment checks it with isNotEmpty before
                // reading item 0, which also covers a null list.
                datas = data.getPricelist();
                // Redraw so the lowest-price line picks up the new first item.
                view.setLoginInfo();

            }

            @Override
            public void onBizError(MovieBaseResponse<PricelistInfoBean> response) {
                super.onBizError(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    public void getUinfo(){
        new ZnqsyServiceImpl().getUinfo(mCompositeDisposable, new GetUinfoRequest(), new MovieBeanObserver<User>() {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<User> response, @NotNull User user) {
                super.onBusinessSuccess(response, user);
                // An empty user leaves both the stored user and the screen unchanged.
                if(ObjectUtils.isNotEmpty(user)){
                    // Stored before the redraw because setLoginInfo reads the user from
                    // UserManager, not from this argument.
                    UserManager.Companion.getInstance(view.getCurrentActivity()).updateUser(user);
                    // Marks user info as synced; the empty-result logout path sets it back to
                    // false before it refetches.
                    SyncServer.getInstance().setSyncUserInfo(true);
                    view.setLoginInfo();
                }

            }

            @Override
            public void onBusinessSuccessEmptyResult(@NotNull MovieBaseResponse<User> response) {
                super.onBusinessSuccessEmptyResult(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onBizError(MovieBaseResponse<User> response) {
                super.onBizError(response);
            }
        });
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
        // Shown before the request; each of the four observer branches below hides it, so no
        // outcome leaves it on screen.
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.logouting_in),false);
        new ZnqsyServiceImpl().logout(mCompositeDisposable, new LogoutRequest(), new MovieBeanObserver<ResponseSuccessBean>() {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<ResponseSuccessBean> response, @NotNull ResponseSuccessBean responseSuccessBean) {
                super.onBusinessSuccess(response, responseSuccessBean);
                view.hideLoadingDialog();
                // The stored user is exited before the redraw, since setLoginInfo reads
                // UserManager.
                UserManager.Companion.getInstance(view.getCurrentActivity()).exit();
                view.setLoginInfo();
            }

            @Override
            public void onBusinessSuccessEmptyResult(@NotNull MovieBaseResponse<ResponseSuccessBean> response) {
                super.onBusinessSuccessEmptyResult(response);
                view.hideLoadingDialog();
                UserManager.Companion.getInstance(view.getCurrentActivity()).exit();
                // Unlike the plain success branch, an empty result also resets the sync flag and
                // calls getUinfo, whose success stores any returned user and redraws again.
                view.setLoginInfo();
                //判断需不需要发送请求到znqsy 更新用户资料
                SyncServer.getInstance().setSyncUserInfo(false);
                getUinfo();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors only hide the dialog; the stored user is kept.
                view.hideLoadingDialog();
            }

            @Override
            public void onBizError(MovieBaseResponse<ResponseSuccessBean> response) {
                super.onBizError(response);
                view.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {

    }

    public void unreg(){
        // Same chain as logout but with its own listener and loading text; here too only
        // onComplete continues, and error or cancel does nothing.
        UMShareAPI.get(view.getCurrentActivity()).deleteOauth(view.getCurrentActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                view.showLoadingDialog(view.getCurrentActivity().getString(R.string.unreg_logouting_in), false);
                new ZnqsyServiceImpl().logout(mCompositeDisposable, new LogoutRequest(), new MovieBeanObserver<ResponseSuccessBean>() {
                    @Override
                    public void onBusinessSuccess(@NotNull MovieBaseResponse<ResponseSuccessBean> response, @NotNull ResponseSuccessBean responseSuccessBean) {
                        super.onBusinessSuccess(response, responseSuccessBean);
                        view.hideLoadingDialog();
                        UserManager.Companion.getInstance(view.getCurrentActivity()).exit();
                        view.setLoginInfo();
                    }

                    @Override
                    public void onBusinessSuccessEmptyResult(@NotNull MovieBaseResponse<ResponseSuccessBean> response) {
                        super.onBusinessSuccessEmptyResult(response);
                        view.hideLoadingDialog();
                        UserManager.Companion.getInstance(view.getCurrentActivity()).exit();
                        view.setLoginInfo();
                        // As in logout, only the empty-result branch resets the sync flag and
                        // refetches the user.
                        SyncServer.getInstance().setSyncUserInfo(false);
                        getUinfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onBizError(MovieBaseResponse<ResponseSuccessBean> response) {
                        super.onBizError(response);
                        // Business errors, like network errors, only hide the dialog and keep the
                        // stored user.
                        view.hideLoadingDialog();
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });

    }

}
