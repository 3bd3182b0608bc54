/*
 * Takes a title and body text to check and, once the user is logged in, asks PaperUploadViewModel
 * to create an order from them. The view model's LiveData streams drive the screen. The load
 * status shows or hides an uploading dialog, messages become toasts, pay info routes to payment or
 * pay-success, and a reduce result opens ReduceActivity. On resume, clipboard text longer than 100
 * characters leads to an offer to paste it into the body, and that offer is made at most once per
 * instance.
 */
package com.ralvovio.paperwalk.ui.textcheck

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.service.AppService
import com.ralvovio.paperwalk.ui.base.BaseVMActivity
import com.ralvovio.paperwalk.ui.pay.PayActivity
import com.ralvovio.paperwalk.ui.pay.PaySuccessActivity
import com.ralvovio.paperwalk.ui.reduce.ReduceActivity
import com.ralvovio.paperwalk.view.LoadingDialog
import com.ralvovio.paperwalk.view.NormalDialog
import helper.ClipboardHelper
import app.util.UmLogger
import kotlinx.android.synthetic.main.activity_text_check.*
import app.repo.PaperUploadViewModel
import router.Router
import app.state.LoadState
import util.showToast
import util.showToastText
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/jump/textcheck")
class TextCheckActivity : BaseVMActivity<PaperUploadViewModel>() {

    /**
     * Holds only the most recently shown dialog; showLoading replaces it on every LOADING.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * 表示是否需要检测剪贴板
     */
    private var clipboardCheckPending = true

    private val mViewModel: PaperUploadViewModel by lazy {
        getViewModel<PaperUploadViewModel>()
    }

    override fun getLayoutResId(): Int = R.layout.activity_text_check

    override fun initData() {
        // Comparing with true treats a null login service the same as logged out, which sends the
        // user to the login route instead of submitting.
        tv_paper_check.setOnClickListener {
            if (AppService.getLoginService()?.isLogin == true) {
                submitText()
            } else {
                Router.build("/jump/login").navigation()
            }
        }
    }

    override fun initView() {
        setToolbarTitleRes(R.string.label_words_check)
        // The page-show event records the view model's upload type, the same key that submitText
        // logs.
        val params = LinkedHashMap<String, String>()
        params["type"] = mViewModel.uploadType
        UmLogger.logWithParams("text_page_show", params)
    }

    override fun startObserve() {
        mViewModel.status.observe(this, Observer {
            when (it) {
                LoadState.LOADING -> {
                    showLoading()
                }
                LoadState.COMPLETE -> {
                    dismissLoading()
                }
                else -> {}
            }
        })
        mViewModel.messages.observe(this, Observer {
            showToastText(it)
        })
        mViewModel.payInfo.observe(this, Observer {
            // This event is logged on every pay-info emission, before the screen routes to either
            // payment branch.
            val params = LinkedHashMap<String, String>()
            params["from"] = "inside"
            params["type"] = "text"
            UmLogger.logWithParams("paper_upload", params)
            // Any status other than "10" goes straight to PaySuccessActivity marked free and
            // closes this screen. "10" opens PayActivity for a check.
            if (it.status != "10") {
                val intent = Intent(this@TextCheckActivity, PaySuccessActivity::class.java)
                intent.putExtra("INTENT_PAY_FREE_KEY", true)
                startActivity(intent)
                finish()
            } else {
                PayActivity.start(this@TextCheckActivity, it, PayActivity.FROM_CHECK)
            }
        })

        mViewModel.reduceResult.observe(this, Observer {
            // Hands the reduce result straight to ReduceActivity; this screen stays open
            // underneath.
            ReduceActivity.start(this, it)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 1000 passes RESULT_OK back to this screen's caller
        // and closes it; cancels and other codes keep the screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checked on every resume until a dialog has been shown, so text copied in another app
        // is picked up on return.
        if (clipboardCheckPending) {
            checkClipboard()
        }
    }

    private fun submitText() {
        val paperTitle = et_title.text.toString()
        val paperContent = et_content.text.toString()
        // Only an empty body is rejected, and the text is not trimmed; an empty title still goes
        // through to createOrder.
        if (paperContent.isEmpty()) {
            showToast(R.string.check_text_null_tip)
            return
        }
        val params = LinkedHashMap<String, String>()
        params["type"] = mViewModel.uploadType
        UmLogger.logWithParams("text_page_start_click", params)
        mViewModel.createOrder(paperTitle, paperContent)
    }

    private fun checkClipboard() {
        ClipboardHelper.getClipboardText().run {
            // The length must be strictly greater than 100: 100 characters never prompts, 101
            // does. The flag is cleared when the dialog opens, whichever button the user later
            // picks.
            if (length > 100) {
                showClipboardDialog(this)
                clipboardCheckPending = false
            }
        }
    }

    private fun showClipboardDialog(clipboardText: String) {
        // Not cancelable, so the user must pick a button; OK replaces the whole body with the
        // clipboard text.
        NormalDialog.Builder(this@TextCheckActivity)
            .setTitle(getString(R.string.intelligent_recognization))
            .setMessage(getString(R.string.copy_clipboard_description))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok)) { dialogInterface, _ ->
                et_content.setText(clipboardText)
                dialogInterface.dismiss()
            }.setNegativeButton(getString(R.string.not_need_now)) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .show()
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    private fun showLoading() {
        // Uses the uploading message, unlike the generic loading text in FeedbackActivity.
        loadingDialog = LoadingDialog(this).apply { showMessage(R.string.uploading) }
    }
}
