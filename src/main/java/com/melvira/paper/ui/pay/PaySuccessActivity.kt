/*
 * Shows the page reached after a payment or a free order: it fills its texts according to the page
 * that started the payment, shows a free tip when nothing was paid, and reports two analytics
 * events. initView and initData read the same intent extras, INTENT_PAY_FROM and
 * INTENT_PAY_FREE_KEY, so a caller must put them before starting it. The activity reports
 * RESULT_OK whether it is left by the finish button or by back.
 */
package com.melvira.paper.ui.pay

import android.app.Activity

import com.ralvovio.paperwalk.R
import com.melvira.paper.ui.base.BaseVMActivity

import com.common.base.ext.setVisibleIf
import com.paper.app.stat.Analytics
import com.paper.app.ui.pay.PayViewModel

import kotlinx.android.synthetic.main.activity_pay_success.*
import org.koin.android.viewmodel.ext.android.viewModel

import java.util.LinkedHashMap

class PaySuccessActivity : BaseVMActivity<PayViewModel>() {
    private val mViewModel by viewModel<PayViewModel>()

    override fun getLayoutResId(): Int = R.layout.activity_pay_success

    override fun initView() {
        setTitleRes(R.string.title_pay_success)
        // Set on show, so leaving by back also returns OK.
        setResult(Activity.RESULT_OK)
        // A missing extra falls back to FROM_CHECK; a value matching neither branch below leaves
        // both texts as the layout sets them.
        val payFrom = intent.getIntExtra("INTENT_PAY_FROM", PayActivity.FROM_CHECK)

        when (payFrom) {
            PayActivity.FROM_CHECK -> {
                tv_progress.text = getString(R.string.find_check_progress)
                tv_quick_desc.text = getString(R.string.pay_success_check_tip)
            }
            PayActivity.FROM_REDUCE -> {
                tv_progress.text = getString(R.string.find_reduce_progress)
                tv_quick_desc.text = getString(R.string.pay_success_reduce_tip)
            }
        }
        tv_pay_finish.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun initData() {
        // An absent extra counts as paid, so the free tip stays hidden and pay_success is
        // reported.
        val isFree = intent.getBooleanExtra("INTENT_PAY_FREE_KEY", false)
        tv_free_tip.setVisibleIf(isFree)
        trackPayFinishShow(isFree)
        trackPaySuccess(isFree)
    }

    // Reports a paid order, tagged with the page the payment came from (1 = check, 2 = reduce)
    fun trackPaySuccess(isFree: Boolean) {
        if (isFree) {
            return
        }
        // Unlike initView, a pay-from value matching neither constant is still reported, tagged as
        // unknown.
        val payFrom = intent.getIntExtra("INTENT_PAY_FROM", PayActivity.FROM_CHECK)
        val params = LinkedHashMap<String, String>()
        when (payFrom) {
            PayActivity.FROM_CHECK -> params["from"] = "check"
            PayActivity.FROM_REDUCE -> params["from"] = "reduce"
            else -> params["from"] = "unknown"
        }
        Analytics.trackEvent("pay_success", params)
    }

    /**
     * Sent on every visit, free or paid, with from set to free or self; unlike trackPaySuccess it
     * ignores the pay-from page.
     */
    fun trackPayFinishShow(isFree: Boolean) {
        val params = LinkedHashMap<String, String>()
        if (isFree) {
            params["from"] = "free"
        } else {
            params["from"] = "self"
        }
        Analytics.trackEvent("pay_finish_show", params)
    }

}
