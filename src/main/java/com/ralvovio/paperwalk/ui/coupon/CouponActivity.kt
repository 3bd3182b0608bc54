/*
 * Redeems a coupon code typed by the user. A text watcher enables the exchange button only while
 * the field is non-empty. A click strips all whitespace from the input and passes it to the
 * ViewModel's exchangeCoupon. The ViewModel's loadState then drives the loading dialog, and its
 * messages become toasts.
 */
package com.ralvovio.paperwalk.ui.coupon

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.base.BaseVMActivity
import com.ralvovio.paperwalk.view.LoadingDialog
import kotlinx.android.synthetic.main.act_redeem.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.state.LoadState
import util.showToastText
import util.addTextWatcher
import java.util.regex.Pattern

@Route(path = "/jump/redeem")
class CouponActivity : BaseVMActivity<CouponViewModel>() {
    val mViewModel by viewModel<CouponViewModel>()

    private lateinit var mLoadingDialog: LoadingDialog

    override fun getLayoutResId(): Int {
        return R.layout.act_redeem
    }

    override fun initView() {
        setToolbarTitleRes(R.string.title_redeem)

        et_coupon.addTextWatcher {
            // The check is only for emptiness, so a field holding only spaces still enables the
            // button, and it then sends an empty code.
            setOnTextChangedListener { text, _, _, _ ->
                btn_exchange.isEnabled = (!TextUtils.isEmpty(text))
            }
        }

        btn_exchange.setOnClickListener { mViewModel.exchangeCoupon(removeWhitespace(et_coupon.text.toString())) }

        mLoadingDialog = LoadingDialog(this)
        mLoadingDialog.setMessage(R.string.toast_loading)
    }

    /**
     *  去除字符串所有空格，换行符， Tab键 .
     */
    fun removeWhitespace(str: String?): String {
        // Every whitespace character is removed, not only the ones at the ends: " AB 12\n" becomes
        // "AB12", and a null input gives an empty string.
        val p = Pattern.compile("\\s*|\t|\r|\n")
        val m = p.matcher(str ?: "")
        return m.replaceAll("")
    }

    override fun startObserve() {
        mViewModel.run {
            loadState.observe(this@CouponActivity, Observer { state ->
                when (state) {
                    LoadState.LOADING -> mLoadingDialog.show()
                    // On error the dialog closes but the screen stays open, so the user can edit
                    // the code and retry. Any error text arrives through messages.
                    LoadState.ERROR -> {
                        mLoadingDialog.dismiss()
                    }
                    LoadState.COMPLETE -> {
                        mLoadingDialog.dismiss()
                        // RESULT_OK tells the caller that a coupon was redeemed.
                        // CouponListActivity's onActivityResult, for example, refreshes its list
                        // on this result.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    else -> {}
                }
            })
            messages.observe(this@CouponActivity, Observer<String> { showToastText(it) })
        }
    }

}
