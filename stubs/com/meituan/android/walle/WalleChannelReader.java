// Stand-in (replacement) for Walle's com.meituan.android.walle.WalleChannelReader, which the registry
// does not serve. Walle reads the channel from the APK signing block; a build here has no such block,
// so the channel is read from the application's manifest meta-data "channel" instead, falling back to
// the given default.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class WalleChannelReader {

    private static final String CHANNEL_KEY = "channel";

    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object channel = metaData.get(CHANNEL_KEY);
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Own package; cannot happen in practice. Fall back to the default.
        }
        return defaultChannel;
    }
}
