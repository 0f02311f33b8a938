/*
 * Hosts the main screen: a bottom bar with home and mine tabs that switch between two fragments
 * kept in one container, hiding and showing them rather than replacing them. findViews creates
 * both fragments and selects home. Tab taps and the string-based onSelectFragment go through
 * onSelectFragment(Fragment), which restyles the bar and then runs showFragmentView.
 * mCurrentFragment is the shared state read by tab clicks, result forwarding and the back handler.
 * Leaving takes two back presses within two seconds. The first press on the home tab may load an
 * exit interstitial ad, and dismissing that ad also finishes the activity.
 */
package com.evtaro.andym.module.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.evtaro.andym.R;
import com.evtaro.andym.module.main.home.AndymHomeFragment;
import com.evtaro.andym.module.main.mine.AndymMineFragment;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.statusbar.StatusBarUtil;

import java.util.List;

public class AndymMainActivity extends BaseActivityTemp implements AndymMainView, View.OnClickListener {

    /**
     * Names accepted by onSelectFragment(String); any other name is ignored.
     */
    public static final String FRAGMENT_HOME_TAG = "Home";
    public static final String FRAGMENT_MINE_TAG = "Mine";

    private String TAG = getClass().getSimpleName();
    private AndymHomeFragment homeFragment;
    private AndymMineFragment mineFragment;
    /**
     * Fragment now visible in main_fragment; null until the first showFragmentView call.
     */
    private Fragment mCurrentFragment;
    private AndymMainPresenter presenter;

    private ImageView homeImg, mineImg;
    private TextView homeText, mineText;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always count as a first tap.
     */
    private long firstTime = 0;
    /**
     * Guards the exit ad: set when a load starts and again when it renders, cleared on load error,
     * click or dismiss, so only one ad is requested at a time.
     */
    private boolean isShowAd;


    @Override
    protected PresenterTemplate createPresenter() {
        // Kept in a field as well as returned, so this class holds its own typed reference to the
        // presenter.
        presenter = new AndymMainPresenter(this);
        return presenter;
    }


    @Override
    protected void findViews() {
        findViewById(R.id.main_btn_home_layout).setOnClickListener(this);
        findViewById(R.id.main_btn_mine_layout).setOnClickListener(this);
        homeImg = findViewById(R.id.main_home_icon);
        mineImg = findViewById(R.id.main_mine_icon);
        homeText = findViewById(R.id.text_home);
        mineText = findViewById(R.id.text_mine);

        homeFragment = new AndymHomeFragment();
        mineFragment = new AndymMineFragment();

        showPrivacyDialog();
        // Icons are styled before the first fragment transaction; home is the starting tab.
        setChooseFragmentIconStatus(homeFragment);
        showFragmentView(homeFragment);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }


    @Override
    protected void setListeners() {

    }

    @Override
    protected void setupView() {
        StatisticsManager.Companion.statistics("appvideo_wm_01",null);
        SyncServer.getInstance().getUinfo();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AndymMainActivity.class);
        // If this activity is already in the task, activities above it are cleared and the
        // existing instance receives onNewIntent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.main_btn_home_layout:
                // Tapping the tab already shown returns at once, so the bar and status bar are not
                // restyled again.
                if (getCurrentFragment() instanceof AndymHomeFragment) return;
                onSelectFragment(getHomeFragment());
                break;
            case R.id.main_btn_mine_layout:
                if (getCurrentFragment() instanceof AndymMineFragment) return;
                onSelectFragment(getMineFragment());
                break;

        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the visible fragment receives activity results; the hidden tab does not.
        if (mCurrentFragment != null){
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }




    /**
     * 设置主页底部选项的图标及字体颜色
     *
     * @param fragment
     */
    private void setChooseFragmentIconStatus(Fragment fragment) {
        // Both tabs are reset to the unselected look first, then only the matching one is
        // highlighted; a fragment of any other type leaves both unselected.
        homeImg.setImageResource(R.drawable.tab_home);
        mineImg.setImageResource(R.drawable.tab_mine);

        homeText.setTextColor(ContextCompat.getColor(this, R.color.text_color_b9b9b9));
        mineText.setTextColor(ContextCompat.getColor(this, R.color.text_color_b9b9b9));

        if (fragment instanceof AndymHomeFragment) {
            homeImg.setImageResource(R.drawable.tab_home_s);
            homeText.setTextColor(ContextCompat.getColor(this, R.color.text_color_28282B));
        } else if (fragment instanceof AndymMineFragment) {
            mineImg.setImageResource(R.drawable.tab_mine_s);
            mineText.setTextColor(ContextCompat.getColor(this, R.color.text_color_28282B));
        }
    }

    /**
     * @param fragment:
     * @description 功能描述：用于显示Fragment
     */
    private void showFragmentView(Fragment fragment) {
        try {
            synchronized (this) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The first show adds the fragment. A switch hides the current one, then adds the
                // new one on first use or shows it afterwards, so each fragment keeps its view and
                // state. Passing the current fragment again commits nothing but still refreshes
                // the status bar. commitAllowingStateLoss avoids the exception a plain commit
                // throws after state is saved, but the change can be lost if the activity is
                // restored.
                if (mCurrentFragment == null && !fragment.isAdded()) {
                    transaction.add(R.id.main_fragment, fragment).commitAllowingStateLoss();
                } else if (mCurrentFragment != fragment) {
                    if (!fragment.isAdded()) {
                        transaction.hide(mCurrentFragment).add(R.id.main_fragment, fragment).commitAllowingStateLoss();
                    } else {
                        transaction.hide(mCurrentFragment).show(fragment).commitAllowingStateLoss();
                    }
                }
                mCurrentFragment = fragment;

                // The mine tab gets light status bar content and the other tab dark content; the
                // bar is made transparent only when the theme call returns true.
                if (mCurrentFragment instanceof AndymMineFragment) {
                    if (StatusBarUtil.setStatusBarDarkTheme(this, false)) {
                        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
                    }
                } else {
                    if (StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the transaction or styling is printed and swallowed rather than
            // crashing the activity.
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectFragment(Fragment fragment) {
        setChooseFragmentIconStatus(fragment);
        showFragmentView(fragment);
    }

    @Override
    public void onSelectFragment(String name) {
        // Maps a tag to its fragment; unknown names leave fragmentTemp null and nothing changes.
        BaseFragmentTemp fragmentTemp = null;
        switch (name) {
            case FRAGMENT_HOME_TAG:
                fragmentTemp = homeFragment;
                break;
            case FRAGMENT_MINE_TAG:
                fragmentTemp = mineFragment;
                break;
            default:
                break;
        }
        if (fragmentTemp != null) {
            onSelectFragment(fragmentTemp);
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public BaseFragmentTemp getHomeFragment() {
        return homeFragment;
    }

    @Override
    public BaseFragmentTemp getMineFragment() {
        return mineFragment;
    }


    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms with firstTime 0 shows the toast and stores 10000; a press
        // at 11500, 1500 ms later, exits; a press at 13000 instead would show the toast again.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, getString(R.string.exit_tips), Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
            // The exit ad is requested only when LoadconfUtils.showAd allows it, no ad is in
            // progress and home is the visible tab. isShowAd is set right away so a later first
            // tap does not request another ad.
            if (LoadconfUtils.showAd(this) && !isShowAd) {
                Fragment currentFragment = getCurrentFragment();
                if (currentFragment instanceof AndymHomeFragment) {
                    loadExitInsertAd();
                    isShowAd = true;
                }
            }
            return;
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadExitInsertAd() {
        // Builds an interaction express slot sized 300 by 300 and loads it; the ad is shown only
        // later, from onRenderSuccess in bindAdListener.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(300, 300)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(getCurrentActivity());
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                // Clearing the flag lets a later back press try again.
                isShowAd = false;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result returns early and leaves isShowAd true, so no further ad is
                // requested.
                if (list == null || list.size() == 0) {
                    return;
                }
                // Only the first ad is kept; it is stored in the field so the render callback can
                // show it and onDestroy can release it.
                mInsertAd = list.get(0);

                bindAdListener(mInsertAd);
                mInsertAd.render();
            }
        });
    }

    /**
     * Most recent loaded exit ad; destroyed in onDestroy.
     */
    private TTNativeExpressAd mInsertAd;
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                isShowAd = false;
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Showing waits for a successful render, so a failed render never reaches the
                // screen.
                mInsertAd.showInteractionExpressAd(AndymMainActivity.this);
                isShowAd = true;
            }

            @Override
            public void onAdDismiss() {
                isShowAd = false;
                // Closing the exit ad also closes this activity, as a second back press would.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loaded ad along with the activity; nothing to do if none was loaded.
        if (mInsertAd != null) {
            mInsertAd.destroy();
        }
    }

    private static final String PRIVACYDIALOG = "privacy_dialog";

    private void showPrivacyDialog() {
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }
}
