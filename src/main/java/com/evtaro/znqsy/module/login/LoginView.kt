/*
 * Login screen view contract; adds nothing beyond ViewTemplate's methods.
 */
package com.evtaro.znqsy.module.login

import com.seldarel.commonlib.mvp.ViewTemplate

interface LoginView : ViewTemplate{
}
