/*
 * Shows a reduce order for review and leads into payment for it. initData takes the order from a
 * parcelable bean or, failing that, from a reportNo extra, and asks ReduceViewModel to load it.
 * startObserve binds three LiveData streams from the view model: the order details, the load state
 * that switches between the content and error views, and the pay info produced after the start
 * button calls startReduce. Pay info either opens PayActivity or opens the success page and closes
 * this one with RESULT_OK. An OK result for request code 1000 also closes it, and back asks for
 * confirmation first.
 */
package com.melvira.paper.ui.reduce

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.melvira.paper.model.ReduceBean
import com.melvira.paper.ui.base.BaseVMActivity
import com.melvira.paper.ui.pay.PayActivity
import com.melvira.paper.ui.pay.PaySuccessActivity

import com.common.base.ext.AmountFormatter
import com.common.base.ext.setSpanText
import com.common.base.ext.setVisibleIf
import com.paper.app.LoadState
import com.paper.app.stat.Analytics
import com.paper.app.ui.reduce.ReduceViewModel
import com.paper.app.widget.dialog.ConfirmDialog

import kotlinx.android.synthetic.main.activity_reduce.*
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * 降重申请入口
 */
@Route(path = "/jump/reduce")
class ReduceActivity : BaseVMActivity<ReduceViewModel>() {
    companion object {
        /**
         * Starts for a result with request code 1000, the same code onActivityResult here checks
         * before passing OK back up.
         */
        fun start(activity: Activity, reduceBean: ReduceBean) {
            val intent = Intent(activity, ReduceActivity::class.java)
            intent.putExtra("EXTRA_REDUCE_BEAN", reduceBean)
            activity.startActivityForResult(intent, 1000)
        }
    }

    private val mViewModel by viewModel<ReduceViewModel>()

    override fun getLayoutResId(): Int = R.layout.activity_reduce

    override fun initData() {
        // The bean takes priority; reportNo is read only when no bean was passed, and if neither
        // extra is present nothing is loaded.
        val reduceBean: ReduceBean? = intent.getParcelableExtra("EXTRA_REDUCE_BEAN")
        if (reduceBean == null) {
            val reportNo = intent.getStringExtra("reportNo")
            if (reportNo != null) {
                mViewModel.loadByReportNo(reportNo)
                // Tapping the error view retries the same load with the same key.
                error_layout.setOnClickListener { mViewModel.loadByReportNo(reportNo) }
            }
        } else {
            mViewModel.loadReduce(reduceBean)
            error_layout.setOnClickListener { mViewModel.loadReduce(reduceBean) }
        }
    }

    override fun initView() {
        setTitleRes(R.string.title_reduce)
        Analytics.trackEvent("reduce_page_show")
    }

    override fun startObserve() {
        mViewModel.reduceData().observe(this, Observer { reduce ->
            tv_report_title.setSpanText("报告:  ${reduce.reportNo}", R.color.color_6, 5)
            tv_report_no.setSpanText("题目:  ${reduce.title}", R.color.color_6, 5)
            tv_reduce_price.setSpanText("价格:  ${AmountFormatter.format(reduce.amount)}元/篇", R.color.color_6, 5)
            btn_start_reduce.setVisibleIf(true)
            // The listener is replaced on each new order value, so the button always starts the
            // order last shown.
            btn_start_reduce.setOnClickListener { mViewModel.startReduce(reduce.orderNo) }
            tv_common_question.visibility = View.VISIBLE
            layout_reduce_qa.visibility = View.VISIBLE
        })

        // Any state other than LOADING and COMPLETE shows the error view, whose click retries the
        // load set up in initData.
        mViewModel.loadState().observe(this, Observer { state ->
            when (state) {
                LoadState.LOADING -> {
                    error_layout.visibility = View.GONE
                    sv_reduce_content.visibility = View.GONE
                }
                LoadState.COMPLETE -> {
                    error_layout.visibility = View.GONE
                    sv_reduce_content.visibility = View.VISIBLE
                }
                else -> {
                    error_layout.visibility = View.VISIBLE
                    sv_reduce_content.visibility = View.GONE
                }
            }
        })

        mViewModel.payInfo().observe(this, Observer { payInfo ->
            if (payInfo.status != "10") {// 不需要支付，直接跳转到支付完成页
                val intent = Intent(this, PaySuccessActivity::class.java)
                // It is started without a request code, and this activity finishes at once with
                // OK, as after a payment.
                intent.putExtra("INTENT_PAY_FREE_KEY", true)
                // FROM_REDUCE selects the reduce progress text and tip on the success page; with
                // the free flag set there, pay_success is not reported.
                intent.putExtra("INTENT_PAY_FROM", PayActivity.FROM_REDUCE)
                startActivity(intent)
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                PayActivity.start2(this, payInfo, PayActivity.FROM_REDUCE)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both conditions must hold: a cancelled child or another request code leaves this page
        // open.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Back never closes the page directly: only the dialog's positive button runs the inherited
     * back handling.
     */
    override fun onBackPressed() {
        ConfirmDialog(this).apply {
            setTitleRes(R.string.friendly_tip)
            setMessageRes(R.string.view_order_in_settings)
            setPositiveButton(R.string.quit_now, DialogInterface.OnClickListener { _, _ ->
                super.onBackPressed()
            })
            // The negative button does nothing itself, so the user stays on this page.
            setNegativeButton(R.string.go_on_reduce, NoOpDialogListener)
            show()
        }
    }

    /**
     * It holds no state, so one shared instance serves every dialog.
     */
    private object NoOpDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }

    }

}
