package com.evtaro.znqsy.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The manifest's application. Tinker builds the delegate {@link App} with its launch parameters
 * and forwards onBaseContextAttached and onCreate to it.
 */
public class ZnqsyApplication extends TinkerApplication {
    public ZnqsyApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.evtaro.znqsy.app.App");
    }
}
