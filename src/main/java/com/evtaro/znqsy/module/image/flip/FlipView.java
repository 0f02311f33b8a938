/*
 * Marker view contract for the flip screen, adding nothing to ViewTemplate.
 */
package com.evtaro.znqsy.module.image.flip;

import com.seldarel.commonlib.mvp.ViewTemplate;

public interface FlipView extends ViewTemplate {
}
