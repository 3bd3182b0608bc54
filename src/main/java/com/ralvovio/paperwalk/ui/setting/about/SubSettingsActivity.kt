/*
 * Settings screen with agreement links, an about entry, logout and account unregistration, the
 * last two shown according to the current login state. Logout happens locally: it signs out
 * through the login service, clears cookies and headers, and returns RESULT_OK. Unregistration
 * goes through the view model, whose state LiveData drives a loading dialog and, on COMPLETE, the
 * same local logout before the screen closes.
 */
package com.ralvovio.paperwalk.ui.setting.about

import android.app.Activity
import android.widget.TextView
import androidx.lifecycle.Observer
import app.payment.CookieSync
import app.state.LoadState
import app.util.HeaderManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.service.AppService
import com.ralvovio.paperwalk.ui.base.BaseVMActivity
import com.ralvovio.paperwalk.view.NormalDialog
import helper.JumpHelper
import viewmodel.SubSettingsViewModel
import com.ralvovio.paperwalk.view.LoadingDialog
import app.toast.ErrorToaster
import util.setVisibility

@Route(path = "/jump/subsettings")
class SubSettingsActivity : BaseVMActivity<SubSettingsViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_subset_settings
    }
    /**
     * Resolved on first access through Koin by ViewModelLoader, scoped to this activity's view
     * model store, with no qualifier or parameters.
     */
    val mViewModel: SubSettingsViewModel by lazy(ViewModelLoader(this, null, null))
    /**
     * Created on first use and reused for every later show and dismiss.
     */
    val loadingDialog by lazy { LoadingDialog(this) }
    override fun initView() {
        setToolbarTitleRes(R.string.title_setting)
        findViewById<TextView>(R.id.tv_protocol_service).setOnClickListener {
            JumpHelper.jump(getString(R.string.service_agreement))
        }
        findViewById<TextView>(R.id.tv_protocol_privacy).setOnClickListener {
            JumpHelper.jump(getString(R.string.privacy_agreement))
        }
        findViewById<TextView>(R.id.tv_about).setOnClickListener(AboutNavigator)

        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            showLogoutDialog()
        }

        findViewById<TextView>(R.id.tv_unregister_account).setOnClickListener {
            showUnregisterDialog()
        }
        // Read once at setup; after that, only an error message changes these two rows.
        val isLogin = AppService.getLoginService().isLogin
        findViewById<TextView>(R.id.tv_logout).setVisibility(isLogin)
        findViewById<TextView>(R.id.tv_unregister_account).setVisibility(
            isLogin
        )
    }

    /**
     * Session state is cleared in order: service sign-out, then stored cookies and headers;
     * RESULT_OK tells the launching screen that logout happened.
     */
    fun logout(){
        AppService.getLoginService().loginOut()
        CookieSync.clearCookies()
        HeaderManager.clearHeaders()
        setResult(Activity.RESULT_OK)
    }

    fun showLogoutDialog() {
        NormalDialog.Builder(this)
            .setTitleRes(R.string.exit_login)
            .setMessageRes(R.string.whether_exit_current_account)
            .setPositiveButton(R.string.succeed) { dialog, which ->
                logout()
                // finish comes after logout so the result set there is delivered when the screen
                // closes.
                finish()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun startObserve() {
        // Any state other than LOADING or COMPLETE, failures included, only dismisses the dialog
        // and keeps the screen open.
        mViewModel.unregisterState().observe(this, Observer {
            when (it) {
                LoadState.LOADING -> {
                    loadingDialog.showMessage(R.string.tip_processing_input)
                }
                LoadState.COMPLETE -> {
                    loadingDialog.dismiss()
                    logout()
                    finish()
                }
                else -> {
                    loadingDialog.dismiss()
                }
            }
        })
        // Any error hides both account rows, whether or not the user is still signed in.
        mViewModel.errorMessage().observe(this, Observer {
            ErrorToaster.show(it)
            findViewById<TextView>(R.id.tv_logout).setVisibility(false)
            findViewById<TextView>(R.id.tv_unregister_account).setVisibility(false)

        })
    }
    /**
     * Confirming only asks the view model to unregister; the outcome arrives through the observers
     * set up in startObserve.
     */
    fun showUnregisterDialog() {
        NormalDialog.Builder(this)
            .setTitle(getString(R.string.unregister_minder))
            .setMessage(getString(R.string.unregister_desc))
            .setPositiveButton(R.string.certain) { dialog, which ->
                mViewModel.unregister()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
