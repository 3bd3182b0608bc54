/*
 * Login screen, opened through the "/jump/login" route, that offers WeChat, QQ and phone sign-in.
 * Each provider click first passes the agreement check, then asks the login service to start that
 * provider's flow and records an analytics event. The service's response LiveData passes the
 * returned message and code to dispatchLogin, which picks the view model call. The view model's
 * loading LiveData shows and hides the dialog, and the service's finish LiveData leads to
 * redirectToTarget. Request codes 3 and 4 bring the phone screen and the target screen back into
 * onActivityResult, and any other code goes to the QQ SDK.
 */
package com.melvira.paper.ui.login

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperwalk.R
import com.melvira.paper.R.id
import com.melvira.paper.service.AppService
import com.melvira.paper.service.tencent.ITencentService
import com.melvira.paper.ui.base.BaseVMActivity

import com.core.view.ext.setEnabledState
import com.melvira.paper.common.Analytics
import com.melvira.paper.common.SPPreference
import com.melvira.paper.common.ToastUtils
import com.melvira.paper.dialog.LoadingDialog
import com.melvira.paper.lib.toast.ErrorToastUtils

import com.tencent.tauth.Tencent

import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/login")
class LoginActivity : BaseVMActivity<LoginViewModel>() {

    /**
     * Set by showLoading and closed by dismissLoading.
     */
    private var loadingDialog: LoadingDialog? = null

    // Whether the service agreement has to be accepted before logging in
    private var protocolRequired = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        setTitleRes(R.string.login_title)

        val loginService = AppService.getLoginService()

        // Carries the provider's answer after startLogin. A null message becomes "" and a null
        // code becomes -1, which matches no branch in dispatchLogin, so no server login is sent.
        loginService?.getRespLiveData()?.observe(this, Observer {
            if (it?.isSuccess == true) {
                dispatchLogin(it.message ?: "", it.code ?: -1)
            } else {
                ToastUtils.show(getString(R.string.login_fail))
            }
        })

        findViewById<LinearLayout>(id.layout_wechat_login).setOnClickListener {
            if (!checkProtocolAgreed()) {
                return@setOnClickListener
            }
            // Type 1 stands for WeChat both here and in dispatchLogin, and type 2 for QQ.
            loginService?.startLogin(1, this)

            val props = mutableMapOf(
                "type" to "weixin"
            )
            Analytics.track("login_page_click", props)
        }

        findViewById<LinearLayout>(id.layout_wechat_login).let {
            // The button is disabled when the service is null or the app is not installed.
            it.setEnabledState(loginService?.isWXAppInstalled() ?: false)
        }

        findViewById<LinearLayout>(id.layout_qq_login).let {
            it.setEnabledState(loginService?.isTencentAppInstalled(this) ?: false)
        }

        findViewById<LinearLayout>(id.layout_qq_login).setOnClickListener {
            if (!checkProtocolAgreed()) {
                return@setOnClickListener
            }
            loginService?.startLogin(2, this)

            val props = mutableMapOf(
                "type" to "qq"
            )
            Analytics.track("login_page_click", props)
        }

        findViewById<LinearLayout>(id.layout_phone_login).let {
            // Disabled unconditionally, unlike the WeChat and QQ buttons, whose state depends on
            // app installation.
            it.setEnabledState(false)
        }
        findViewById<LinearLayout>(id.layout_phone_login).setOnClickListener {
            if (!checkProtocolAgreed()) {
                return@setOnClickListener
            }
            navigateToPhoneLogin()

            val props = mutableMapOf(
                "type" to "phone"
            )
            Analytics.track("login_page_click", props)
        }

        // When protocolRequired is false, the agreement text and checkbox are hidden and
        // checkProtocolAgreed lets every click through.
        if (protocolRequired) {
            findViewById<TextView>(id.tv_user_protocol).visibility = View.VISIBLE
            findViewById<CheckBox>(id.cb_user).visibility = View.VISIBLE
            ProtocolHelper.bind(findViewById(id.tv_user_protocol))
        } else {
            findViewById<TextView>(id.tv_user_protocol).visibility = View.GONE
            findViewById<CheckBox>(id.cb_user).visibility = View.GONE
        }

        Analytics.track("login_page_show")
    }

    /**
     * Returns true when no agreement is needed. Otherwise it returns the checkbox state and shows
     * an error toast when the box is unchecked, so callers only have to return.
     */
    private fun checkProtocolAgreed(): Boolean {
        if (!protocolRequired) {
            return true
        }
        val checkBox = findViewById<CheckBox>(id.cb_user)
        if (checkBox.isChecked.not()) {
            ErrorToastUtils.show("请阅读并同意服务协议")
        }
        return checkBox.isChecked
    }

    override fun initData() {
    }

    override fun startObserve() {
        val loginService = AppService.getLoginService()
        // Fires when the view model's server login completes. On success, control goes on to
        // redirectToTarget.
        loginService?.getLoginFinishLiveData()?.observe(this, Observer {
            if (it.isSuccess == true) {
                ToastUtils.show(getString(R.string.login_success))
                redirectToTarget()
            } else {
                ToastUtils.show(getString(R.string.login_fail))
            }
        })
        mViewModel.loadingLiveData.observe(this, Observer {
            if (it.isLoading) {
                showLoading()
            } else {
                dismissLoading()
            }
        })
    }

    /**
     * Code 1 calls loginWeChat and code 2 calls loginQQ. Any other value, such as the -1 fallback,
     * does nothing.
     */
    fun dispatchLogin(info: String, type: Int) {
        when (type) {
            1 -> {
                mViewModel.loginWeChat(info)
            }
            2 -> {
                mViewModel.loginQQ(info)
            }
        }
    }

    fun showLoading() {
        loadingDialog = LoadingDialog(this).apply {
            showMessage(R.string.login_validating)
        }
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Without a PATH_ACTIVITY_KEY extra, the screen just closes. With one, that route opens with
     * all incoming extras and request code 4, so its result is passed back through
     * onActivityResult.
     */
    fun redirectToTarget() {
        val params = intent?.extras
        val targetActivity = params?.getString("PATH_ACTIVITY_KEY")

        if (targetActivity == null) {
            finish()
        } else {
            ARouter.getInstance().build(targetActivity).with(params).withString(
                "PATH_ACTIVITY_KEY",
                params?.getString("PATH_ACTIVITY_KEY")
            ).navigation(this, 4)
        }
    }

    /**
     * Koin resolves it lazily on first access.
     */
    val mViewModel: LoginViewModel by viewModel()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Code 3 comes from the phone login screen, and only result code 3 from it counts as a
            // finished login.
            3 -> {
                if (resultCode == 3) {
                    redirectToTarget()
                }
            }
            // Code 4 comes from the target screen. Its result and data are passed on unchanged,
            // and then this screen closes.
            4 -> {
                setResult(resultCode, data)
                finish()
            }
            else -> {
                // Every other request code is handed to the QQ SDK, along with the listener taken
                // from the Tencent service.
                Tencent.onActivityResultData(
                    requestCode, resultCode, data, ARouter.getInstance().navigation(
                        ITencentService::class.java
                    ).getQQLoginListener()
                )
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private var mUserPPu by SPPreference<String>("user_ppu", "")

    private var mUserId by SPPreference<Long>("user_id", 0L)


    /**
     * Request code 3 makes the phone screen's result arrive in onActivityResult.
     */
    fun navigateToPhoneLogin() {
        // 显示登录
        ARouter.getInstance().build(
            "/jump/loginphone"
        ).navigation(this, 3)
    }
}
