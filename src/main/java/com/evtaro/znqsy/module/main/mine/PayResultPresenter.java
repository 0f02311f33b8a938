/*
 * Rechecks a payment with the server for the order number carried in the activity's intent, and
 * closes the result screen when the server reports it paid.
 */
package com.evtaro.znqsy.module.main.mine;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.evtaro.andym.module.main.mine.AndymMineFragment;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.CheckPayRequest;
import com.evtaro.znqsy.service.znqsy.response.CheckPayStatusBean;

import org.jetbrains.annotations.NotNull;

public class PayResultPresenter extends AbstractPresenter<PayResultView> {

    public PayResultPresenter(PayResultView view) {
        super(view);
    }

    /**
     * 检查支付状态
     */
    public void checkPay(){
        // Reads orderNo from the same intent that startActivity filled. If the extra is absent,
        // null goes into the request.
        String orderNo= getCurrentActivity().getIntent().getStringExtra("orderNo");
        // The dialog is shown before the request starts, and each of the three callbacks hides it.
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing),false);
        new ZnqsyServiceImpl().checkPay(mCompositeDisposable, new CheckPayRequest(orderNo),new MovieBeanObserver<CheckPayStatusBean>() {

            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<CheckPayStatusBean> response, @NotNull CheckPayStatusBean checkPayStatusBean) {
                super.onBusinessSuccess(response, checkPayStatusBean);
                view.hideLoadingDialog();
                //设置同步标志位  进入个人中心后 重新请求个人中心数据
                SyncServer.getInstance().setSyncUserInfo(false);
                // The screen closes only for a paid status, like its other exits asking the mine
                // tab to fetch the user again; otherwise the user stays and can check again.
                if(checkPayStatusBean.getPstatus()== CheckPayStatusBean.SUCCESS_PAY) {
                    AndymMineFragment.isUserRequest=true;
                    view.finish();
                }
            }

            @Override
            public void onBizError(MovieBaseResponse<CheckPayStatusBean> response) {
                super.onBizError(response);
                view.hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoadingDialog();
            }
        });
    }
}
