/*
 * Operations the home screen's view offers: show banner data, fall back to the default image, or
 * load a banner ad.
 */
package com.evtaro.znqsy.module.main.home;

import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.seldarel.commonlib.mvp.ViewTemplate;

import java.util.List;

public interface HomeFragmentView extends ViewTemplate {

    void updateBanner(List<BannerListBean> datas);

    void loadBannerAd();

    void showDefaultView();

}
