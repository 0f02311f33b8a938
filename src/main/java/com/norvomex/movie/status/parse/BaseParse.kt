/*
 * Defines how a content view inside its parent gets wrapped with a StatusLayout, which is then
 * returned.
 */
package com.norvomex.movie.status.parse

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norvomex.movie.status.StatusLayout

abstract class BaseParse(val contentView: View, val contentParent: ViewGroup, val context: Context) {

    abstract fun createStatusLayout(): StatusLayout

}
