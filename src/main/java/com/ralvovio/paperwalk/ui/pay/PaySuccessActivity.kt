/*
 * Shows the result screen after a paid or free order and reports it to analytics. initView picks
 * the heading and description from the INTENT_PAY_FROM extra, marks the result as OK and wires the
 * finish button. initData then shows the free hint when INTENT_PAY_FREE_KEY is true and logs two
 * events: pay_finish_show for every order, and pay_success only for paid ones. Both methods read
 * the extras on their own, using the same FROM_CHECK default.
 */
package com.ralvovio.paperwalk.ui.pay

import android.app.Activity
import android.widget.TextView
import app.util.UmLogger
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.base.BaseVMActivity
import util.setVisibility
import app.payment.PayViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PaySuccessActivity : BaseVMActivity<PayViewModel>() {

    private val mViewModel by lazy {
        getViewModel<PayViewModel>()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_pay_success
    }

    override fun initView() {
        setToolbarTitleRes(R.string.string_pay_main_title)
        // Set on show, so leaving by back also returns OK.
        setResult(Activity.RESULT_OK)
        // A missing extra defaults to FROM_CHECK, so the check texts are shown. Any value other
        // than FROM_CHECK or FROM_REDUCE keeps the layout's own texts.
        val payFrom = intent.getIntExtra("INTENT_PAY_FROM", PayActivity.FROM_CHECK)
        when (payFrom) {
            PayActivity.FROM_CHECK -> {
                findViewById<TextView>(R.id.tv_progress).text = getString(R.string.string_pay_from_check_title)
                findViewById<TextView>(R.id.tv_quick_desc).text = getString(R.string.string_pay_from_check_desc)
            }
            PayActivity.FROM_REDUCE -> {
                findViewById<TextView>(R.id.tv_progress).text = getString(R.string.string_pay_from_reduce_title)
                findViewById<TextView>(R.id.tv_quick_desc).text = getString(R.string.string_pay_from_reduce_desc)
            }
        }
        // Setting OK again before finish() keeps the result OK no matter what happened after
        // initView.
        findViewById<TextView>(R.id.tv_pay_finish).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun initData() {
        val isFreePay = intent.getBooleanExtra("INTENT_PAY_FREE_KEY", false)
        val tvFreePayHint = findViewById<TextView>(R.id.tv_free_tip)
        tvFreePayHint.setVisibility(isFreePay)
        // The finish-show event is logged before pay_success, so a paid order logs both and a free
        // order logs only this one.
        reportPayFinishShow(isFreePay)
        reportPaySuccess(isFreePay)
    }

    fun reportPaySuccess(isFreePay: Boolean) {
        // Free orders are not reported as a paid success
        if (isFreePay) {
            return
        }
        // This uses the same default as initView, so a missing extra is reported as "check".
        // "unknown" is logged only for an explicit value that is neither FROM_CHECK nor
        // FROM_REDUCE, for example 99.
        val payFrom = intent.getIntExtra("INTENT_PAY_FROM", PayActivity.FROM_CHECK)
        val extra = mutableMapOf<String, String>()
        when (payFrom) {
            PayActivity.FROM_CHECK -> {
                extra["from"] = "check"
            }
            PayActivity.FROM_REDUCE -> {
                extra["from"] = "reduce"
            }
            else -> {
                extra["from"] = "unknown"
            }
        }
        UmLogger.logWithParams("pay_success", extra)
    }

    fun reportPayFinishShow(isFreePay: Boolean) {
        val map = mutableMapOf<String, String>()
        // The "from" value tells apart free orders ("free") from orders the user paid for
        // ("self").
        if (isFreePay) {
            map["from"] = "free"
        } else {
            map["from"] = "self"
        }
        UmLogger.logWithParams("pay_finish_show", map)
    }

}
