/*
 * Screen callbacks that AndymMemberPresenter uses to hand over the price packages and the allowed
 * payment type codes.
 */
package com.evtaro.andym.module.main.mine;

import com.evtaro.znqsy.service.znqsy.response.PricelistInfoBean;
import com.seldarel.commonlib.mvp.ViewTemplate;

import java.util.List;

public interface AndymMemberView extends ViewTemplate {
    /**
     * 支付方式
     */
    void payType(List<Integer> payconf);

    void updateMemberComboPay(List<PricelistInfoBean.PriceItem> list);

}
