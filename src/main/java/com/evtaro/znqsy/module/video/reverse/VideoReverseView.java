/*
 * Callbacks the reverse presenter uses to drive playback, progress and the reverse button.
 */
package com.evtaro.znqsy.module.video.reverse;

import com.seldarel.commonlib.mvp.ViewTemplate;

public interface VideoReverseView extends ViewTemplate {

    void play(String path);

    void replay(String path);

    void updateProgress(int progress);

    void setReverseEnable(boolean enable);
}
