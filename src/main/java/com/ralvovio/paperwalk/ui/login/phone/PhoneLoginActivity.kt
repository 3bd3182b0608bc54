/*
 * Activity for logging in with a phone number and a verification code. Edits in the two fields are
 * passed to LoginViewModel. The view model's LiveData then drives the get-code and login buttons,
 * the countdown label, the loading dialog and the toasts, all observed in startObserve. A result
 * from the login service either closes the screen with a result code or shows a failure toast. A
 * layout listener scrolls the root view so the info block stays above the soft keyboard.
 */
package com.ralvovio.paperwalk.ui.login.phone

import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.login.AgreementTextBinder
import app.state.LoadState
import util.NetworkUtil
import app.util.ResourceHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.service.AppService
import com.ralvovio.paperwalk.ui.base.BaseVMActivity
import com.ralvovio.paperwalk.view.LoadingDialog
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.login.LoginViewModel
import util.addTextWatcher

@Route(path = "/jump/loginphone")
class PhoneLoginActivity : BaseVMActivity<LoginViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.login_activity_phone_login
    }

    override fun initData() {
    }

    /**
     * Koin resolves this lazily, so the view model is created on first access, which happens in
     * initView or startObserve.
     */
    private val viewModel: LoginViewModel by viewModel()

    override fun initView() {
        setToolbarTitleRes(R.string.verify_login)
        // 手机号输入框监听
        val phoneEditText = findViewById<EditText>(R.id.et_phone)
        phoneEditText.addTextWatcher {
            // The field is looked up again by id rather than through phoneEditText, and its text
            // is trimmed so surrounding whitespace never reaches the view model.
            setOnTextChangedListener { _, _, _, _ ->
                viewModel.onPhoneChanged(findViewById<EditText>(R.id.et_phone).text.trim().toString())
            }
        }

        // 验证码输入框监听
        val codeEditText = findViewById<EditText>(R.id.et_code)
        codeEditText.addTextWatcher {
            setOnTextChangedListener { _, _, _, _ ->
                viewModel.onCodeChanged(findViewById<EditText>(R.id.et_code).text.trim().toString())
            }
        }

        // 获取验证码按钮
        findViewById<TextView>(R.id.tv_get_code).apply {
            // The button starts disabled and becomes clickable only when the phoneValid observer
            // in startObserve emits true.
            isEnabled = false
            setOnClickListener {
                // With no network connection the click does nothing: no countdown starts and no
                // feedback is shown.
                if (NetworkUtil.isConnected(this@PhoneLoginActivity))
                    viewModel.startCountdown()
            }
        }
        // 登录按钮
        findViewById<Button>(R.id.btn_login).apply {
            // The button starts disabled, and only the loginEnabled observer turns it on.
            isEnabled = false
            setOnClickListener {
                viewModel.login()
            }
        }

        AgreementTextBinder.bindPrivacyLinks(findViewById(R.id.tv_agreement))

        adjustForKeyboard(findViewById(R.id.layout_login_root),findViewById(R.id.layout_login_info))
    }

    /**
     * The listener runs on every global layout pass, so the scroll is recalculated whenever the
     * keyboard opens or closes. It is never removed.
     */
    fun adjustForKeyboard(rootView: View, infoView: View) {
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val visibleFrame = Rect()
            window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
            val screenHeight = window.decorView.height
            // The keypad height is the decor height minus the bottom of the visible frame, for
            // example 2000 − 1200 = 800.
            val keypadHeight = screenHeight - visibleFrame.bottom

            // 获取 infoView 底部位置
            val infoBottom = infoView.bottom

            // 计算键盘顶部的位置，并与 infoView 的底部比较
            val keyboardTop = screenHeight - keypadHeight
            // keyboardTop equals visibleFrame.bottom. Example: screen 2000, frame bottom 1200,
            // infoBottom 1300 gives difference 100 and a scroll of 160, with 60 as extra margin.
            val difference = infoBottom - keyboardTop

            if (difference > 0) {
                // 如果 infoView 被键盘遮挡，将根视图向上滚动
                rootView.scrollTo(0, difference + 60)
            } else{
                // When nothing is covered, the root view returns to its unscrolled position.
                rootView.scrollTo(0, 0)

            }
        }
    }
    /**
     * Each call to showLoading replaces this reference, so dismissLoading only reaches the most
     * recently created dialog.
     */
    private var loadingDialog: LoadingDialog? = null

    fun showLoading() {
        loadingDialog = LoadingDialog(this).apply {
            showMessage(R.string.logging_in)
        }
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun startObserve() {

        // If getLoginService returns null, no login-finish observer is registered, and success or
        // failure is never reported on this screen.
        AppService.getLoginService()?.let { service ->


            service.loginFinishLiveData?.observe(this) { result ->
                if (result.flag == true) {
                    // 设置结果，通知来源页面登录成功
                    setResult(3)
                    // The caller receives result code 3 before this activity closes.
                    finish()
                } else {
                    // 显示错误信息
                    val errorMsg = getString(R.string.login_fail)
                    // A flag of false or null both lead here, so any result without an explicit
                    // true shows the generic failure message.
                    ResourceHelper.showToast(errorMsg)
                }
            }
        }
        // 获取验证码按钮状态
        viewModel.phoneValid.observe(this) { valid ->
            findViewById<TextView>(R.id.tv_get_code).isEnabled = valid
        }
        // 登录按钮状态
        viewModel.loginEnabled.observe(this) { enabled ->
            findViewById<Button>(R.id.btn_login).isEnabled = enabled
        }

        // 倒计时显示
        viewModel.countdownSeconds.observe(this) { seconds ->
            findViewById<TextView>(R.id.tv_get_code).text = if (seconds > 0) {
                // Positive values show the resend label formatted with the remaining seconds as an
                // Int; zero or below restores the default get-code label.
                ResourceHelper.getString(R.string.resend_code_seconds, seconds.toInt())
            } else {
                ResourceHelper.getString(R.string.get_verification_code)
            }
        }

        viewModel.countingDownLive.observe(this, HasSubmitObserver.instance)

        // LOADING opens the dialog and COMPLETE closes it; any other state leaves the dialog
        // unchanged.
        viewModel.loginState.observe(this) {
            when (it) {
                LoadState.LOADING -> {
                    showLoading()
                }

                LoadState.COMPLETE -> {
                    dismissLoading()
                }

                else -> {

                }
            }
        }
        viewModel.toastMessage.observe(this, ToastMessageObserver.instance)
    }
}
