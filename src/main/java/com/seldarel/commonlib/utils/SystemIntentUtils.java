package com.seldarel.commonlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a url to the system (dialer, sms, browser).
 */
public class SystemIntentUtils {

    /**
     * Opens url with the app that handles it: a "tel:" url in the dialer, others (e.g. "sms:") with
     * ACTION_VIEW. Nothing happens when no app handles it.
     */
    public static void toUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        // Only a tel: url goes to ACTION_DIAL, which opens the dialer with the number filled in
        // but does not call.
        Intent intent = new Intent("tel".equals(uri.getScheme()) ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, uri);
        // Without this check, startActivity would throw ActivityNotFoundException when no app
        // handles the url.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
