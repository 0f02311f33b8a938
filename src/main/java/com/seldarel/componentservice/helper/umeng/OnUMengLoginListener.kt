package com.seldarel.componentservice.helper.umeng

/**
 * Progress of a third-party (UMeng) sign-in.
 */
interface OnUMengLoginListener {

    /**
     * The authorisation has started.
     */
    fun onStart()

    /**
     * @param type the platform signed in with
     */
    fun onSuccess(user: UMengUser, type: Int)

    fun onCancel()

    fun onError(error: String)
}
