/*
 * Lets the user type or paste a title and body and submit them through PaperUploadViewModel for
 * checking, sending a user who is not logged in to the login route instead. The view model's
 * LiveData results drive what follows: a loading dialog, toasts, the payment screen, a free
 * success screen, or the reduce screen. On each resume, until long text has been found once, it
 * offers the system clipboard text as the body through a confirm dialog.
 */
package com.melvira.paper.ui.textcheck

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.utils.ToastUtils
import com.ralvovio.paperwalk.R
import com.melvira.paper.LoadState
import com.melvira.paper.service.AppService
import com.melvira.paper.ui.base.BaseVMActivity
import com.melvira.paper.ui.paper.PaperUploadViewModel
import com.melvira.paper.ui.pay.PayActivity
import com.melvira.paper.ui.pay.PaySuccessActivity
import com.melvira.paper.ui.reduce.ReduceActivity
import com.melvira.paper.utils.Analytics
import com.melvira.paper.utils.SystemClipboardManager
import com.melvira.paper.widget.LoadingDialog
import com.melvira.paper.widget.dialog.ConfirmDialog
import kotlinx.android.synthetic.main.activity_text_check.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 降重和原创检测的文字检测页面
 * 1. 进行降重/原创检测
 * 2. 从剪切版获取文字
 */
@Route(path = "/jump/textcheck")
class TextCheckActivity : BaseVMActivity<PaperUploadViewModel>() {
  /**
   * Created by showLoading and dismissed by dismissLoading, and stays null until the first LOADING
   * state.
   */
  private var loadingDialog: LoadingDialog? = null

  override fun getLayoutResId(): Int {
    return R.layout.activity_text_check
  }

  override fun initView() {
    titleRes = R.string.title_text_check
    val param = LinkedHashMap<String, String>().apply {
      put("type", mViewModel.getPaperType())
    }
    Analytics.reportEvent("text_page_show", param)

  }

  override fun initData() {
    tv_paper_check.setOnClickListener {
      // The result is compared with true, so a null service counts as logged out and opens the
      // login route.
      if (AppService.get()?.isLogin() == true) {
        submitText()
      } else {
        ARouter.getInstance().build("/jump/login").navigation()
      }
    }
  }

  override fun startObserve() {
    mViewModel.apply {
      loadState.observe(this@TextCheckActivity, Observer {
        when (it) {
          LoadState.LOADING -> showLoading()
          LoadState.COMPLETE -> dismissLoading()
        }
      })
      message.observe(this@TextCheckActivity, Observer {
        ToastUtils.showToast(this@TextCheckActivity, it)
      })
      payInfo.observe(this@TextCheckActivity, Observer {
        val params = LinkedHashMap<String, String>().apply {
          put("from", "inside")
          put("type", "text")
        }
        Analytics.reportEvent("paper_upload", params)
        // Any status other than "10" opens the success screen with the free flag and closes this
        // page, and only "10" leads to payment.
        if (it.status != "10") {
          startActivity(
              Intent(this@TextCheckActivity, PaySuccessActivity::class.java).apply {
                putExtra("INTENT_PAY_FREE_KEY", true)
              }
          )
          finish()
        } else {
          PayActivity.start2(this@TextCheckActivity, it, PayActivity.FROM_CHECK)
        }
      })
      reduce.observe(this@TextCheckActivity, Observer {
        ReduceActivity.start(this@TextCheckActivity, it)
      })

    }

  }

  /**
   * Koin resolves this lazily on first access, so initView can use it even though it is declared
   * further down.
   */
  private val mViewModel: PaperUploadViewModel by viewModel()

  fun showLoading() {
    loadingDialog = LoadingDialog(this)
    loadingDialog?.setContent(R.string.loading)
  }

  fun dismissLoading() {
    loadingDialog?.dismiss()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only request code 1000 together with RESULT_OK passes success back to the caller and closes
    // this page.
    if (resultCode == RESULT_OK && requestCode == 1000) {
      setResult(RESULT_OK)
      finish()
    }
  }

  fun submitText() {
    val title = et_title.text.toString()
    val content = et_content.text.toString()
    // An empty body stops here with a toast, but an empty title is still sent.
    if (TextUtils.isEmpty(content)) {
      ToastUtils.showToast(this, R.string.paper_clip_empty)
      return
    }
    val params = LinkedHashMap<String, String>().apply {
      put("type", mViewModel.getPaperType())
    }
    Analytics.reportEvent("text_page_start_click", params)
    mViewModel.paperCheckByText(title, content)
  }

  /**
   * Cleared after the first clipboard offer, so later resumes no longer check.
   */
  private var clipboardCheckEnabled: Boolean = true

  override fun onResume() {
    super.onResume()
    if (clipboardCheckEnabled) {
      checkClipboard()
    }
  }

  fun checkClipboard() {
    val clipText = SystemClipboardManager.getTextFromSystemClipBoard()
    // Clipboard text of 100 characters or fewer is ignored, while 101 characters shows the dialog.
    if (clipText.length > 100) {
      showClipboardDialog(clipText)
      clipboardCheckEnabled = false
    }
  }

  fun showClipboardDialog(text: String) {
    val confirmDialog = ConfirmDialog(this)
    confirmDialog.setTitle(getString(R.string.intelligent_recognization))
    confirmDialog.setDescription(getString(R.string.copy_clipboard_description))
    // The dialog can't be cancelled, so the user has to pick one of the two buttons.
    confirmDialog.setCancelable(false)
    confirmDialog.setOkButton(getString(R.string.ok),
        DialogInterface.OnClickListener { dialog, _ ->
          et_content.setText(text)
          dialog.dismiss()
        }
    )
    confirmDialog.setCancelButton(getString(R.string.not_need_now), DismissListener)
    confirmDialog.show()
  }

  /**
   * A stateless listener shared by every dialog, which only closes the dialog it is given.
   */
  private object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
      dialog.dismiss()
    }
  }

}
