/*
 * Dialog fragment base whose show commits the add transaction while tolerating state loss, so a
 * dialog can be put up after the host has saved its instance state. Subclasses inherit this show
 * in place of the DialogFragment one.
 */
package com.seldarel.commonlib.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment {
    //重写show方法避免java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
    @Override
    public void show(FragmentManager manager, String tag) {

        try {
            Class<?> aClass = Class.forName("androidx.fragment.app.DialogFragment");
            // 通过反射创建 DialogFragment 的实例

            Object o = aClass.getConstructor().newInstance();

            // 设置 mDismissed、mShownByMe 字段的访问权限并赋值
            Field dismissed = aClass.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(o, false);

            Field shownByMe = aClass.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(o, false);
        } catch (Exception e) {
            // A failure in the reflection block is only printed, and the transaction below still
            // runs.
            e.printStackTrace();
        }

        // The fragment is added directly rather than through super.show. commitAllowingStateLoss
        // does not throw after state is saved, but the add can be dropped if the activity is later
        // restored from that state.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
