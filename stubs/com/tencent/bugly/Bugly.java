// Stand-in (replacement) for Tencent Bugly's com.tencent.bugly.Bugly. The real SDK is served, but its
// start contacts its remote service, replaces the JVM's uncaught-exception handler and leaves threads
// running, so this stand-in only records what it is given.
package com.tencent.bugly;

import android.content.Context;

public final class Bugly {

    /** Values from the last init / setAppChannel calls, readable by tests. */
    public static String appId;
    public static boolean debug;
    public static String appChannel;
    public static boolean initialized;

    private Bugly() {
    }

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
        Bugly.debug = isDebug;
        Bugly.initialized = true;
    }

    public static void setAppChannel(Context context, String channel) {
        Bugly.appChannel = channel;
    }
}
