/*
 * Lets any object show a toast from String or Int through ToastUtil.
 */
package com.seldarel.commonlib.utils.ex

import com.seldarel.commonlib.utils.toast.ToastUtil

fun Any.toast(msg: String) {
    ToastUtil.showMessage(msg)
}

fun Any.toast(msg: Int) {
    ToastUtil.showMessage(msg)
}
