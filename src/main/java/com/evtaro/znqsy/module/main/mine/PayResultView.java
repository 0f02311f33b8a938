/*
 * Marker view contract for the payment result screen, adding nothing to ViewTemplate.
 */
package com.evtaro.znqsy.module.main.mine;

import com.seldarel.commonlib.mvp.ViewTemplate;

public interface PayResultView extends ViewTemplate {
}
