/*
 * Adds setLoginInfo, the redraw callback the presenter calls after its requests, to the shared
 * view contract.
 */
package com.evtaro.andym.module.main.mine;

import com.seldarel.commonlib.mvp.ViewTemplate;

public interface AndymMineFragmentView extends ViewTemplate {
    void setLoginInfo();

}
