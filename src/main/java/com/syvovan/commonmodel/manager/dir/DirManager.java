package com.syvovan.commonmodel.manager.dir;

import android.content.Context;

import java.io.File;

public class DirManager {

    /**
     * The HTTP cache directory, "network" inside the app's cache directory.
     */
    public static String getNetWorkCacheDir(Context context) {
        return new File(context.getCacheDir(), "network").getAbsolutePath();
    }
}
