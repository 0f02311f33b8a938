package com.evtaro.znqsy.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ObjectUtils;
import com.evtaro.andym.module.main.mine.AndymMemberActivity;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.app.SyncServer;
import com.seldarel.commonlib.dialog.SimpleConfirmDialog;
import com.seldarel.commonlib.utils.StringUtil;
import com.seldarel.commonlib.utils.SystemUtil;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;

/**
 * The device code and membership checks. checkUser stands in front of every save: only a member
 * passes, everyone else is told why and offered the member page.
 */
public class CheckUserUtils {

    /**
     * Reads the same device code file the request headers use.
     */
    public static boolean haveDeviceCode() {
        // Null or empty text read from the file counts as no device code.
        return !TextUtils.isEmpty(StringUtil.getString(SystemUtil.getDeviceCodePath()));
    }

    /**
     * True for a lifetime member (isvip 2) or a timed member whose viptime (seconds) has not
     * passed. Without a stored user the user is fetched and the save refused; a non-member or an
     * expired member gets a dialog whose confirm button opens the member page.
     */
    public static boolean checkUser(final Activity activity) {
        User user = UserManager.Companion.getInstance(activity).getUser();
        if (ObjectUtils.isEmpty(user)) {
            // The device user has not arrived yet; fetching it also fetches a missing device code.
            SyncServer.getInstance().setSyncUserInfo(false);
            // This save is refused at once; a later check passes only once a user has been stored.
            SyncServer.getInstance().getUinfo();
            ToastUtil.showMessage(activity.getString(R.string.check_user_no_user));
            return false;
        }
        if (user.getIsvip() == 2
                || (user.getIsvip() != 0 && user.getViptime() * 1000L >= System.currentTimeMillis())) {
            return true;
        }
        // The strings are, in order, title, content, confirm and cancel.
        SimpleConfirmDialog dialog = SimpleConfirmDialog.newInstance(new String[]{activity.getString(R.string.check_user_member_title),
                activity.getString(R.string.check_user_member_content), activity.getString(R.string.check_user_open_member),
                activity.getString(R.string.button_cancel)});
        dialog.setBtnClickListener(new SimpleConfirmDialog.BtnClickListener() {
            @Override
            public void onPositive() {
                AndymMemberActivity.startActivity(activity);
            }

            @Override
            public void onNegative() {
            }
        });
        // The cast needs a FragmentActivity; any other Activity throws ClassCastException here.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), CheckUserUtils.class.getSimpleName());
        return false;
    }
}
