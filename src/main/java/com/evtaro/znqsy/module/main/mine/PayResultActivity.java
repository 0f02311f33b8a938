/*
 * Shows the result of a payment the caller already knows, choosing a success or failure layout
 * from the boolean extra. On success, a user who is not logged in is asked to bind and can go to
 * login. On failure, a button asks PayResultPresenter to recheck the order, using the orderNo
 * extra that startActivity stores. The exits through its own buttons and through the login prompt
 * set AndymMineFragment.isUserRequest before finishing.
 */
package com.evtaro.znqsy.module.main.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.evtaro.andym.module.main.mine.AndymMineFragment;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.login.LoginActivity;
import com.seldarel.commonlib.dialog.SimpleConfirmDialog;
import com.seldarel.commonlib.utils.intent.IntentUtils;

public class PayResultActivity extends BaseActivityTemp<PayResultPresenter> implements View.OnClickListener,PayResultView {
    /**
     * btnCheckPay is shown only on the failure layout, where it starts a payment recheck.
     */
    private TextView txtPayResult,btnPayResult,btnCheckPay;
    private ImageView commonBack;
    private boolean result;

    /**
     * 在调用的activity中 已经拿到支付的结果
     * true 表示支付成功
     * false 表示支付失败
     * @param context
     * @param result
     * @param orderNo
     */
    public static void startActivity(Context context,boolean result,String orderNo){
        // setupView reads the "result" extra back and PayResultPresenter.checkPay reads "orderNo",
        // so renaming a key on one side breaks the other.
        Intent intent=new Intent(context,PayResultActivity.class);
        intent.putExtra("result",result);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected PayResultPresenter createPresenter() {
        return new PayResultPresenter(this);
    }

    @Override
    protected void findViews() {
        TextView commonTitle = findViewById(R.id.common_title);
        commonBack = findViewById(R.id.common_back);
        commonTitle.setText(getString(R.string.text_pay_result));
        txtPayResult=findViewById(R.id.txt_pay_result);
        btnPayResult=findViewById(R.id.btn_pay_result);
        btnPayResult.setOnClickListener(this);
        btnCheckPay=findViewById(R.id.btn_pay_result_success);
        btnCheckPay.setOnClickListener(this);
    }

    @Override
    protected void setupView() {
        // A missing result extra defaults to false, which shows the failure layout. This step
        // relies on the views already found in findViews.
        result=getIntent().getBooleanExtra("result",false);
        if(result){
            Drawable drawable= getResources().getDrawable(R.drawable.icon_pay_result_success);
            txtPayResult.setCompoundDrawablesWithIntrinsicBounds(null, drawable,null, null);
            txtPayResult.setText(getString(R.string.text_pay_success));
            btnPayResult.setText(getString(R.string.text_experience_now));
            // On success there is nothing left to recheck, so that button is hidden.
            btnCheckPay.setVisibility(View.GONE);

            //验证微信登录信息
            showBindWeChatDialog();
        }else{
            Drawable drawable = getResources().getDrawable(R.drawable.icon_pay_result_fail);
            txtPayResult.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            txtPayResult.setText(getString(R.string.text_pay_fail));
            btnPayResult.setText(getString(R.string.text_purchase));
            btnCheckPay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 验证微信登录信息
     */
    public void showBindWeChatDialog(){
        // The prompt appears only for a user who is not logged in. One statistics event is logged
        // when it is shown, and another for each button.
        if(!UserManager.Companion.getInstance(this).isLogin()){
            SimpleConfirmDialog binddialog = SimpleConfirmDialog.newInstance(new String[]{getString(R.string.text_bind_weixin_title),
                    getString(R.string.text_binding_weixin),getString(R.string.go_binding),getString(R.string.button_cancel)});
            binddialog.setBtnClickListener(new SimpleConfirmDialog.BtnClickListener() {
                @Override
                public void onPositive() {
                    //进入登录界面
                    IntentUtils.startActivity(PayResultActivity.this,LoginActivity.class);
                    // Because this screen is closed when login opens, coming back from login does
                    // not return to the payment result.
                    PayResultActivity.this.finish();
                    //是否发起用户信息请求
                    AndymMineFragment.isUserRequest=true;
                    StatisticsManager.Companion.statistics("appvideo_wm_31", null);
                }

                @Override
                public void onNegative() {
                    //忽略绑定
                    StatisticsManager.Companion.statistics("appvideo_wm_32", null);
                }
            });
            binddialog.show(getSupportFragmentManager(), PayResultActivity.class.getSimpleName());

            StatisticsManager.Companion.statistics("appvideo_wm_30", null);
        }
    }

    @Override
    protected void setListeners() {
        commonBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The main button and the back arrow both close the screen after setting the flag. Only
        // the recheck button keeps the screen open and hands off to the presenter.
        switch (v.getId()){
            case R.id.btn_pay_result:
                AndymMineFragment.isUserRequest=true;
                finish();
                break;
            case R.id.btn_pay_result_success:
                //检查支付状态
                getPresenter().checkPay();
                break;
            case R.id.common_back:
                //点击返回按钮 请求个人中心数据
                AndymMineFragment.isUserRequest=true;
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay_result;
    }
}
