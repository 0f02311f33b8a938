package com.evtaro.znqsy.utils;

import android.content.Context;

import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.LoadconfRequest;
import com.evtaro.znqsy.service.znqsy.response.LoadconfBean;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;

import org.jetbrains.annotations.NotNull;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The server configuration (api/sys/loadconf). The fetch stores the ad switch; showAd answers
 * from the stored value, so every ad slot follows the last configuration received.
 */
public class LoadconfUtils {

    private static final String KEY_SHOW_AD = "loadconf_showad";

    /**
     * False until a configuration with showad == 1 has been stored.
     */
    public static boolean showAd(Context context) {
        // The default of 0 keeps ads off until the first successful fetch.
        return (int) SPUtil.get(context, KEY_SHOW_AD, 0) == 1;
    }

    /**
     * Fetches the configuration and stores its ad switch; a failed fetch keeps the stored value.
     */
    public static void loadconf(final Context context, CompositeDisposable disposable) {
        new ZnqsyServiceImpl().loadconf(disposable, new LoadconfRequest(), new MovieBeanObserver<LoadconfBean>() {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<LoadconfBean> response, @NotNull LoadconfBean bean) {
                // Calling super first keeps the observer's own success handling.
                super.onBusinessSuccess(response, bean);
                // The value is stored as received, so a later 0 turns ads off again.
                SPUtil.set(context, KEY_SHOW_AD, bean.getShowad());
            }
        });
    }
}
