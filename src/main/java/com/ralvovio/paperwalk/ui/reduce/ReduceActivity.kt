/*
 * Shows a reduce order and lets the user pay for it. The order comes from a ReduceBean extra
 * passed by start, or from a reportNo string when the screen is opened by its route path, in which
 * case the order is queried. The view model publishes reduceBean, loadState and payInfo.
 * startObserve turns these into filled fields, a switch between the content and error views, and a
 * move to payment or straight to the success screen. When payment returns OK with request code
 * 1000, or the order is free, this screen finishes with OK, so its own caller also sees OK.
 */
package com.ralvovio.paperwalk.ui.reduce

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.util.UmLogger
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.ReduceBean
import com.ralvovio.paperwalk.ui.base.BaseVMActivity
import com.ralvovio.paperwalk.ui.pay.PayActivity
import com.ralvovio.paperwalk.ui.pay.PaySuccessActivity
import com.ralvovio.paperwalk.view.NormalDialog
import app.state.LoadState
import util.formatBy100
import util.setColoredText
import util.setVisibility
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/jump/reduce")
class ReduceActivity : BaseVMActivity<ReduceViewModel>() {

    companion object {
        /**
         * Starting for a result with code 1000 lets the caller learn whether the order was paid.
         * onActivityResult here checks that same code for results coming back to this screen.
         */
        fun start(context: Activity, reduceBean: ReduceBean) {
            val intent = Intent(context, ReduceActivity::class.java)
            intent.putExtra("EXTRA_REDUCE_BEAN", reduceBean)
            context.startActivityForResult(intent, 1000)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_reduce_apply
    }

    override fun initView() {
        setToolbarTitleRes(R.string.string_reduce_title)
        UmLogger.log("reduce_page_show")
    }

    override fun initData() {
        // A bean extra wins over reportNo. When both are present, no query is made.
        val reduceBean = intent.getParcelableExtra<ReduceBean>("EXTRA_REDUCE_BEAN")
        if (reduceBean == null) {
            val reportNo = intent.getStringExtra("reportNo")
            // With neither extra, nothing loads and the error layout gets no retry listener.
            if (reportNo != null) {
                mViewModel.queryOrder(reportNo)
                findViewById<LinearLayout>(R.id.error_layout).setOnClickListener {
                    mViewModel.queryOrder(reportNo)
                }
            }
        } else {
            mViewModel.showReduce(reduceBean)
            // The error layout doubles as a retry button that replays the same load, either the
            // bean or the query.
            findViewById<LinearLayout>(R.id.error_layout).setOnClickListener {
                mViewModel.showReduce(reduceBean)
            }
        }
    }

    override fun startObserve() {
        // Each emission rewrites the fields and reveals the pay button and Q&A section. The
        // button's listener captures this bean's orderNo, so a later emission replaces the order
        // that gets paid.
        mViewModel.reduceBean.observe(this, Observer<ReduceBean> { bean ->
            findViewById<TextView>(R.id.tv_report_no).setColoredText(
                "\u62a5\u544a:  ${bean.reportNo}",
                R.color.color_9,
                5
            )
            findViewById<TextView>(R.id.tv_report_title).setColoredText(
                "\u9898\u76ee:  ${bean.title}",
                R.color.color_9,
                5
            )
            findViewById<TextView>(R.id.tv_reduce_price).setColoredText(
                "\u4ef7\u683c:  ${bean.amount.formatBy100()}\u5143/\u7bc7",
                R.color.color_9,
                5
            )
            val reduceBtn = findViewById<Button>(R.id.btn_start_reduce)
            reduceBtn.setVisibility(true)
            reduceBtn.setOnClickListener {
                mViewModel.pay(bean.orderNo)
            }
            val commonTitle = findViewById<TextView>(R.id.tv_common_question)
            commonTitle.setVisibility(View.VISIBLE)
            val reduceQA = findViewById<LinearLayout>(R.id.layout_reduce_qa)
            reduceQA.setVisibility(View.VISIBLE)
        })
        // LOADING hides both views, COMPLETE shows the content, and any other state shows only the
        // error layout, which is the retry target.
        mViewModel.loadState.observe(this, Observer {
            when (it) {
                LoadState.LOADING -> {
                    findViewById<LinearLayout>(R.id.error_layout).setVisibility(View.GONE)
                    findViewById<ScrollView>(R.id.sv_reduce_content).setVisibility(View.GONE)
                }
                LoadState.COMPLETE -> {
                    findViewById<LinearLayout>(R.id.error_layout).setVisibility(View.GONE)
                    findViewById<ScrollView>(R.id.sv_reduce_content).setVisibility(View.VISIBLE)
                }
                else -> {
                    findViewById<LinearLayout>(R.id.error_layout).setVisibility(View.VISIBLE)
                    findViewById<ScrollView>(R.id.sv_reduce_content).setVisibility(View.GONE)
                }
            }
        })
        mViewModel.payInfo.observe(this, Observer {
            // Status "10" still needs payment; any other status is treated as a free order
            if (it.status == "10") {
                PayActivity.start(this, it, PayActivity.FROM_REDUCE)
            } else {
                // Free orders skip the payment screen. The success screen shows the free hint and
                // logs no pay_success, and this screen closes with OK, as after a payment.
                val intent = Intent(this, PaySuccessActivity::class.java)
                intent.putExtra("INTENT_PAY_FREE_KEY", true)
                intent.putExtra("INTENT_PAY_FROM", PayActivity.FROM_REDUCE)
                startActivity(intent)
                // The result is set before finish() so this screen's caller receives OK, the same
                // as after a paid order.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed: a cancelled payment, or a result with another code, leaves this
        // screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * The view model is created lazily, so the first access in initData or startObserve creates
     * it, even though it is declared below them.
     */
    val mViewModel by lazy {
        getViewModel<ReduceViewModel>()
    }

    /**
     * Back opens a confirm dialog instead of leaving. Only the negative button calls
     * super.onBackPressed(), and the positive button's handler is empty, so that choice keeps the
     * activity open.
     */
    override fun onBackPressed() {
        NormalDialog.Builder(this)
            .setTitleRes(R.string.string_pay_dialog_message_title)
            .setMessageRes(R.string.string_reduce_exists)
            .setNegativeButton(R.string.string_exit_check) { _, _ ->
                super.onBackPressed()
            }
            .setPositiveButton(R.string.string_continue_check) { _, _ ->
            }
            .show()
    }
}
