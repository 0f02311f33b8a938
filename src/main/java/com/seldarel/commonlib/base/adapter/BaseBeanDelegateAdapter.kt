/*
 * Shows a single nullable bean as a one-item block. The count is 1 while bean is set and 0 when it
 * is null, and the item is laid out by a SingleLayoutHelper.
 */
package com.seldarel.commonlib.base.adapter

import android.content.Context
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper

abstract class BaseBeanDelegateAdapter<T>(context: Context) : BaseDelegateAdapter(context) {

    var bean: T? = null

    override fun getItemCount(): Int {
        return if (bean == null) {
            0
        } else {
            1
        }
    }

    open fun resetBean(bean: T?) {
        this.bean = bean
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }
}
