package com.evtaro.znqsy.module.video.compression

import com.seldarel.commonlib.mvp.ViewTemplate

/**
 * Callbacks the compression presenter drives; updateProgress receives progress in the same scale as
 * the mute screen's dialog.
 */
interface VideoCompressionView : ViewTemplate {

    fun play(videoPath: String?)

    fun setCheckedLevel(level: Int)

    fun replay(videoPath: String?)

    fun updateProgress(progress: Int)

}
