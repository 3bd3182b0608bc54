/*
 * Shows a bottom-anchored payment sheet for one order, lets the user pick WeChat or Alipay (or
 * pays by coupon when PayInfo.payType is 0), and asks OrderViewModel to create the payment. The
 * view model's orderBean LiveData then drives the chosen channel: WeChat gets a PayReq through the
 * Tencent service, Alipay runs PayTask on a worker thread and hands its result to the main-thread
 * handler, and the coupon path goes straight to the success page. Confirmation returns either
 * through the handler after Alipay status "9000" or through a PAY_ACTION broadcast carrying
 * PAY_CODE 0, and both call queryOrder. A loadState of COMPLETE then finishes the activity or
 * opens PaySuccessActivity, whose result ends this activity through onActivityResult.
 */
package com.ralvovio.paperwalk.ui.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alipay.sdk.app.PayTask
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.OrderBean
import com.ralvovio.paperwalk.model.PayInfo
import com.ralvovio.paperwalk.service.tencent.ITencentService
import com.ralvovio.paperwalk.ui.base.BaseVMActivity
import com.ralvovio.paperwalk.view.LoadingDialog
import com.ralvovio.paperwalk.view.NormalDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.android.synthetic.main.payact_main.*
import app.order.OrderViewModel
import app.order.PayResult
import app.state.LoadState
import app.util.UmLogger
import app.toast.ErrorToaster
import router.Router
import org.koin.androidx.viewmodel.ext.android.getViewModel
import util.formatBy100
import util.setVisibility
import util.showToastText
import java.util.LinkedHashMap

class PayActivity : BaseVMActivity<OrderViewModel>() {
    // "1" WeChat, "2" Alipay, "3" coupon
    private var payChannel = "1"
    /**
     * Set in initData from the launching intent and read by the pay button, so the button only
     * works once initData has run.
     */
    private lateinit var payInfo: PayInfo

    /**
     * Each showLoading call replaces this reference, so dismissLoading only closes the most
     * recently created dialog.
     */
    private var loadingDialog: LoadingDialog? = null

    companion object {
        const val PAY_CODE = "PAY_CODE"
        const val PAY_ACTION = "PAY_ACTION"
        const val FROM_CHECK = 1
        const val FROM_REDUCE = 2
        const val FROM_VIP_PURCHASE = 3
        /**
         * Uses request code 1000, the same code this activity uses to open PaySuccessActivity.
         */
        fun start(context: Activity, bean: PayInfo, from: Int) {
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("INTENT_PAY_KEY", bean)
            intent.putExtra("INTENT_PAY_FROM", from)
            context.startActivityForResult(intent, 1000)
        }
    }

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    payResult.parse()

                    // Only status "9000" with a known payOrderid leads to queryOrder. Any other
                    // status leaves the sheet open and makes no call.
                    if (TextUtils.equals(payResult.resultStatus(), "9000") && orderBean?.payOrderid != null) {
                        Log.d("ktx", "Request to confirm the order is paid successfully")
                        viewModel.queryOrder(orderBean!!.payOrderid!!)
                    }
                }
                2 -> {
                    // Request code 1000 routes the return from the success page into
                    // onActivityResult, which finishes this activity with RESULT_OK.
                    startActivityForResult(Intent(this@PayActivity, PaySuccessActivity::class.java).apply {
                        putExtra("INTENT_PAY_FROM", from)
                        putExtra("INTENT_PAY_KEY", orderBean)
                    }, 1000)
                }
            }
        }
    }

    override fun getLayoutResId() = R.layout.payact_main

    override fun initView() {
        val window = this.window
        // Pay dialog window
        window.decorView.setPadding(0, 0, 0, 0)
        //获得窗口属性
        val lp = window.attributes
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        //将属性设置给窗体
        lp.gravity = Gravity.BOTTOM
        // These attributes make the window span the full width, size to its content and sit at the
        // bottom, so the activity shows as a sheet.
        window.attributes = lp
        this.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        //设置默认
        rl_weixin_pay.isSelected = true
        //微信点击
        rl_weixin_pay.setOnClickListener {
            // The two rows act as a radio pair through isSelected, and the pay button reads only
            // rl_weixin_pay.isSelected to choose the channel.
            rl_zhifubao_pay.isSelected = false
            rl_weixin_pay.isSelected = true
        }
        //支付宝点击
        rl_zhifubao_pay.isSelected = false
        rl_zhifubao_pay.setOnClickListener {
            rl_zhifubao_pay.isSelected = true
            rl_weixin_pay.isSelected = false
        }

        //立即支付
        tv_pay.setOnClickListener {
            val logParams = mutableMapOf<String, String>()

            var payWay: Int
            var payType: Int
            // payType 0 gives channel "3" with payType 0 and payWay 0. WeChat gives "1", 1 and 3.
            // Alipay gives "2", 3 and 303. payChannel must be set before pay() because the
            // orderBean observer reads it when the order arrives.
            if (payInfo.payType == 0) {
                payChannel = "3"
                logParams["channel"] = "coupon"

                payType = 0
                payWay = 0
            } else {
                payChannel = if (rl_weixin_pay.isSelected) "1" else "2"
                logParams["channel"] = if (rl_weixin_pay.isSelected) "wechat" else "alipay"

                payType = if (rl_weixin_pay.isSelected) 1 else 3

                payWay = if (rl_weixin_pay.isSelected) 3 else 303
            }

            // orderNo must be non-null here, or the !! throws.
            viewModel.pay("", payType, payWay, payInfo.orderNo!!)

            UmLogger.logWithParams("pay_confirm_click", logParams)


        }
    }

    /**
     * Stays 0 until initData reads the intent extra.
     */
    private var from = 0

    /**
     * Filled by the orderBean observer. The handler reads it for the Alipay confirmation and hands
     * it to PaySuccessActivity.
     */
    private var orderBean: OrderBean? = null
    override fun initData() {
        // A missing extra falls back to FROM_CHECK.
        from = intent.getIntExtra("INTENT_PAY_FROM", FROM_CHECK)

        // Requires the PayInfo extra that start puts in, and throws without it.
        payInfo = intent.getParcelableExtra<PayInfo>("INTENT_PAY_KEY")!!

        // The coupon path needs no channel, so both rows are hidden.
        if (payInfo.payType == 0) {
            rl_weixin_pay.setVisibility(false)
            rl_zhifubao_pay.setVisibility(false)
        } else {
            rl_weixin_pay.setVisibility(true)
            rl_zhifubao_pay.setVisibility(true)
        }

        if (!TextUtils.isEmpty(payInfo.discountDesc)) {
            pay_coupon_tip.setVisibility(true)
            pay_coupon_tip.text = payInfo.discountDesc
        } else {
            pay_coupon_tip.setVisibility(false)
        }

        tv_order_title.text = payInfo.itemName
        tv_cost_amount.text = "原价：${payInfo.sourceAmount.formatBy100()}"
        tv_cost_real_amount.text = "${payInfo.amount.formatBy100()}元"

        //Delete Line
        tv_cost_amount.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        tv_pay.text = String.format(resources.getString(R.string.pay) ,  payInfo.amount.formatBy100())

        // The receiver gets its order later from the orderBean observer, so a broadcast that
        // arrives before any order has no order to query.
        payReceiver = PayBroadcastReceiver(this).apply {
            setFrom(this@PayActivity.from)
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction(PAY_ACTION)
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. onDestroy unregisters this
        // receiver.
        registerReceiver(payReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)

        // pageParams keeps this "from" label, so the close-dialog events in onBackPressed carry it
        // together with their "type".
        when (from) {
            FROM_CHECK -> pageParams["from"] = "check"
            FROM_REDUCE -> pageParams["from"] = "reduce"
            FROM_VIP_PURCHASE -> pageParams["from"] = "vip_purchase"
            else -> pageParams["from"] = "unknown"
        }
        UmLogger.logWithParams("pay_page_show", pageParams)
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }

    fun showLoading() {
        loadingDialog = LoadingDialog(this)
        loadingDialog!!.showMessage(2131755155)
    }

    override fun startObserve() {
        viewModel.apply {
            // The loading flag shows or hides the dialog, and any non-empty showMsg also appears
            // as a toast.
            uiState.observe(this@PayActivity, Observer {
                when {
                    it.showLoading -> showLoading()
                    else -> dismissLoading()
                }

                if (!TextUtils.isEmpty(it.showMsg)) {
                    showToastText(it.showMsg ?: "")
                }
            })

            // Runs for each new order. It stores the order for the handler and the receiver before
            // dispatching on payChannel.
            orderBean.observe(this@PayActivity, Observer {
                this@PayActivity.orderBean = it
                payReceiver?.setOrder(it)

                if ("1" == payChannel) {
                    // The request fields are copied from the order the server returned. Nothing on
                    // this path calls queryOrder, which leaves confirmation to the PAY_ACTION
                    // receiver.
                    val req = PayReq()
                    req.appId = "YOUR_WX_APP_ID"
                    req.partnerId = it.parterId
                    req.prepayId = it.prePayId
                    req.packageValue = it.wxPackage
                    req.nonceStr = it.nonceStr
                    req.timeStamp = it.timeStamp
                    req.sign = it.paySign

                    val service = Router.getService(ITencentService::class.java)

                    // If the service or its API is null, the safe calls skip sending and no
                    // payment starts.
                    service?.getWxApi()?.sendReq(req)

                } else if ("2" == payChannel) {
                    // 需要异步调用
                    val payRunnable = Runnable {
                        // payV2 blocks until Alipay returns, which is why it runs on its own
                        // thread and posts the result map as message 1.
                        val alipay = PayTask(this@PayActivity)

                        // 同步返回需要验证的信息
                        val result: MutableMap<String, String> = alipay.payV2(it.payInfoStr, true)
                        val msg = Message()
                        msg.what = 1
                        msg.obj = result
                        handler.sendMessage(msg)
                    }
                    val payThread = Thread(payRunnable)
                    payThread.start()
                } else {
                    // The coupon channel needs no external payment and goes straight to the
                    // success page.
                    handler.sendEmptyMessage(2)
                }
            })

            loadState.observe(this@PayActivity, Observer {
                // A null state is ignored. ERROR closes the dialog and shows the view model's
                // current messages.
                it ?: return@Observer
                when (it) {
                    LoadState.LOADING -> showLoading()
                    LoadState.ERROR -> {
                        dismissLoading()
                        ErrorToaster.show(messages.value)
                    }
                    // A VIP purchase returns RESULT_OK at once. The other sources show
                    // the success page first.
                    LoadState.COMPLETE -> {
                        dismissLoading()
                        if (from == FROM_VIP_PURCHASE) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            // Message 2 reuses the handler's route to PaySuccessActivity, the same
                            // route the coupon path takes.
                            handler.sendEmptyMessage(2)
                        }
                    }
                    else -> {}
                }

            })
        }

    }

    /**
     * Lazy, so the view model is fetched at its first use by the observers, the pay button or the
     * receiver.
     */
    val viewModel by lazy {
        getViewModel<OrderViewModel>()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request code 1000 finishes this activity with RESULT_OK, whatever
        // resultCode the success page set.
        if (requestCode == 1000) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private val pageParams = LinkedHashMap<String, String>()

    /**
     * Back opens a confirmation dialog instead of closing. The positive button only dismisses the
     * dialog and keeps the page open, while the negative button dismisses it and finishes the
     * activity, and each logs its "type".
     */
    override fun onBackPressed() {
        NormalDialog.Builder(this)
                .setTitleRes(R.string.pay_will_close_dialog_title)
                .setMessageRes(R.string.pay_will_close_dialog_content)
                .setPositiveButton(
                        R.string.pay_will_close_dialog_ok,
                        DialogInterface.OnClickListener { alertDialog, _ ->
                            alertDialog.dismiss()

                            pageParams["type"] = "ok"
                            UmLogger.logWithParams("page_pay_close_alert_click", pageParams)
                        })
                .setNegativeButton(R.string.pay_will_close_dialog_cancel, DialogInterface.OnClickListener { alertDialog, _ ->
                    pageParams["type"] = "cancel"
                    UmLogger.logWithParams("page_pay_close_alert_click", pageParams)

                    alertDialog.dismiss()
                    finish()
                }).show()
    }

    override fun onDestroy() {
        // The receiver is unregistered before super.onDestroy, matching its registration in
        // initData.
        unregisterReceiver(payReceiver)
        super.onDestroy()
    }

    /**
     * Holds the activity to reach its viewModel. from is stored, but onReceive reads only PAY_CODE
     * and the order.
     */
    class PayBroadcastReceiver(private val activity: PayActivity) : BroadcastReceiver() {

        private var order: OrderBean? = null
        private var from: Int? = null

        fun setFrom(from : Int?) {
            this.from = from
        }

        fun setOrder(order : OrderBean?) {
            this.order = order
        }
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or a missing extra gives null or -5, so only an explicit 0 triggers
            // queryOrder. The !! throws if no order with a payOrderid has been set by then.
            val tag = intent?.getIntExtra(PAY_CODE,-5);
            if (tag == 0) {
                activity.viewModel.queryOrder(order?.payOrderid!!)
            }
        }
    }

    /**
     * Assigned in initData and passed to unregisterReceiver in onDestroy.
     */
    private var payReceiver: PayBroadcastReceiver? = null
}
