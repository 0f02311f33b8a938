// Stand-in (replacement) for Walle's com.meituan.android.walle.WalleChannelReader, which the registry
// does not serve. Walle reads the channel from the APK signing block; a build here has no such block,
// so there is never a channel and the given default is returned.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
