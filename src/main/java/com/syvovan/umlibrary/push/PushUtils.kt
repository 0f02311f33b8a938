/*
 * onAppStart takes the starting activity and runs no code.
 */
package com.syvovan.umlibrary.push

import android.app.Activity

class PushUtils {
    companion object{


        fun onAppStart(activity: Activity) {
        }
    }

}
