/*
 * Static helpers for starting activities from a Context, an Activity or a Fragment, with or
 * without a request code. The Class- and action-based overloads build their Intent through
 * getIntent, which attaches a Bundle of extras through putBundle only when one is given. Overloads
 * taking a ready Intent pass it through unchanged. Fragment overloads take the Context from the
 * fragment, so the fragment must be attached when they are called. A separate pair of methods
 * checks for an installed package by scanning the device's installed package list.
 */
package com.seldarel.commonlib.utils.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

public class IntentUtils {
    /**
     * @param context 上下文对象
     * @param clazz   Activity的Class对象
     * @param bundle  需要传递的参数，可为空
     * @return 返回一个intent
     */
    public static Intent getIntent(Context context, Class clazz, Bundle bundle) {
        // Explicit intent: the component is the given class inside the context's own package.
        Intent intent = new Intent(context, clazz);
        return putBundle(intent, bundle);
    }

    /**
     * @return 返回一个无数据的intent
     */
    public static Intent getIntent(Context context, Class clazz) {
        return getIntent(context, clazz, null);
    }

    /**
     * @param action
     * @param bundle 传递的数据，可为空
     * @return 返回一个跳转Action的Intent
     */
    public static Intent getIntent(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        // putBundle adds to the same Intent instance, so its return value is not needed here.
        putBundle(intent, bundle);
        return intent;
    }

    public static Intent getIntent(String action) {
        return new Intent(action);
    }

    /**
     * @param intent
     * @param bundle 若捆绑包存在   则放入
     * @return
     */
    @NonNull
    private static Intent putBundle(Intent intent, Bundle bundle) {
        // With a null bundle the intent is returned without extras rather than failing.
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * 普通Activity跳转
     *
     * @param context
     * @param intent
     */
    public static void startActivity(Context context, Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK is not added here, so a caller passing a non-Activity context
        // must set it on the intent itself.
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class clazz) {
        context.startActivity(getIntent(context, clazz));
    }

    public static void startActivity(Context context, Class clazz, Bundle bundle) {
        context.startActivity(getIntent(context, clazz, bundle));
    }


    /**
     * @param activity
     * @param intent
     * @param requestCode 请求码
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class clazz, int requestCode) {
        activity.startActivityForResult(getIntent(activity, clazz), requestCode);
    }

    public static void startActivityForResult(Activity activity, Class clazz, Bundle bundle, int requestCode) {
        activity.startActivityForResult(getIntent(activity, clazz, bundle), requestCode);
    }

    /**
     * @param activity
     * @param fragment
     * @param clazz
     * @param bundle
     * @param requestCode 请求码，结果回调到fragment
     */
    public static void startActivityForResult(Activity activity, Fragment fragment, Class clazz, Bundle bundle, int requestCode) {
        // Started through the fragment, so the result arrives in the fragment's onActivityResult;
        // the activity only supplies the Context for the intent.
        fragment.startActivityForResult(getIntent(activity, clazz, bundle), requestCode);
    }

    /**
     * @param fragment
     * @param clazz    Fragment跳转Activity
     */
    public static void startActivity(Fragment fragment, Class clazz) {
        // getContext() is null while the fragment is detached, so call this only while it is
        // attached.
        fragment.startActivity(getIntent(fragment.getContext(), clazz));
    }

    public static void startActivityForResult(Fragment fragment, Class clazz, Bundle bundle) {
        // Launches through startActivity, so no request code is sent and no result comes back to
        // the fragment.
        fragment.startActivity(getIntent(fragment.getContext(), clazz, bundle));
    }

    public static void startActivityForResult(Fragment fragment, Class clazz, int requestCode) {
        fragment.startActivityForResult(getIntent(fragment.getContext(), clazz), requestCode);
    }

    public static void startActivityForResult(Fragment fragment, Class clazz, Bundle bundle, int requestCode) {
        fragment.startActivityForResult(getIntent(fragment.getContext(), clazz, bundle), requestCode);
    }

    /**
     * 是否安装了微信
     */
    public static boolean judgeInstallWeChat(Context context) {
        // Delegates to judgeInstallApp with one fixed package name.
        return judgeInstallApp(context, "com.tencent.mm");
    }

    /**
     * 判断应用是否安装
     */
    public static boolean judgeInstallApp(Context context, String packageName) {
        // Flags of 0 ask only for basic PackageInfo. The loop compares package names exactly and
        // returns on the first match. It returns false when the list is null or nothing matches.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
