package com.seldarel.commonlib.utils.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.Utils;

/**
 * Toasts from any thread. Before {@link #init} the application found by utilcode is used.
 */
public class ToastUtil {

    private static Context sContext;

    public static void init(Context context) {
        // Storing the application context statically keeps no Activity alive.
        sContext = context.getApplicationContext();
    }

    private static Context getContext() {
        // Read when a toast is shown, so init may come after the first toast.
        return sContext != null ? sContext : Utils.getApp();
    }

    public static void showMessage(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(@StringRes int resId) {
        // The string is resolved on the calling thread; only the show itself may be posted.
        show(getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongMessage(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /**
     * Shown at once on the main thread; from another thread it is posted there.
     */
    private static void show(final String msg, final int duration) {
        // Toast needs a Looper thread, so calls from worker threads are posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(getContext(), msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), msg, duration).show();
                }
            });
        }
    }
}
