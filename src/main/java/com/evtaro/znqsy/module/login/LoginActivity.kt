/*
 * Login screen that lets sign-in start only after the protocol checkbox is ticked, then hands the
 * actual login to LoginPresenter. The presenter closes this activity once the server accepts the
 * user. The activity itself only wires click listeners: views are looked up on each click rather
 * than cached, and createPresenter builds the presenter with this activity as its view.
 */
package com.evtaro.znqsy.module.login

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.evtaro.znqsy.R
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.web.WebActivity

class LoginActivity : BaseActivityTemp<LoginPresenter>(), LoginView {
    companion object {
        fun startActivity(context: Context){
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_login
    }

    override fun setupView() {
    }

    override fun findViews() {
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_login)
            .setOnClickListener {
                val ch = findViewById<CheckBox>(R.id.ch_protocol)
                // An unchecked box shows a toast and returns early, so neither the presenter login
                // nor the statistics event runs.
                if (!ch.isChecked){
                    ToastUtil.showMessage(getString(R.string.login_toast_protocol))
                    return@setOnClickListener
                }
                presenter.login()
                StatisticsManager.statistics("appvideo_wm_28", null)
            }

        findViewById<ImageView>(R.id.img_close)
            .setOnClickListener {
                // Closing records its own statistics event. The login button's event fires only
                // when a login is actually started.
                finish()
                StatisticsManager.statistics("appvideo_wm_29", null)
            }

        findViewById<TextView>(R.id.txt_userservice)
            .setOnClickListener {
                WebActivity.startActivity(this, "http://content-host.example//h5app/content/10/userservice")
            }

        findViewById<TextView>(R.id.txt_privacy)
            .setOnClickListener {
                WebActivity.startActivity(this, "http://content-host.example//h5app/content/10/privacy")
            }
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }


}
