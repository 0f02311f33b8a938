/*
 * Shows the account screen inside AndymMainActivity: avatar, name, membership state, lowest price,
 * device code, and buttons for login, logout, account removal, member centre, feedback, about and
 * upgrade check. setLoginInfo rebuilds the display from two sources: the user held by UserManager
 * and the price list in the presenter's datas. It runs on every resume and again each time the
 * presenter finishes a price, user or logout request. Logout and account removal each need a
 * confirmation dialog before the presenter is called.
 */
package com.evtaro.andym.module.main.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ObjectUtils;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.evtaro.andym.R;
import com.evtaro.andym.module.login.AndymLoginActivity;
import com.evtaro.andym.module.main.AndymMainActivity;
import com.seldarel.commonlib.dialog.SimpleConfirmDialog;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.date.AmountUtils;
import com.seldarel.commonlib.utils.date.DateUtils;
import com.seldarel.commonlib.utils.intent.IntentUtils;
import com.seldarel.web.WebActivity;
import com.tencent.bugly.beta.Beta;

public class AndymMineFragment extends BaseFragmentTemp implements View.OnClickListener, AndymMineFragmentView {

    private ImageView userPhoto;
    private TextView userName;
    private TextView upgradeMember;//升级VIP
    private RelativeLayout layoutMemberCenter;
    private RelativeLayout layoutProblemFeedback;
    private RelativeLayout layoutAbout;
    private TextView btnLogout;//退出登录
    private TextView btnUnreg;//注销
    private TextView memberTitle;
    private TextView expirationTime;//会员到期时间
    private ImageView imgMemberStatus;//会员人标志
    private AndymMinePresenter presenter;
    /**
     * Host captured in onAttach; used as the Context for UserManager, image loading and starting
     * other screens.
     */
    private AndymMainActivity activity;
    /**
     * Public and static, so every instance shares it and outside code can set it; when it is true
     * on resume, one user-info request is made and the flag is reset.
     */
    public static boolean isUserRequest;
    private RelativeLayout layoutDeviceCode;// 设备码
    private TextView deviceTitle;// 设备码
    private RelativeLayout layoutVersionUpdate;


    @Override
    protected int getLayoutResId() {
        // The layout is inflated directly in onCreateView, not through this id.
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any host other than
        // AndymMainActivity.
        activity = (AndymMainActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the inherited view field, which findViews reads for every lookup.
        view = inflater.inflate(R.layout.andym_fragment_mine,container, false);
        imitateStatusBar();
        return view;
    }

    @NonNull
    @Override
    protected PresenterTemplate createPresenter() {
        // Kept in a typed field as well as returned, so the fragment can call init, getUinfo,
        // logout and unreg and read datas without a cast.
        presenter = new AndymMinePresenter(this);
        return presenter;
    }

    @Override
    protected void findViews() {

        userPhoto = view.findViewById(R.id.user_photo);
        userName = view.findViewById(R.id.user_name);
        expirationTime = view.findViewById(R.id.expiration_time);
        layoutMemberCenter = view.findViewById(R.id.layout_member_center);
        layoutProblemFeedback = view.findViewById(R.id.layout_problem_feedback);
        layoutAbout = view.findViewById(R.id.layout_about);
        btnLogout = view.findViewById(R.id.btn_logout);
        btnUnreg = view.findViewById(R.id.btn_unreg);
        imgMemberStatus = view.findViewById(R.id.img_member);
        upgradeMember = view.findViewById(R.id.txt_upgrade_member);
        memberTitle = view.findViewById(R.id.txt_member_title);
        layoutDeviceCode = view.findViewById(R.id.layout_device_code);
        deviceTitle = view.findViewById(R.id.txt_device_title);
        layoutVersionUpdate = view.findViewById(R.id.layout_version_update);


    }

    @Override
    protected void setupViews() {
        // Starts the price-list request; on success the presenter calls setLoginInfo again so the
        // lowest-price line fills in.
        presenter.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the locally stored user first, so the screen is current even when no
        // request is made.
        setLoginInfo();
        // A fresh user fetch happens only when the static flag was set; clearing it right after
        // means each setting triggers one fetch.
        if (isUserRequest) {
            presenter.getUinfo();
        }
        isUserRequest = false;
    }

    @Override
    public void setLoginInfo() {
        // These views are reset first because this method runs many times and the branches below
        // only turn some of them on; without the reset, an upgrade button shown for a non-member
        // would stay visible after the user became a member.
        expirationTime.setVisibility(View.GONE);
        imgMemberStatus.setVisibility(View.GONE);
        upgradeMember.setVisibility(View.GONE);
        layoutMemberCenter.setVisibility(View.VISIBLE);
        User user = UserManager.Companion.getInstance(activity).getUser();


        // No stored user: default avatar, not-logged-in name, no logout or removal buttons, no
        // device code.
        if (ObjectUtils.isEmpty(user)) {
            userPhoto.setImageResource(R.drawable.app_head_big_img);
            userName.setText(getString(R.string.text_no_login));
            btnLogout.setVisibility(View.GONE);
            btnUnreg.setVisibility(View.GONE);
            // Only the first price item feeds the lowest-price text; while the list is empty or
            // not yet loaded, memberTitle keeps its previous text.
            if (ObjectUtils.isNotEmpty(presenter.datas)) {
                memberTitle.setText(String.format(getString(R.string.member_lowest_price), AmountUtils.changeF2Y(presenter.datas.get(0).getSaleprice())));
            }
            layoutDeviceCode.setVisibility(View.GONE);
        } else {
            // A user with isdev == 1 is shown like a logged-out one (default avatar, no logout or
            // removal), but unlike the null-user case the membership block and device code below
            // still apply.
            if (user.getIsdev() == 1) {
                userPhoto.setImageResource(R.drawable.app_head_big_img);
                userName.setText(getString(R.string.text_no_login));
                btnLogout.setVisibility(View.GONE);
                btnUnreg.setVisibility(View.GONE);
            } else {
                btnLogout.setVisibility(View.VISIBLE);
                btnUnreg.setVisibility(View.VISIBLE);
                userName.setText(user.getNickname());
                ImageUtils.loadRoundImage(activity, user.getFaceurl(), userPhoto, R.drawable.app_head_big_img);
                imgMemberStatus.setVisibility(View.VISIBLE);
                // The upgrade button appears only for isvip 0; every other case leaves it hidden
                // by the reset above.
                if (user.getIsvip() == 0) {
                    upgradeMember.setVisibility(View.VISIBLE);
                }

            }
            // isvip 0 takes the non-member branch, 2 the lifetime branch, and any other non-zero
            // value shows an end date.
            if (user.getIsvip() != 0) {
                expirationTime.setVisibility(View.VISIBLE);
                if (user.getIsvip() == 2) {
                    //如果是终身会员
                    expirationTime.setText(getString(R.string.text_life_member));
                    memberTitle.setText("");
                    layoutMemberCenter.setVisibility(View.GONE);
                } else {
                    // viptime is scaled by 1000 to milliseconds; the long literal keeps the
                    // product out of int range, so 1,700,000,000 becomes 1,700,000,000,000 rather
                    // than overflowing.
                    String recordDay = DateUtils.getRecordDay(user.getViptime() * 1000L);
                    expirationTime.setText(String.format(getString(R.string.vip_end_time), recordDay));
                    memberTitle.setText(getString(R.string.text_renew_immediately));
                }

                imgMemberStatus.setImageResource(R.drawable.icon_mine_member);


            } else {
                imgMemberStatus.setImageResource(R.drawable.icon_mine_not_member);
                if (ObjectUtils.isNotEmpty(presenter.datas)) {
                    memberTitle.setText(String.format(getString(R.string.member_lowest_price), AmountUtils.changeF2Y(presenter.datas.get(0).getSaleprice())));
                }
            }
            layoutDeviceCode.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the user id into text for the TextView.
            deviceTitle.setText(user.getUserid() + "");
        }
    }

    @Override
    protected void setListeners() {
        userPhoto.setOnClickListener(this);
        layoutMemberCenter.setOnClickListener(this);
        layoutProblemFeedback.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnUnreg.setOnClickListener(this);
        upgradeMember.setOnClickListener(this);
        // Photo and name both lead to goLogin.
        userName.setOnClickListener(this);
        layoutVersionUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                // The positive button runs presenter.logout; the negative one only closes the
                // dialog.
                SimpleConfirmDialog simpleConfirmDialog = SimpleConfirmDialog.newInstance(new String[]{getString(R.string.dialog_logout_exit), getString(R.string.dialog_title_confirm_exit), getString(R.string.button_confirm), getString(R.string.button_cancel)});
                simpleConfirmDialog.setBtnClickListener(new SimpleConfirmDialog.BtnClickListener() {
                    @Override
                    public void onPositive() {
                        presenter.logout();
                    }

                    @Override
                    public void onNegative() {
                    }
                });

                // The logout and removal dialogs share this tag.
                simpleConfirmDialog.show(getFragmentManager(), AndymMineFragment.class.getSimpleName());
                break;
            case R.id.btn_unreg:
                unreg();
                break;
            case R.id.layout_about:
                AndymAboutActivity.startActivity(activity);

                break;
            case R.id.layout_member_center:
                //会员中心
                StatisticsManager.Companion.statistics("appvideo_wm_22", null);
                AndymMemberActivity.startActivity(activity);

                break;
            case R.id.layout_problem_feedback:
                //问题反馈
                WebActivity.startActivity(activity,"http://feedback.example//h5app/suggest/16/4281FE");

                break;

            case R.id.layout_version_update:
                // Bugly's Beta.checkUpgrade performs the version check.
                Beta.checkUpgrade();
                break;

            case R.id.txt_upgrade_member:
                //升级到vip
                AndymMemberActivity.startActivity(activity);

                break;

            case R.id.user_name:
                //跳转登录界面
                goLogin();
                break;

            case R.id.user_photo:
                //跳转登录界面
                goLogin();
                break;
        }

    }

    /**
     * 注销
     */
    private void unreg() {
        // Same dialog flow as logout but with removal texts; presenter.unreg runs only on confirm.
        SimpleConfirmDialog simpleConfirmDialog = SimpleConfirmDialog.newInstance(new String[]{getString(R.string.dialog_reg_exit), getString(R.string.dialog_title_confirm_unreg_exit), getString(R.string.button_confirm), getString(R.string.button_cancel)});
        simpleConfirmDialog.setBtnClickListener(new SimpleConfirmDialog.BtnClickListener() {
            @Override
            public void onPositive() {
                presenter.unreg();
            }

            @Override
            public void onNegative() {
            }
        });

        simpleConfirmDialog.show(getFragmentManager(), AndymMineFragment.class.getSimpleName());


    }

    /**
     * Opens login only when no user is stored or the stored user has isdev 1; for any other
     * logged-in user nothing opens. The statistics event below is sent in every case.
     */
    private void goLogin() {
        User user = UserManager.Companion.getInstance(activity).getUser();
        if (ObjectUtils.isEmpty(user)) {
            IntentUtils.startActivity(activity, AndymLoginActivity.class);

        } else {
            if (user.getIsdev() == 1) {
                IntentUtils.startActivity(activity, AndymLoginActivity.class);

            }
        }
        StatisticsManager.Companion.statistics("appvideo_wm_21", null);

    }

}
