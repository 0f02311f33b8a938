/*
 * Login screen that requires the protocol checkbox before signing in. The login button hands off
 * to AndymLoginPresenter, which runs the third-party sign-in and the server login and closes this
 * screen on success. All listeners are attached in setListeners. The close icon finishes the page,
 * and the two text links open the user-service and privacy pages in WebActivity. createPresenter
 * passes this activity to the presenter as its view.
 */
package com.evtaro.andym.module.login

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.evtaro.znqsy.R
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.web.WebActivity

/**
 * 登录页面
 */
class AndymLoginActivity : BaseActivityTemp<AndymLoginPresenter>(), AndymLoginView {
    override fun setupView() {

    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The checkbox is read at tap time, so whatever state it has when the button is
                // pressed decides; if it is unchecked, a toast is shown and no login starts.
                var protocolCheckBox = findViewById<CheckBox>(R.id.ch_protocol)
                if (protocolCheckBox.isChecked) {
                    presenter.login()
                    // The event is recorded as soon as login starts, before the outcome is known,
                    // so it counts attempts rather than successful logins.
                    StatisticsManager.statistics("appvideo_wm_28",null)
                } else {
                    ToastUtil.showMessage("请同意视频去水印相机相关条例")
                }
            }
        })

        findViewById<ImageView>(R.id.img_close).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // finish() only schedules the teardown, so the close event below is still
                // recorded.
                finish()
                StatisticsManager.statistics("appvideo_wm_29",null)
            }
        })

        // Both agreement links open fixed addresses in WebActivity, with this activity as the
        // launching context.
        findViewById<TextView>(R.id.txt_userservice).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                WebActivity.startActivity(this@AndymLoginActivity, "http://app.example//h5app/content/16/userservice")
            }
        })

        findViewById<TextView>(R.id.txt_privacy).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                WebActivity.startActivity(this@AndymLoginActivity, "http://app.example//h5app/content/16/privacy")
            }
        })
    }

    override fun findViews() {
    }

    override fun createPresenter(): AndymLoginPresenter {
        return AndymLoginPresenter(this)
    }

    override fun getLayoutResId(): Int {
        // The layout comes from the com.evtaro.andym R class, while the view ids come from
        // com.evtaro.znqsy.R.
        return com.evtaro.andym.R.layout.activity_login
    }

    companion object {
        /**
         * Builds a plain explicit intent with no extras, so the screen always opens in its default
         * state.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AndymLoginActivity::class.java))
        }
    }

}
