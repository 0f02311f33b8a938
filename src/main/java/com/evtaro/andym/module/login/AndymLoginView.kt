package com.evtaro.andym.module.login

import com.seldarel.commonlib.mvp.ViewTemplate

/**
 * 登录页面-view
 */
interface AndymLoginView : ViewTemplate {
}
