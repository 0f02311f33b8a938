/*
 * Declares the banner callbacks of a home screen: show banner items, fall back to a default image,
 * and load a banner ad.
 */
package com.evtaro.andym.module.main.home;

import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.seldarel.commonlib.mvp.ViewTemplate;

import java.util.List;

public interface AndymHomeView extends ViewTemplate {
    void updateBanner(final List<BannerListBean> bannerData);

    void showDefaultView();

    void loadBannerAd();
}
