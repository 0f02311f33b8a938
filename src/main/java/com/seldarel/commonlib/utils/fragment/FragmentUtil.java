/*
 * Static helpers that build one FragmentTransaction on a given FragmentManager, apply a single
 * change and commit it. The FragmentManager is either the activity's support manager or a parent
 * fragment's child manager. The changes are add, hide, show, replace, remove, or
 * show-one-hide-the-rest. Most helpers commit with commitAllowingStateLoss; the stackless add uses
 * plain commit. The AtOnce replace and addAndHideOther also flush pending transactions, so the
 * change has taken effect on return. Most helpers return quietly on a null fragment instead of
 * failing.
 */
package com.seldarel.commonlib.utils.fragment;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class FragmentUtil {

    /**
     * 添加一个没有返回栈的Fragment
     * @param fragmentManager
     * @param containerId
     * @param fragment
     */
    public static void addFragmentWithoutStack(FragmentManager fragmentManager, int containerId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.add(containerId,fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Plain commit throws IllegalStateException if the activity has already saved its state.
        // Every other helper here avoids that by committing with state loss allowed.
        transaction.commit();
    }

    /**
     * Only resolves the activity's support manager; the null check happens in the overload it
     * delegates to.
     */
    public static void addFragmentWithoutStack(FragmentActivity activity, int containerId, Fragment fragment) {
        FragmentManager fragmentManager=activity.getSupportFragmentManager();
        addFragmentWithoutStack(fragmentManager,containerId,fragment);
    }

    //添加一个有返回栈的Fragment
    public static void addFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager=activity.getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.add(containerId,fragment);
        // The add is recorded on the back stack without a name, so a back press pops it and
        // removes the fragment again.
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Allows committing after onSaveInstanceState, at the cost that this change can be lost if
        // the activity is later restored from saved state.
        transaction.commitAllowingStateLoss();
    }

    public static void hideFragment(FragmentActivity activity, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager=activity.getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        // Hiding keeps the fragment added and its view alive, only making it invisible;
        // showFragment undoes it.
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }

    public static void showFragment(FragmentActivity activity, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager=activity.getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    //替换一个没有之前栈的Fragment
    public static void replaceAllowingStateLoss(FragmentActivity activity, int containerId, Fragment fragment) {
        replaceAllowingStateLoss(activity.getSupportFragmentManager(),containerId,fragment);
    }

    //替换一个没有之前栈的Fragment
    public static void replaceAllowingStateLoss(Fragment parent, int containerId, Fragment fragment) {
        // Uses the parent's child manager, so containerId must be a view inside the parent
        // fragment's layout.
        replaceAllowingStateLoss(parent.getChildFragmentManager(),containerId,fragment);
    }

    //替换一个没有之前栈的Fragment
    public static void replaceAllowingStateLoss(FragmentManager fragmentManager, int containerId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        // Replace removes every fragment currently added to containerId, then adds this one; no
        // back stack entry is recorded, so back does not restore the previous fragment.
        transaction.replace(containerId,fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commitAllowingStateLoss();
    }

    //普通替换，立即执行
    public static void replaceAllowingStateLossAtOnce(FragmentManager fragmentManager, int containerId,  Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.replace(containerId,fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commitAllowingStateLoss();
        // Runs the committed transaction synchronously, so the new fragment is attached by the
        // time this returns; this must run on the main thread.
        fragmentManager.executePendingTransactions();
    }
    //移除fragment
    public static void removeAllowingStateLoss(FragmentManager fragmentManager, Fragment fragment) {
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        List<Fragment> fragments=fragmentManager.getFragments();
        // A fragment not in this manager's list is skipped and the begun transaction is left
        // uncommitted.
        if (fragments.contains(fragment)) {
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }
    /**
     * Makes fragment the only visible one in containerId. Example: A and B sit in the container
     * and B is passed; the loop hides A and B, B is not re-added, and the later show leaves only B
     * visible.
     */
    public static void addAndHideOther(FragmentManager fragmentManager,int containerId,@Nullable Fragment fragment,@Nullable String tag){
        if (fragment==null||fragmentManager==null) {
            return;
        }
        FragmentTransaction transaction=fragmentManager.beginTransaction();//记得关掉事务
        List<Fragment> fragments=fragmentManager.getFragments();
        if (fragments!=null) {
            for (int i = 0; i < fragments.size(); i++) {
                // A fragment added to a container reports that container's id from getId, so this
                // picks exactly the fragments in containerId.
                if (fragments.get(i)!=null&&containerId==fragments.get(i).getId()) {
                    transaction.hide(fragments.get(i));
                }
            }
        }
        Fragment taggedFragment = fragmentManager.findFragmentByTag(tag);
        // Skips the add when the fragment is the one registered under tag or is already added.
        if (taggedFragment != fragment && !fragment.isAdded()) {
            transaction.add(containerId, fragment, tag);//要识别这个fragment是不是已经存在了 不然会下面 直接show没效果 还是只显示以前的fragment防止重复加 不然会Fragment already added 异常
        }
        // Queued after the hides in the same transaction, so it wins even when the loop just hid
        // this fragment.
        transaction.show(fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();//防止重新加载 不添加这一句 在第一次初始化执行replace的时候 会再次被回调一次 Fragment再执行一次onCreatView
    }


}
