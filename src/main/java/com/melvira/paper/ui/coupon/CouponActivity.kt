/*
 * Lets the user type a coupon code and redeem it, then closes with RESULT_OK once the redemption
 * completes. Typing enables the button, a click sends the code with its whitespace removed to the
 * view model's exchange, and the load-state observer shows or dismisses a progress dialog. The
 * lateinit loadingDialog must be created in initView before any load-state event arrives, or
 * reading it throws. View model messages are shown as toasts.
 */
package com.melvira.paper.ui.coupon

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.melvira.paper.LoadState
import com.melvira.paper.ui.base.BaseVMActivity
import com.melvira.paper.utils.ToastUtils
import com.melvira.paper.widget.LoadingDialog
import com.toolkit.common.ext.textWatcher
import kotlinx.android.synthetic.main.activity_coupon.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.regex.Matcher
import java.util.regex.Pattern

@Route(path = "/jump/redeem")
class CouponActivity : BaseVMActivity<CouponViewModel>(){

  val mViewModel by viewModel<CouponViewModel>()

  private lateinit var loadingDialog: LoadingDialog

  // Strips whitespace and line breaks from the entered coupon code
  fun removeWhitespace(input: String?): String {
    // Example: " AB 12\n" becomes "AB12". The "\s*" branch also matches empty spans, which are
    // replaced by nothing. A null input is treated as an empty string.
    val pattern: Pattern = Pattern.compile("\\s*|\t|\r|\n")
    val matcher: Matcher = pattern.matcher(input ?: "")
    return matcher.replaceAll("")
  }

  override fun initView() {
    setTitleRes(R.string.title_exchange_coupon)

    // The exchange button is only enabled while a code has been entered
    et_coupon.textWatcher {
      // A field holding only spaces still enables the button, so exchange can receive an empty
      // string after cleaning.
      onTextChanged { s, _, _, _ ->
        btn_exchange.isEnabled = !TextUtils.isEmpty(s)
      }
    }

    btn_exchange.setOnClickListener {
      mViewModel.exchange(removeWhitespace(et_coupon.text.toString()))
    }
    loadingDialog = LoadingDialog(this)
    loadingDialog.setMessage(R.string.exchanging)
  }

  override fun startObserve() {
    mViewModel.loadState().observe(this, Observer {
      it?.let {
        when (it) {
          LoadState.LOADING -> {
            loadingDialog.show()
          }
          LoadState.COMPLETE -> {
            loadingDialog.dismiss()
            // The OK result lets whoever started this screen tell a finished redemption apart from
            // a back press.
            this.setResult(Activity.RESULT_OK)
            finish()
          }
          // On error the screen stays open so the code can be edited and resent.
          LoadState.ERROR -> {
            loadingDialog.dismiss()
          }
          else -> {

          }
        }
      }
    })
    mViewModel.toastMessage().observe(this, ToastObserver)
  }


  override fun getLayoutResId() = R.layout.activity_coupon

  /**
   * One stateless observer object is enough because it only forwards each message to ToastUtils.
   */
  private object ToastObserver : Observer<String> {
    override fun onChanged(message: String) {
      ToastUtils.show(message)
    }
  }
}
