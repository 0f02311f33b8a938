/*
 * Shows the About screen: it sets the title, fills in the app version and opens one of two web
 * pages in WebActivity from the user-agreement and privacy entries. All view lookups and click
 * wiring happen in findViews, so setupView and setListeners stay empty. onClick then tells the
 * back button and the two entries apart by view id.
 */
package com.evtaro.andym.module.main.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.andym.R;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.AppInfoUtils;
import com.seldarel.web.WebActivity;

/**
 *@Description 关于
 */
public class AndymAboutActivity extends BaseActivityTemp implements View.OnClickListener {

    private TextView txtUserService, txtPrivacy, commonTitle;
    private ImageView commonBack;
    private TextView textVersion;

    @Override
    protected int getLayoutResId() {
        return R.layout.andym_activity_about;
    }

    @Override
    protected void setupView() {

    }

    /**
     * Static entry point that builds an explicit intent for this activity from the given Context,
     * so callers need not know its layout or setup.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AndymAboutActivity.class));
    }

    @Override
    protected PresenterTemplate createPresenter() {
        return null;
    }

    @Override
    protected void findViews() {
        commonTitle = findViewById(R.id.common_title);
        commonBack = findViewById(R.id.common_back);
        txtUserService  = findViewById(R.id.txt_userservice);
        txtPrivacy  = findViewById(R.id.txt_privacy);
        textVersion  = findViewById(R.id.text_version);
        // The version (the package's versionName) is put into the format placeholder of the
        // txt_version string, which must take one string argument.
        textVersion.setText(String.format(getString(R.string.txt_version), AppInfoUtils.getVersionName(this)));

        commonTitle.setText(getString(R.string.item_about_us));

        // The activity is the one listener for all three clickable views; onClick dispatches on
        // the id, and any id without a case is ignored.
        commonBack.setOnClickListener(this);
        txtUserService.setOnClickListener(this);
        txtPrivacy.setOnClickListener(this);
    }

    @Override
    protected void setListeners() {

    }

    /**
     * 点击事件
     * @param view 当前view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.txt_userservice:
                // Both entries open the same WebActivity and differ only in the page path passed
                // to it.
                WebActivity.startActivity(this, "http://app.example//h5app/content/16/userservice");
                break;
            case R.id.txt_privacy:
                WebActivity.startActivity(this, "http://app.example//h5app/content/16/privacy");
                break;
        }
    }
}
