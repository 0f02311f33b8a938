// Stand-in (replacement) for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport. The real SDK
// is served but not usable here (see com.tencent.bugly.Bugly); this only records the flag it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {

    /** Value of the last setIsDevelopmentDevice call, readable by tests. */
    public static boolean isDevelopmentDevice;

    private CrashReport() {
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        CrashReport.isDevelopmentDevice = isDevelopmentDevice;
    }
}
