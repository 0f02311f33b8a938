// Stand-in for DKPlayer's com.dueeeke.videoplayer.util.L (the library is not served): the player's
// debug log.
package com.dueeeke.videoplayer.util;

import android.util.Log;

public final class L {

    private static final String TAG = "DKPlayer";

    private L() {
    }

    public static void d(String msg) {
        // This stub logs every message; the library logs only when its log setting is on.
        Log.d(TAG, msg);
    }
}
