/*
 * Marker view contract extending ViewTemplate; declares no methods of its own.
 */
package com.evtaro.znqsy.module.video.add;

import com.seldarel.commonlib.mvp.ViewTemplate;

public interface VideoAddWMView extends ViewTemplate {

}
