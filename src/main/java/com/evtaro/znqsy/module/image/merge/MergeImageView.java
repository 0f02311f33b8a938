/*
 * Marker view contract for the merge screen, declaring nothing beyond ViewTemplate.
 */
package com.evtaro.znqsy.module.image.merge;

import com.seldarel.commonlib.mvp.ViewTemplate;

public interface MergeImageView extends ViewTemplate {
}
