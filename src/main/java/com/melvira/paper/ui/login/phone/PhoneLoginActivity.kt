/*
 * Phone-number login screen. Text watchers pass the trimmed phone and code to the view model, and
 * the two buttons ask it to request a code or submit. LiveData observers then push enabled states,
 * countdown text, the loading dialog and toasts back to the views. A shared login-finish LiveData
 * closes the activity when login succeeds.
 */
package com.melvira.paper.ui.login.phone

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.common.widget.text.addTextWatcher
import com.melvira.paper.LoadState
import com.melvira.paper.service.AppService
import com.melvira.paper.ui.base.BaseVMActivity
import com.melvira.paper.ui.login.AgreementHelper
import com.melvira.paper.utils.PrivacyChecker
import com.melvira.paper.utils.ToastUtils
import com.melvira.paper.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_phone_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/loginphone")
class PhoneLoginActivity : BaseVMActivity<PhoneLoginViewModel>() {
    val mViewModel: PhoneLoginViewModel by viewModel()
    /**
     * Holds the dialog from the latest showLoading call so that hideLoading can dismiss it.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun initView() {
        setTitleRes(R.string.valid_phone)
        et_phone.addTextWatcher {
            onTextChanged { _, _, _, _ ->
                mViewModel.setPhone(et_phone.text.trim().toString())
            }
        }
        et_code.addTextWatcher {
            onTextChanged { _, _, _, _ ->
                mViewModel.setCode(et_code.text.trim().toString())
            }
        }
        tv_get_code.run {
            // Stays disabled until the codeEnabled observer emits true.
            isEnabled = false
            setOnClickListener {
                // A code is requested only when PrivacyChecker.check returns true.
                if (PrivacyChecker.check(this@PhoneLoginActivity)) {
                    mViewModel.requestCode()
                }
            }
        }
        btn_login.run {
            // Enabled only by the submitEnabled observer.
            isEnabled = false
            setOnClickListener {
                mViewModel.submit()
            }
        }
        AgreementHelper.bindAgreement(tv_agreement)
        keepInputVisible(layout_login_root, layout_login_info)
    }

    /**
     * Scrolls [root] up while the soft keyboard would cover the bottom of [info].
     */
    fun keepInputVisible(root: View, info: View) {
        // Recomputes the scroll on every global layout pass of root.
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)
            val height = window.decorView.height
            // Keyboard overlap below info's bottom. For example, decor height 2000, visible bottom
            // 1200 and info bottom 1500 give 2000-1200-500=300, so root scrolls to 360. With the
            // keyboard hidden, visible bottom 2000 gives -500 and the scroll resets to 0.
            val keyBoardHeight = height - rect.bottom - (height - info.bottom)
            if (keyBoardHeight > 0) {
                root.scrollTo(0, 60 + keyBoardHeight)
            } else {
                root.scrollTo(0, 0)
            }
        }
    }

    override fun startObserve() {
        // If getLoginService returns null, no login-finish observer is registered.
        AppService.getLoginService()?.loginFinishLiveData?.observe(this, Observer {
            if (it.success == true) {
                setResult(3)
                finish()
            } else {
                ToastUtils.showToast(getString(R.string.login_fail))
            }
        })
        mViewModel.run {
            codeEnabled.observe(this@PhoneLoginActivity, Observer {
                tv_get_code.isEnabled = it
            })
            submitEnabled.observe(this@PhoneLoginActivity, Observer {
                btn_login.isEnabled = it
            })
            countdown.observe(this@PhoneLoginActivity, Observer {
                // A positive countdown shows the formatted remaining time, and zero or below
                // restores the default label.
                tv_get_code.text =
                        if (it > 0) {
                            ToastUtils.formatRes(R.string.left_time_get_code, it.toInt())
                        } else {
                            ToastUtils.getRes(R.string.get_valid_code)
                        }
            })
            hasSubmit.observe(this@PhoneLoginActivity, Observer {
                if (it) ToastUtils.showToast("已发送")

            })
            loadState.observe(this@PhoneLoginActivity, Observer {
                // Other load states leave the dialog as it is.
                when (it) {
                    LoadState.LOADING -> showLoading()
                    LoadState.COMPLETE -> hideLoading()
                }
            })
            message.observe(this@PhoneLoginActivity, Observer {
                ToastUtils.showToast(it)
            })
        }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    fun showLoading() {
        loadingDialog = LoadingDialog(this).apply {
            setMessageRes(R.string.login_validating)
            show()
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_phone_login

    override fun initData() {
    }

}
