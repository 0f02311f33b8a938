package com.evtaro.znqsy.module.image.ninelattice;

import com.seldarel.commonlib.mvp.ViewTemplate;

/**
 * 全九宫格视图
 */

public interface NineLatticeView extends ViewTemplate {

}
