/*
 * Settings sub-screen with links to the user agreement and privacy policy, an about entry, and
 * logout and unregister rows that are shown only when logged in. Logout is local and goes through
 * a confirm dialog. It clears the app service session and the header and cookie stores, then
 * returns RESULT_OK. Unregister goes through the view model. Its load state drives the loading
 * dialog and, on COMPLETE, runs the same logout and finish. Any message it emits is toasted and
 * hides both account rows.
 */
package com.melvira.paper.ui.setting.about

import android.app.Activity
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperwalk.R
import com.common.extension.view.setVisible
import com.melvira.paper.LoadState
import com.melvira.paper.cookie.CookieSync
import com.melvira.paper.loading.LoadingDialogManager
import com.melvira.paper.service.AppService
import com.melvira.paper.ui.base.BaseVMActivity
import com.melvira.paper.ui.login.HeaderSync
import com.melvira.paper.util.toast.ErrorToastUtils
import com.melvira.paper.web.Browser
import com.melvira.paper.widget.dialog.ConfirmDialog
import kotlinx.android.synthetic.main.activity_sub_settings.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/subsettings")
class SubSettingsActivity : BaseVMActivity<SubSettingsViewModel>() {

    /**
     * Koin-provided view model: the unregister dialog sends the request to it, and startObserve
     * attaches to its results.
     */
    private val mViewModel: SubSettingsViewModel by viewModel()

    private val loadingDialog = LoadingDialogManager()

    /**
     * 退出登录
     */
    private fun logout() {
        AppService.getInstance().loginOut()
        HeaderSync.clear()
        CookieSync.clear()
        // Only sets the result; both callers follow it with finish().
        setResult(Activity.RESULT_OK)
    }

    /**
     * 弹出退出登陆确认Dialog
     */
    private fun showLogoutDialog() {
        ConfirmDialog(this).apply {
            setTitle(R.string.logout)
            setMessage(R.string.logout_tip)
            setPositiveButton(R.string.exit) { _, _ ->
                logout()
                finish()
            }
            setNegativeButton(R.string.cancel, null)
        }.show()
    }

    /**
     * 注销账号弹出框
     */
    private fun showUnregisterDialog() {
        ConfirmDialog(this).apply {
            val minderString = getString(R.string.unregister_minder)
            setTitle(minderString)
            val unregisterString = getString(R.string.unregister_desc)
            setMessage(unregisterString)
            // The dialog only starts the request; the outcome arrives through the observers in
            // startObserve.
            setPositiveButton(R.string.unregister_confirm) { _, _ ->
                mViewModel.unregister()
            }
            setNegativeButton(R.string.cancel, null)
        }.show()
    }

    override fun getLayoutResId(): Int = R.layout.activity_sub_settings

    override fun initView() {
        setTitleRes(R.string.title_sub_settings)

        tv_protocol_service.setOnClickListener {
            Browser.open(getString(R.string.protocol_user_agreement))
        }

        tv_protocol_privacy.setOnClickListener {
            Browser.open(getString(R.string.protocol_user_privacy))
        }

        tv_about.setOnClickListener(AboutClickListener)

        tv_logout.setOnClickListener {
            showLogoutDialog()
        }

        tv_unregister_account.setOnClickListener {
            showUnregisterDialog()
        }

        // Login state is read once in initView, so these rows stay as set until an unregister
        // message hides them or the screen is recreated.
        val login = AppService.getInstance().isLogin()
        tv_logout.setVisible(login)
        tv_unregister_account.setVisible(login)
    }

    override fun startObserve() {
        mViewModel.unregisterState().observe(this, Observer {
            // LOADING shows the dialog; COMPLETE dismisses it, logs out locally and closes; any
            // other state only dismisses it.
            when (it) {
                LoadState.LOADING -> loadingDialog.show(this, R.string.unregistering)
                LoadState.COMPLETE -> {
                    loadingDialog.dismiss()
                    logout()
                    finish()
                }
                else -> loadingDialog.dismiss()
            }
        })
        // Every emitted message, whatever its content, is toasted and also hides the logout and
        // unregister rows.
        mViewModel.unregisterMessage().observe(this, Observer {
            ErrorToastUtils.show(it)
            tv_logout.setVisible(false)
            tv_unregister_account.setVisible(false)
        })
    }

    /**
     * Stateless singleton listener, so one instance serves every click; it routes to the path
     * AboutActivity is registered under.
     */
    object AboutClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/jump/about").navigation()
        }
    }
}
