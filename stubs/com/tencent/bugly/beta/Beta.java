// Stand-in (replacement) for Tencent Bugly's upgrade module com.tencent.bugly.beta.Beta. The real SDK
// is served, but its upgrade check needs Bugly's remote service and does nothing observable here; this
// keeps the settings and records the calls (public static fields readable by tests), nothing else.
package com.tencent.bugly.beta;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class Beta {

    public static boolean canNotifyUserRestart;

    /** Activities on which an upgrade dialog may be shown. */
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();

    /** The object passed to the last installTinker call. */
    public static Object tinkerApplicationLike;

    /** How many times checkUpgrade() was called. */
    public static int checkUpgradeCount;

    private Beta() {
    }

    public static void installTinker(Object applicationLike) {
        tinkerApplicationLike = applicationLike;
    }

    /** No upgrade service here: the call is only counted. */
    public static void checkUpgrade() {
        checkUpgradeCount++;
    }
}
