// Stand-in (replacement) for Tencent Bugly's com.tencent.bugly.Bugly. The real SDK is served, but its
// start contacts its remote service, replaces the JVM's uncaught-exception handler and leaves threads
// running, so this stand-in does nothing with what it is given.
package com.tencent.bugly;

import android.content.Context;

public final class Bugly {

    private Bugly() {
    }

    public static void init(Context context, String appId, boolean isDebug) {
    }

    public static void setAppChannel(Context context, String channel) {
    }
}
