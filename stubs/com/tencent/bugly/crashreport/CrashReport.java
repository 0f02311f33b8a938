// Stand-in (replacement) for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport. The real SDK
// is served but not usable here (see com.tencent.bugly.Bugly); this ignores the flag it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {

    private CrashReport() {
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }
}
