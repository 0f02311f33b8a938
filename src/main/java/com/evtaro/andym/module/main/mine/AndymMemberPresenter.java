/*
 * Drives the membership purchase: it loads the price list, creates an order, pays it through
 * Alipay or WeChat, then asks the server whether the order was paid. init must run first, since it
 * creates the WeChat api that wxPay uses. createorderpay stores the order number in ordeNo, which
 * checkPaySuccess later queries. Alipay results come back on mHandler from a worker thread. WeChat
 * payment instead sets the static payStatus, and the next onResume starts the check.
 */
package com.evtaro.andym.module.main.mine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ObjectUtils;
import com.syvovan.commonmodel.model.PayResult;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.module.main.mine.PayResultActivity;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.CheckPayRequest;
import com.evtaro.znqsy.service.znqsy.request.CreateorderPayRequest;
import com.evtaro.znqsy.service.znqsy.request.GetpricelistRequest;
import com.evtaro.znqsy.service.znqsy.response.CheckPayStatusBean;
import com.evtaro.znqsy.service.znqsy.response.CreateorderPayBean;
import com.evtaro.znqsy.service.znqsy.response.PricelistInfoBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 会员开通
 */
public class AndymMemberPresenter extends AbstractPresenter<AndymMemberView> {

    /**
     * Message what value for Alipay results; the handler ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String ordeNo;
    /**
     * Static, so it is shared by all presenter instances; true means a WeChat request was sent and
     * not yet checked.
     */
    public static boolean payStatus;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        // 向服务器确认支付结果
                        checkPaySuccess();

                    } else {
                        // For any other status the memo from the result is shown and no server
                        // check is made.
                        Toast.makeText(view.getCurrentActivity(), payResult.getMemo(), Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    private IWXAPI api;

    public AndymMemberPresenter(AndymMemberView view) {
        super(view);
    }

    /**
     * 初始化，创建微信API并获取数据
     */
    public void init() {
        // Created before the price-list request so the api is ready when wxPay runs after a later
        // order.
        api = WXAPIFactory.createWXAPI(view.getCurrentActivity(), "YOUR_WX_APP_ID");

        new ZnqsyServiceImpl().getPricelist(mCompositeDisposable, new GetpricelistRequest(), new MovieSimpleBeanObserver<PricelistInfoBean>(this) {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<PricelistInfoBean> response, @NotNull PricelistInfoBean bean) {
                super.onBusinessSuccess(response, bean);
                List<Integer> payconf = bean.getPayconf();
                List<PricelistInfoBean.PriceItem> pricelist = bean.getPricelist();
                // Packages are passed first, so mProid is set before the payment radio buttons are
                // shown and checked.
                view.updateMemberComboPay(pricelist);
                view.payType(payconf);
            }

            @Override
            public void onBizError(MovieBaseResponse<PricelistInfoBean> response) {
                super.onBizError(response);
                // Both failure paths only hide the loading dialog; the screen keeps whatever it
                // already showed.
                view.hideLoadingDialog();

            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                view.hideLoadingDialog();

            }
        });
    }


    /**
     * 创建订单，调去不同支付
     */
    public void createorderpay(int proid, int ptype) {
        // Every callback below hides this dialog again, including the error paths.
        view.showLoadingDialog("支付中...", false);
        new ZnqsyServiceImpl().createOrderPay(mCompositeDisposable, new CreateorderPayRequest(proid, ptype), new MovieBeanObserver<CreateorderPayBean>() {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<CreateorderPayBean> response, @NotNull CreateorderPayBean bean) {
                super.onBusinessSuccess(response, bean);
                view.hideLoadingDialog();

                // Stored before paying so checkPaySuccess can query this order once payment
                // returns.
                ordeNo = bean.getOrderno();
                // Only ptype 2 selects Alipay. Ptype 1, and any other value including 0, takes the
                // WeChat path, which first checks that the WeChat client is installed.
                if (ptype == 2) {
                    alipay(bean.getAlinfo().getPaystr());
                } else {
                    boolean isInstall = UMShareAPI.get(view.getCurrentActivity()).isInstall(view.getCurrentActivity(), SHARE_MEDIA.WEIXIN);
                    if (!isInstall) {
                        Toast.makeText(view.getCurrentActivity(), "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                    } else {
                        wxPay(bean.getWxinfo());
                    }
                }
            }

            @Override
            public void onBizError(MovieBaseResponse<CreateorderPayBean> response) {
                super.onBizError(response);
                view.hideLoadingDialog();

            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                view.hideLoadingDialog();

            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo 后台传过来的支付所需要的所有内容
     */
    private void alipay(String orderInfo) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(view.getCurrentActivity());
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread
                // and hands the result map to mHandler.
                Map<String, String> result = payTask.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        /**
         * 在子线程中调用，结果通过Handler回到主线程
         */
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * 微信支付
     */
    private void wxPay(CreateorderPayBean.WXInfo wxinfo) {
        // Every field of the request comes from the server's wxinfo; the client only copies them
        // across.
        PayReq req = new PayReq();
        req.appId = wxinfo.getAppid();
        req.partnerId = wxinfo.getPartnerid();
        req.prepayId = wxinfo.getPrepayid();
        req.nonceStr = wxinfo.getNoncestr();
        req.timeStamp = wxinfo.getTimestamp();
        req.packageValue = wxinfo.getPkgnameval();
        req.sign = wxinfo.getSign();
        api.sendReq(req);
        // Set after sendReq so that coming back to the activity triggers checkPaySuccess from
        // onResume.
        payStatus = true;
    }


    /**
     * 从微信支付返回后，向服务器查询支付状态
     */
    @Override
    public void onResume() {
        super.onResume();
        // Without a pending WeChat request, resuming does nothing here.
        if (payStatus) {
            checkPaySuccess();
        }
    }

    /**
     * 检测支付是否成功
     */
    private void checkPaySuccess() {
        // No order number means this presenter has created no order, so there is nothing to check.
        if (ObjectUtils.isEmpty(ordeNo)) return;
        view.showLoadingDialog("处理中...", false);
        new ZnqsyServiceImpl().checkPay(mCompositeDisposable, new CheckPayRequest(ordeNo), new MovieBeanObserver<CheckPayStatusBean>() {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<CheckPayStatusBean> response, @NotNull CheckPayStatusBean bean) {
                super.onBusinessSuccess(response, bean);
                // Cleared in the success, business-error and network-error paths alike, so a later
                // onResume does not query again.
                payStatus = false;
                view.hideLoadingDialog();
                // Only a paid status opens the success page and closes this screen. Any other
                // status opens the result page as failed and stays here.
                if (bean.getPstatus() == CheckPayStatusBean.SUCCESS_PAY) {
                    PayResultActivity.startActivity(view.getCurrentActivity(), true, ordeNo);
                    getCurrentActivity().finish();
                } else {
                    PayResultActivity.startActivity(view.getCurrentActivity(), false, ordeNo);
                }
                // User info is fetched again after every answered check, whether paid or not; the
                // two error paths skip this.
                SyncServer.getInstance().setSyncUserInfo(false);
                //重新获取用户信息
                SyncServer.getInstance().getUinfo();
            }

            @Override
            public void onBizError(MovieBaseResponse<CheckPayStatusBean> response) {
                super.onBizError(response);
                payStatus = false;
                view.hideLoadingDialog();
                PayResultActivity.startActivity(view.getCurrentActivity(), false, ordeNo);

            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                payStatus = false;
                view.hideLoadingDialog();
                PayResultActivity.startActivity(view.getCurrentActivity(), false, ordeNo);
            }
        });
    }
}
