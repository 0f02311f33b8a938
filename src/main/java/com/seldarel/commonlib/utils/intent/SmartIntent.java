/*
 * Fluent builder that collects a launch target, data, extras, flags, shared-element pairs and
 * pre-launch filters, then starts an Activity on go or goResult. The target is a Class, a class
 * name or an action. Setters write into fields and a shared Bundle and return this, so calls chain
 * in any order before launching. Both launch methods first run each filter in insertion order; the
 * first one returning true cancels the launch. The private startActivity then builds the Intent,
 * and silently gives up if nothing resolves it or no target was set. judgeStartType chooses a
 * shared-element transition only when pairs exist and the context is an Activity. With a request
 * code, the result goes to the fragment set through setFragment if there is one, otherwise to the
 * Activity.
 */
package com.seldarel.commonlib.utils.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SmartIntent {
    private String className;
    private String action;
    private Fragment mFragment;
    private Uri data;
    private Class clazz;
    /**
     * Extras collect here and are copied into the Intent at launch; putting a key again overwrites
     * the earlier value.
     */
    private Bundle bundle = new Bundle();
    private Context context;
    /**
     * Run before every launch; each one receives this builder.
     */
    private List<IvyIntentFilter> filters = new ArrayList<>();
    /**
     * Each entry is OR-ed into the Intent at launch.
     */
    private List<Integer> flags = new ArrayList<>();
    /**
     * Shared views and their transition names; non-empty only matters when the context is an
     * Activity.
     */
    private List<Pair<View, String>> mPairs = new ArrayList<>();
    /**
     * Sentinel meaning a plain start with no result; goResult rejects negatives, so a real request
     * code never equals it.
     */
    private static final int NO_REQUEST_CODE = -1;

    public SmartIntent(Context context) {
        this.context = context;
    }

    public SmartIntent putInt(@NonNull String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public SmartIntent putDouble(@NonNull String key, double value) {
        bundle.putDouble(key, value);
        return this;
    }

    public SmartIntent putString(@NotNull String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public SmartIntent putFloat(@NotNull String key, float value) {
        bundle.putFloat(key, value);
        return this;
    }

    public SmartIntent putParcelable(@NotNull String key, Parcelable parcelable) {
        bundle.putParcelable(key, parcelable);
        return this;
    }

    public Parcelable getParcelable(@NotNull String key) {
        // Reads back a value previously put on this builder; an absent key yields null.
        return bundle.getParcelable(key);
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }

    public SmartIntent putStringArrayList(@NotNull String key, ArrayList<String> list){
        bundle.putStringArrayList(key,list);
        return this;
    }

    public SmartIntent putBoolean(@NotNull String key, boolean value){
        bundle.putBoolean(key,value);
        return this;
    }

    public SmartIntent putParcelableList(@NotNull String key, ArrayList<? extends Parcelable> list){
        bundle.putParcelableArrayList(key,list);
        return this;
    }

    public SmartIntent setClass(Class clazz) {
        // Takes priority over className and action at launch, even if those are also set.
        this.clazz = clazz;
        return this;
    }

    public SmartIntent setClassName(String name) {
        // Used only while clazz is null.
        className = name;
        return this;
    }

    public SmartIntent setAction(String action) {
        // Used only when clazz is null and className is empty.
        this.action = action;
        return this;
    }

    public SmartIntent setData(Uri data) {
        this.data = data;
        return this;
    }

    public String getClassName() {
        return className;
    }

    /**
     *
     * @param filter 添加过滤器
     */
    public SmartIntent addFilter(IvyIntentFilter filter) {
        filters.add(filter);
        return this;
    }

    /**
     * 使用startActivityForResult时必须调用，否则会回调为当前所在的activity的onActivityForResult
     * @param fragment 设置当前fragment
     * @return this
     */
    public SmartIntent setFragment(Fragment fragment) {
        // go() never consults this; it is read only on the request-code paths.
        mFragment = fragment;
        return this;
    }

    /**
     * 添加Intent的flag
     * @param flag flag
     * @return this
     */
    public SmartIntent addFlags(int flag) {
        flags.add(flag);
        return this;
    }

    /**
     * 添加一个共享元素转场动画的对象
     * @param pair 元素
     * @return this
     */
    public SmartIntent addPair(Pair<View, String> pair) {
        mPairs.add(pair);
        return this;
    }

    /**
     * 添加一个共享元素转场动画的对象
     * @param view 共享View
     * @param name 共享name
     * @return this
     */
    public SmartIntent addPair(View view, String name) {
        // Wraps the view and name with Pair.create, then uses the Pair overload.
        return addPair(Pair.create(view, name));
    }

    public void go() {
        // A filter returning true consumes the launch, and later filters are not run.
        for (IvyIntentFilter filter : filters) {
            if (filter.doInFilter(this)) {
                return;
            }
        }
        startActivity(context, NO_REQUEST_CODE);
    }

    /**
     * 使用startActivityForResult跳转
     * @param requestCode 请求码
     */
    public void goResult(int requestCode) {
        // Only negative codes are rejected, so 0 is accepted.
        if (requestCode < 0) {
            throw new IllegalArgumentException("requestCode must > 0 ");
        }

        for (IvyIntentFilter filter : filters) {
            if (filter.doInFilter(this)) {
                return;
            }
        }
        startActivity(context, requestCode);
    }

    private void startActivity(Context context, int requestCode) {
        Intent intent = new Intent();
        // Target priority example: clazz null, className null, action set, so the intent becomes
        // an action intent; with none of the three, it logs an error and returns.
        if (clazz != null) {
            intent.setClass(context, clazz);
        } else if (!TextUtils.isEmpty(className)) {
            intent.setClassName(context, className);
        } else if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        } else {
            Log.e("SmartIntent", "startActivity: 请设置Class或者className或者action");
            return;
        }

        if (data != null) {
            intent.setData(data);
        }
        // Copies every extra put on this builder into the intent.
        intent.putExtras(bundle);
        for (Integer flag : flags) {
            intent.addFlags(flag);
        }
        if (!(context instanceof Activity)) {
            // A non-Activity context has no task to start into, so a new task is requested.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // No matching activity means the method returns without a log, so nothing is started and
        // no ActivityNotFoundException is thrown.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        judgeStartType(intent, requestCode);
    }

    /**
     * 判断是否需要Transition
     * @param intent
     * @param requestCode 请求码
     */
    private void judgeStartType(Intent intent, int requestCode) {
        // makeSceneTransitionAnimation needs an Activity. With pairs but another context type, it
        // logs a warning and falls back to a plain start.
        if (mPairs.size() > 0 && context instanceof Activity) {
            startActivityTransition(intent, requestCode);
        } else {
            if (mPairs.size() > 0) {
                Log.w("SmartIntent", "无法执行过渡动画（context类型非Activity），已切换到普通过渡");
            }
            startActivityNoTransition(intent, requestCode);
        }
    }

    /**
     * 共享元素转场动画，对View设置transitionName
     * @param intent
     * @param requestCode
     */
    private void startActivityTransition(Intent intent, int requestCode) {
        // The pairs list becomes the array the scene transition reads; each name should match a
        // transitionName in the started activity.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, mPairs.toArray(new Pair[0]));


        // Without a request code the options bundle goes to a plain start, and mFragment is
        // ignored.
        if (requestCode == NO_REQUEST_CODE) {
            context.startActivity(intent, options.toBundle());
        } else {
            if (mFragment == null) {
                ((Activity) context).startActivityForResult(intent, requestCode, options.toBundle());
            } else {
                // Routing through the fragment delivers the result to the fragment's
                // onActivityResult.
                mFragment.startActivityForResult(intent, requestCode, options.toBundle());
            }
        }
    }


    private void startActivityNoTransition(Intent intent, int requestCode) {
        if (requestCode == NO_REQUEST_CODE) {
            // Plain starts accept any Context, since NEW_TASK was added earlier for non-Activity
            // ones.
            context.startActivity(intent);
        } else {
            if (context instanceof Activity) {
                if (mFragment == null) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    mFragment.startActivityForResult(intent, requestCode);
                }
            } else {
                // A result can only be requested from an Activity or the fragment inside it, so
                // other contexts are rejected.
                throw new IllegalArgumentException("context 必须为activity ");
            }
        }
    }

    public Context getContext() {
        return context;
    }

    //以下暂不支持

    public SmartIntent animBottom() {
        return this;
    }

    public SmartIntent animSlide() {
        return this;
    }

    public SmartIntent animTransition(int type) {
        return this;
    }
}
