/*
 * Callbacks VideoRMSoundPresenter uses to drive playback, progress and the removal button.
 */
package com.evtaro.znqsy.module.video.nosound

import com.seldarel.commonlib.mvp.ViewTemplate

interface VideoRMSoundView : ViewTemplate {

    fun play(videoPath: String?)

    fun replay(videoPath: String?)

    fun updateProgress(progress: Int)

    fun setRMSoundEnable(enable: Boolean)

}
