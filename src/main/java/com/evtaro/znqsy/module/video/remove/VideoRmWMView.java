/*
 * Screen operations the presenter calls to play results, toggle the selection box and report
 * processing progress.
 */
package com.evtaro.znqsy.module.video.remove;

import com.seldarel.commonlib.mvp.ViewTemplate;

/**
 * 视频去水印页面的视图接口
 */
public interface VideoRmWMView extends ViewTemplate{

    void play(String url);
    void replay(String url);
    void setCutViewEnable(boolean enable);
    void updateProgress(int progress);
}
