/*
 * Login screen offering WeChat, QQ and phone login, each allowed only once the agreement checkbox
 * is ticked. Otherwise a tap opens a confirm dialog whose positive button ticks the box and starts
 * the same login. WeChat and QQ run through the login service: its respLiveData delivers the auth
 * result, which goes to the view model, whose uiState shows or hides the loading dialog. A
 * successful loginFinishLiveData, or result 3 from the phone login screen (request code 3), leads
 * to navigateAfterLogin. That method opens the target page with request code 4, and its result is
 * passed back before this screen closes.
 */
package com.ralvovio.paperwalk.ui.login

import android.content.DialogInterface
import android.content.Intent
import androidx.lifecycle.Observer
import app.util.PreferenceDelegate
import app.util.ResourceHelper
import app.util.UmLogger
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.service.AppService
import com.ralvovio.paperwalk.service.login.ILoginService
import com.ralvovio.paperwalk.service.tencent.ITencentService
import com.ralvovio.paperwalk.ui.base.BaseVMActivity
import com.ralvovio.paperwalk.view.LoadingDialog
import com.ralvovio.paperwalk.view.NormalDialog
import util.setVisibility
import kotlinx.android.synthetic.main.activity_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.tencent.tauth.Tencent
import app.login.AgreementTextBinder
import app.login.LoginViewModel

@Route(path = "/jump/login")
class LoginActivity : BaseVMActivity<LoginViewModel>() {

    companion object {
        /**
         * These type codes are passed to startLogin and matched again as reqCode in
         * handleLoginResult.
         */
        const val TYPE_LOGIN_WECHAT = 1
        const val TYPE_LOGIN_QQ = 2
        const val TYPE_LOGIN_PHONE = 3
    }

    val mViewModel: LoginViewModel by viewModel()
    private var mUserPPu: String by PreferenceDelegate("user_ppu", "")
    private var mUserId: Long by PreferenceDelegate("user_id", 0L)
    /**
     * Null when AppService has no login service; every use goes through ?., so the buttons then do
     * nothing.
     */
    private var mLoginService: ILoginService? = null
    private var loadingDialog: LoadingDialog? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_login
    }

    /**
     * 设置页面显示
     */
    override fun initView() {
        setToolbarTitleRes(R.string.login_login)
        mLoginService = AppService.getLoginService()
        // A failed response only shows a toast; a null text or number becomes "" or -1, and
        // handleLoginResult ignores -1.
        mLoginService?.respLiveData?.observe(this, Observer { resp ->
            if (resp?.flag == true) {
                handleLoginResult(resp.text ?: "", resp.number ?: -1)
            } else {
                ResourceHelper.showToast(getString(R.string.login_fail))
            }
        })

        //微信登录
        layout_wechat_login.setOnClickListener {
            if (!checkProtocolAgreed(TYPE_LOGIN_WECHAT)) {
                return@setOnClickListener
            }
            mLoginService?.startLogin(TYPE_LOGIN_WECHAT, this)
            val params = mutableMapOf<String, String>()
            params["type"] = "weixin"
            UmLogger.logWithParams("login_page_click", params)
        }
        // Hidden when the app is not installed or the service is missing, because the Elvis
        // operator falls back to false.
        layout_wechat_login.setVisibility(mLoginService?.isWXAppInstalled() ?: false)
        layout_qq_login.setVisibility(mLoginService?.isTencentAppInstalled(this) ?: false)
        //qq登录
        layout_qq_login.setOnClickListener {
            if (!checkProtocolAgreed(TYPE_LOGIN_QQ)) {
                return@setOnClickListener
            }
            mLoginService?.startLogin(TYPE_LOGIN_QQ, this)

            val params = mutableMapOf<String, String>()
            params["type"] = "qq"
            UmLogger.logWithParams("login_page_click", params)

        }

        // Phone login skips the login service and opens its own screen.
        layout_phone_login.apply {
            setOnClickListener {
                if (!checkProtocolAgreed(TYPE_LOGIN_PHONE)) {
                    return@setOnClickListener
                }
                navigateToPhoneLogin()

                val params = mutableMapOf<String, String>()
                params["type"] = "phone"
                UmLogger.logWithParams("login_page_click", params)
            }
        }

        AgreementTextBinder.bindPrivacyLinks(tv_user_protocol)
        // The box starts unchecked, so the first login tap always shows the agreement dialog.
        cb_user.isChecked = false
        UmLogger.log("login_page_show")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 3 is the phone login screen, and only result 3 counts as success.
        if (3 == requestCode) {
            if (3 == resultCode) {
                navigateAfterLogin()
            }
        } else if (4 == requestCode) {
            // Code 4 is the target page opened after login; its result is passed to whoever
            // started this screen.
            setResult(resultCode, data)
            finish()
        } else {
            // Any other code is handed to the Tencent SDK with the listener held by
            // ITencentService, completing QQ login.
            Tencent.onActivityResultData(
                requestCode, resultCode, data, ARouter.getInstance().navigation(ITencentService::class.java).getIUiListener()
            )
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Nothing to load here; results arrive through the observers set in startObserve.
     */
    override fun initData() {

    }

    override fun startObserve() {
        // A success here can coincide with the phone screen's result 3; the flag in
        // navigateAfterLogin stops the second call.
        AppService.getLoginService()?.loginFinishLiveData?.observe(this, Observer {
            if (it.flag == true) {
                ResourceHelper.showToast(getString(R.string.login_success))
                navigateAfterLogin()
            } else {
                ResourceHelper.showToast(getString(R.string.login_fail))
            }
        })
        mViewModel.uiState.observe(this, Observer {
            // Each true value creates a new loading dialog; a false value closes the newest one.
            if (it.showProgress) {
                showLoading()
            } else {
                dismissLoading()
            }
        })
    }


    fun agreeAndLogin(type: Int) {
        // Ticking the box here means later taps skip the dialog. No analytics event is logged on
        // this path.
        cb_user.isChecked = true
        when (type) {
            TYPE_LOGIN_WECHAT -> mLoginService?.startLogin(TYPE_LOGIN_WECHAT, this)
            TYPE_LOGIN_QQ -> mLoginService?.startLogin(TYPE_LOGIN_QQ, this)
            TYPE_LOGIN_PHONE -> navigateToPhoneLogin()
        }
    }


    fun navigateToPhoneLogin() {
        // Request code 3 ties this screen to the first branch of onActivityResult.
        ARouter.getInstance().build("/jump/loginphone").navigation(this, 3)
    }


    /**
     * 显示协议确认dialog
     */
    fun showProtocolDialog(type: Int) {
        // The message view is filled by ProtocolLinkBinder; confirm calls agreeAndLogin with the
        // tapped type, and cancel only dismisses.
        NormalDialog.Builder(this).setTitle("请确认")
            .setMessageListener(ProtocolLinkBinder())
            .setPositiveButton(
                R.string.normal_manager_confirm,
                DialogInterface.OnClickListener { dialog, which -> agreeAndLogin(type) })
            .setNegativeButton(
                R.string.cancel,
                DismissListener.DISMISS_LISTENER
            )
            .show()
    }

    /**
     * 显示加载框
     */
    fun showLoading() {
        // Only the latest dialog is kept, and dismissLoading acts on that one.
        loadingDialog = LoadingDialog(this).apply {
            showMessage(R.string.loading_login)
        }
    }

    /**
     * 隐藏加载框
     */
    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Kept for the life of this activity instance, so navigation happens at most once per
     * instance.
     */
    private var navigatedAfterLogin = false

    /**
     * 跳转到目标页，无目标页则关闭
     */
    fun navigateAfterLogin() {
        // A phone login brings both the login event and the phone screen's result 3: go on once.
        if (navigatedAfterLogin) return
        navigatedAfterLogin = true
        val bundle = intent?.extras
        val targetPath: String? = bundle?.getString("PATH_ACTIVITY_KEY")
        // Only a null path closes the screen; any string, even an empty one, is treated as a
        // target.
        val hasTargetPath = (targetPath == null).not()
        if (!hasTargetPath) {
            finish()
            return
        }
        // Example: with PATH_ACTIVITY_KEY "/a/b", the page "/a/b" opens with all extras copied and
        // its result returns under code 4.
        ARouter.getInstance().build(bundle?.getString("PATH_ACTIVITY_KEY"))
            .with(bundle)
            .withString("PATH_ACTIVITY_KEY", bundle?.getString("PATH_ACTIVITY_KEY"))
            .navigation(this, 4)
    }

    /**
     * 校验是否同意协议
     */
    fun checkProtocolAgreed(type: Int): Boolean {
        // When this returns false, the caller stops and the dialog can restart the same login
        // type.
        val checked = cb_user.isChecked
        if (!checked) {
            showProtocolDialog(type)
        }
        return checked
    }

    /**
     * 处理登录回调结果
     */
    fun handleLoginResult(result: String, reqCode: Int) {
        when (reqCode) {
            // A WeChat result is treated as a code and a QQ result is passed to loginWithQq. Phone
            // type 3 and the -1 fallback do nothing.
            TYPE_LOGIN_WECHAT -> mViewModel.loginWithCode(result)
            TYPE_LOGIN_QQ -> mViewModel.loginWithQq(result)
            else -> {}
        }
    }




}
