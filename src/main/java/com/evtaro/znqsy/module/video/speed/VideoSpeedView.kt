package com.evtaro.znqsy.module.video.speed

import com.seldarel.commonlib.mvp.ViewTemplate

interface VideoSpeedView : ViewTemplate {
    fun play(videoPath: String?)
    fun replay(videoPath: String?)
    /**
     * Gets progress in the range 0 to 1000.
     */
    fun updateProgress(progress: Int)
}
