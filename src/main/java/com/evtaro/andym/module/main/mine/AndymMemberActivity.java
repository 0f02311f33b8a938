/*
 * Lets the user pick a membership price package and a payment type, then asks the presenter to
 * create and pay an order. On setup the loading helper's callback calls AndymMemberPresenter.init.
 * Its result comes back through updateMemberComboPay, which fills the adapter and takes the
 * default package id, and payType, which shows only the payment options the server allows. The
 * adapter reports taps through clickMemberCombo, which replaces mProid. The pay button reads the
 * checked radio button into ptype and sends both values to createorderpay.
 */
package com.evtaro.andym.module.main.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.evtaro.andym.R;
import com.evtaro.znqsy.service.znqsy.response.PricelistInfoBean;
import com.seldarel.commonlib.mvp.loadingView.AutoBeanHelper;

import java.util.List;

/**
 * 会员开通页面
 */
public class AndymMemberActivity extends BaseActivityTemp<AndymMemberPresenter> implements AndymMemberView, View.OnClickListener, AndymMemberComboAdapter.MyClickListener {

    private RecyclerView priceRecycler;//列表
    private RadioGroup selectPayType;//选中支付方式
    private RadioButton selectPayTypeWeixin,selectPayTypeAlipay;//选中微信和支付宝
    private AndymMemberComboAdapter adapter;
    private TextView btnSelectPay,txtPayTypeWeixin,txtPayTypeAlipay;//支付按钮
    /**
     * Product id sent with the order. It is set from the item flagged isdefault==1 on load and
     * from each adapter tap, and stays 0 until either happens.
     */
    private int mProid;//当前支付的是哪一条实体
    private ImageView commonBack;

    /**
     * 0、未开通支付，1微信支付，2 支付宝支付
     * */
    private int ptype=0;

    public static void startActivity(Context context){
        context.startActivity(new Intent(context,AndymMemberActivity.class));
    }


    @Override
    protected AndymMemberPresenter createPresenter() {
        return new AndymMemberPresenter(this);
    }

    @Override
    protected void findViews() {
        TextView commonTitle = findViewById(R.id.common_title);
        commonBack = findViewById(R.id.common_back);

        commonTitle.setText(getString(R.string.item_member));

        selectPayType = findViewById(R.id.select_pay_type);
        btnSelectPay=findViewById(R.id.btn_select_pay);

        txtPayTypeWeixin=findViewById(R.id.txt_pay_type_weixin);
        txtPayTypeAlipay=findViewById(R.id.txt_pay_type_alipay);

        selectPayTypeWeixin = findViewById(R.id.select_pay_type_weixin);
        selectPayTypeAlipay = findViewById(R.id.select_pay_type_alipay);

        // Registering this activity as the adapter's listener is what keeps mProid in step with
        // the highlighted row.
        adapter = new AndymMemberComboAdapter(this);
        adapter.setListener(this);
        priceRecycler=findViewById(R.id.price_recycler);
        priceRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        priceRecycler.setAdapter(adapter);
    }
    @Override
    protected void setupView() {
        StatisticsManager.Companion.statistics("appvideo_wm_23",null);

       // The helper wraps the cl layout; its getDataFromServer callback is where the first
       // price-list request is started through the presenter.
       new AutoBeanHelper<>(this,findViewById(R.id.cl), new AutoBeanHelper.OnAutoBeanHelperListener() {
            @Override
            public void getDataFromServer() {
                getPresenter().init();
            }
        }).setAutoGetData(true).create();

    }

    @Override
    protected void setListeners() {
        commonBack.setOnClickListener(this);
        btnSelectPay.setOnClickListener(this);
        txtPayTypeWeixin.setOnClickListener(this);
        txtPayTypeAlipay.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.andym_activity_member;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_back:
               finish();
                break;
            // Tapping the text label next to a radio button checks that button through the group,
            // so only one payment type stays checked.
            case R.id.txt_pay_type_weixin:
                selectPayType.check(R.id.select_pay_type_weixin);
                break;
            case R.id.txt_pay_type_alipay:
                selectPayType.check(R.id.select_pay_type_alipay);
                break;
            case R.id.btn_select_pay:
                // The checked button is mapped to ptype: Alipay gives 2 and WeChat gives 1. With
                // no button checked neither branch runs and ptype keeps its current value, which
                // is 0 before any choice.
                int checkedRadioButtonId = selectPayType.getCheckedRadioButtonId();
                if(checkedRadioButtonId== R.id.select_pay_type_alipay){
                    ptype = 2;
                }else if(R.id.select_pay_type_weixin==checkedRadioButtonId){
                    ptype = 1;
                }
                getPresenter().createorderpay(mProid,ptype);
                break;

        }
    }

    @Override
    public void payType(List<Integer> payconf) {
        // Each payment type has both a label and a radio button whose visibility is switched
        // together. Only codes 1 and 2 are handled; a non-empty list with neither code leaves the
        // views as they are. When both codes are allowed, WeChat is checked by default.
        if(ObjectUtils.isEmpty(payconf)){//都不支持
            txtPayTypeWeixin.setVisibility(View.GONE);
            txtPayTypeAlipay.setVisibility(View.GONE);
            selectPayTypeWeixin.setVisibility(View.GONE);
            selectPayTypeAlipay.setVisibility(View.GONE);
        }else{
            if(payconf.contains(1)&&payconf.contains(2)){//都支持
                txtPayTypeWeixin.setVisibility(View.VISIBLE);
                txtPayTypeAlipay.setVisibility(View.VISIBLE);
                selectPayTypeWeixin.setVisibility(View.VISIBLE);
                selectPayTypeAlipay.setVisibility(View.VISIBLE);
                selectPayType.check(R.id.select_pay_type_weixin);
            }else if(payconf.contains(1)){//只支持微信
                txtPayTypeWeixin.setVisibility(View.VISIBLE);
                txtPayTypeAlipay.setVisibility(View.GONE);
                selectPayTypeWeixin.setVisibility(View.VISIBLE);
                selectPayTypeAlipay.setVisibility(View.GONE);
                selectPayType.check(R.id.select_pay_type_weixin);
            }else if(payconf.contains(2)){//只支持支付宝
                txtPayTypeWeixin.setVisibility(View.GONE);
                txtPayTypeAlipay.setVisibility(View.VISIBLE);
                selectPayTypeWeixin.setVisibility(View.GONE);
                selectPayTypeAlipay.setVisibility(View.VISIBLE);
                selectPayType.check(R.id.select_pay_type_alipay);
            }
        }
    }

    @Override
    public void updateMemberComboPay(List<PricelistInfoBean.PriceItem> list) {
        // If several items have isdefault==1, the last one in the list wins; if none does, mProid
        // is unchanged. An empty or null list leaves the adapter's old rows in place.
        if(ObjectUtils.isNotEmpty(list)){
            for(PricelistInfoBean.PriceItem priceItem :list){
                if(priceItem.getIsdefault()==1){
                    mProid=priceItem.getProid();
                }
            }
            adapter.updateComboData(list);
        }
    }

    /**
     * Called by the adapter after it has moved the selected flag to the tapped row.
     */
    @Override
    public void clickMemberCombo(int proid) {
        this.mProid=proid;
    }
}
