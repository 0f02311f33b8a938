// Stand-in (replacement) for com.wagd.qhsz.ConfigSdk, a config SDK that is not served and of which
// nothing public is known. The app only initialises it and never reads anything back, so init does
// nothing.
package com.wagd.qhsz;

import android.content.Context;

public final class ConfigSdk {

    private ConfigSdk() {
    }

    public static void init(Context context, String appId, String appKey) {
        // Intentionally empty: there is no config service to register with.
    }
}
