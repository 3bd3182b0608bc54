/*
 * Runs a checkout screen that shows an order's price and lets the user pay through WeChat or
 * Alipay, or with no channel at all when payInfo.payType is 0. Tapping pay asks PayViewModel to
 * submit the order, and the order it publishes through orderResult is handed to the chosen
 * channel. A WeChat result comes back as a PAY_ACTION broadcast and an Alipay result as a Handler
 * message from a worker thread; both lead to viewModel.checkOrder. When loadState reports
 * COMPLETE, the screen returns RESULT_OK for VIP purchases and otherwise opens PaySuccessActivity,
 * whose return closes this screen with RESULT_OK.
 */
package com.melvira.paper.ui.pay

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
import android.view.View
import android.view.WindowManager

import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.PayTask
import com.ralvovio.paperwalk.R
import com.melvira.paper.model.OrderBean
import com.melvira.paper.model.PayInfo
import com.melvira.paper.service.tencent.ITencentService
import com.melvira.paper.ui.base.BaseVMActivity
import com.tencent.mm.opensdk.modelpay.PayReq

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.common.lib.ext.AmountFormatter
import com.common.lib.ext.setVisible
import com.common.lib.ext.showToast
import com.melvira.paper.LoadState
import com.melvira.paper.analytics.Analytics
import com.melvira.paper.util.toast.ErrorToastUtils
import com.melvira.paper.widget.LoadingDialog
import com.melvira.paper.widget.dialog.ConfirmDialog

import kotlinx.android.synthetic.main.activity_pay.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class PayActivity : BaseVMActivity<PayViewModel>() {

    companion object {
        const val PAY_CODE = "PAY_CODE"
        const val PAY_ACTION = "PAY_ACTION"

        const val FROM_CHECK = 1
        const val FROM_REDUCE = 2
        const val FROM_VIP_PURCHASE = 3

        /**
         * Starts this screen with request code 1000, so the caller receives the outcome in its own
         * onActivityResult. A from value outside the FROM_ constants is tracked as unknown.
         */
        fun start2(activity: Activity, payInfo: PayInfo, from: Int) {
            val intent = Intent(activity, PayActivity::class.java)
            intent.putExtra("INTENT_PAY_KEY", payInfo)
            intent.putExtra("INTENT_PAY_FROM", from)
            activity.startActivityForResult(intent, 1000)
        }
    }


    lateinit var payInfo: PayInfo
    private var loadingDialog: LoadingDialog? = null
    /**
     * Read by PayStatusObserver to choose between finishing and opening the success page; initData
     * defaults it to FROM_CHECK when the extra is missing.
     */
    var from: Int = 0


    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Dismisses any open dialog before creating a new one, so repeated LOADING states leave only
     * one dialog referenced by loadingDialog.
     */
    fun showLoading() {
        dismissLoading()
        loadingDialog = LoadingDialog(this)
        loadingDialog?.setMessage(R.string.loading)
        loadingDialog?.show()
    }



    val viewModel: PayViewModel by viewModel()

    override fun getLayoutResId() = R.layout.activity_pay


    @SuppressLint("SetTextI18n")
    override fun initData() {
        
        from = intent.getIntExtra("INTENT_PAY_FROM", FROM_CHECK)
        payInfo = intent.getParcelableExtra("INTENT_PAY_KEY")


        // With payType 0 both channel rows are hidden, and the pay button then sends channel "3"
        // with viewType and payType both left at 0.
        if (payInfo.payType == 0) {
            rl_weixin_pay.visibility = View.GONE
            rl_zhifubao_pay.visibility = View.GONE
        } else {
            rl_weixin_pay.visibility = View.VISIBLE
            rl_zhifubao_pay.visibility = View.VISIBLE
        }


        if (!TextUtils.isEmpty(payInfo.discountDesc)) {
            pay_coupon_tip.setVisible(true)
            pay_coupon_tip.text = payInfo.discountDesc
        } else {
            pay_coupon_tip.setVisible(false)
        }


        tv_order_title.text = payInfo.itemName
        tv_cost_amount.text = "原价：" + AmountFormatter.format(payInfo.sourceAmount)
        tv_cost_real_amount.text = "${AmountFormatter.format(payInfo.amount)}元"
        // Assigning flags replaces the paint's existing flags, leaving only strike-through and
        // anti-aliasing on the original price.
        tv_cost_amount.paint.apply {
            this.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
        // The pay string is used as a format template that receives the formatted actual amount.
        tv_pay.text = String.format(resources.getString(R.string.pay), AmountFormatter.format(payInfo.amount))




        // The receiver must be registered before a WeChat result is broadcast.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, and onDestroy unregisters
        // it.
        payReceiver = PayBroadcastReceiver(this)


        payReceiver?.payCode = from

        val intentFilter = IntentFilter().apply { addAction(PAY_ACTION) }
        ContextCompat.registerReceiver(this, payReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)



        // The map keeps the "from" entry, so later events that reuse analyticsParams, such as the
        // back-dialog clicks, report it too.
        when(from) {
            FROM_CHECK -> {
                analyticsParams["from"] = "check"
            }
            FROM_REDUCE -> {
                analyticsParams["from"] = "reduce"
            }
            FROM_VIP_PURCHASE -> {
                analyticsParams["from"] = "vip_purchase"
            }
            else -> {
                analyticsParams["from"] = "unknown"
            }
        }
        Analytics.track("pay_page_show", analyticsParams)
    }


    // "1" = WeChat, "2" = Alipay, "3" = coupon only
    var payChannel = "1"
    /**
     * Initialized at construction, before initData writes "from" into it; onBackPressed later adds
     * "type" to the same map.
     */
    private val analyticsParams = mutableMapOf<String, String>()

    override fun initView() {
        val window = this.window
        // Zero padding, full width, content height and bottom gravity make the window sit as a
        // sheet along the bottom of the screen.
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)


        // The two rows act as a radio pair with WeChat selected first; the pay button reads only
        // rl_weixin_pay.isSelected.
        rl_weixin_pay.isSelected = true;
        rl_weixin_pay.setOnClickListener {
            rl_zhifubao_pay.isSelected = false;
            rl_weixin_pay.isSelected = true;
        }

        rl_zhifubao_pay.isSelected = false;
        rl_zhifubao_pay.setOnClickListener {
            rl_zhifubao_pay.isSelected = true;
            rl_weixin_pay.isSelected = false;
        }


        
        tv_pay.setOnClickListener { view: View ->
            val params = mutableMapOf<String, String>()
            var payType = 0
            var viewType = 0
            if (payInfo.payType == 0) {
                payChannel = "3"
                params["channel"] = "coupon"
            } else {
                // The selected row sets payChannel, which the orderResult observer reads later,
                // and the codes sent to submitPay: WeChat gives viewType 1 and payType 3, Alipay
                // gives viewType 3 and payType 303.
                if (rl_weixin_pay.isSelected) {
                    payChannel = "1"
                    params["channel"] = "wechat"
                    viewType = 1
                } else {
                    payChannel = "2"
                    params["channel"] = "alipay"
                    viewType = 3
                }

                
                if (rl_weixin_pay.isSelected) {
                    params["channel"] = "wechat"
                    payType = 3
                } else {
                    params["channel"] = "alipay"
                    payType = 303
                }
            }
            // payChannel must already be set here, because the order published in response is
            // routed by its value; orderNo must be non-null.
            viewModel.submitPay("", viewType, payType, payInfo.orderNo!!)
            Analytics.track("pay_confirm_click", params)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1000 comes from the success page opened by payHandler. Whatever result it
        // returns, this screen reports RESULT_OK to its own caller and closes.
        if (requestCode == 1000) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    
    override fun startObserve() {
        viewModel.apply {
            // Shows or hides the loading dialog from isLoading and toasts any non-empty message.
            stateResult.observe(this@PayActivity, Observer {
                if (it.isLoading) {
                    showLoading()
                } else {
                    dismissLoading()
                }
                if (!TextUtils.isEmpty(it.message)) {
                    showToast(this@PayActivity, it.message ?: "")
                }
            })
            orderResult.observe(this@PayActivity, Observer {
                // The order is stored before payment starts because payHandler and the receiver
                // read it once a result arrives.
                orderBean = it
                payReceiver?.order = it

                if ("1" == payChannel) {
                    val req = PayReq()
                    req.appId = "YOUR_WECHAT_APP_ID"
                    req.partnerId = it.parterId
                    req.prepayId = it.prePayId
                    req.packageValue = it.wxPackage
                    req.nonceStr = it.nonceStr
                    req.timeStamp = it.timeStamp
                    req.sign = it.paySign
                    // If the ARouter lookup or its wxApi is null, the safe calls skip sending the
                    // request and no result will arrive.
                    ARouter.getInstance().navigation(ITencentService::class.java)?.wxApi?.sendReq(req)
                } else if ("2" == payChannel) {
                    // payV2 blocks until the Alipay flow ends, so it runs on a separate thread and
                    // posts the result map as message 1 to payHandler.
                    val runnable = Runnable {
                        val alipay = PayTask(this@PayActivity)
                        val result: Map<String, String> = alipay.payV2(it.payInfoStr, true)
                        val msg = Message()
                        msg.what = 1
                        msg.obj = result
                        payHandler.sendMessage(msg)
                    }

                    val payThread = Thread(runnable)
                    payThread.start()
                } else {
                    // The no-channel path opens the success page directly, without any payment
                    // SDK.
                    payHandler.sendEmptyMessage(2)
                }
            })

            // PayStatusObserver receives the view model itself through this, because this is bound
            // to the view model inside apply.
            loadState.observe(this@PayActivity, PayStatusObserver(this, this@PayActivity))
        }
    }


    class PayStatusObserver(private val viewModel: PayViewModel, private val activity: PayActivity) : Observer<LoadState> {
        override fun onChanged(state: LoadState?) {
            when(state) {
                LoadState.LOADING -> {
                    activity.showLoading()
                }
                // For FROM_VIP_PURCHASE the screen returns to its caller; every other origin goes
                // to the success page through message 2.
                LoadState.COMPLETE -> {
                    activity.dismissLoading()
                    if (activity.from == FROM_VIP_PURCHASE) {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    } else {
                        activity.payHandler.sendEmptyMessage(2)
                    }
                }
                LoadState.ERROR -> {
                    activity.dismissLoading()
                    ErrorToastUtils.show(viewModel.errorMessage.value)
                }
            }
        }
    }

    var payReceiver: PayBroadcastReceiver? = null
    var orderBean: OrderBean? = null

    // 1: Alipay result arrived, 2: open the payment success page
    @SuppressLint("HandlerLeak")
    private val payHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Unchecked cast: msg.obj is the result map posted by the Alipay runnable.
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    payResult.parse()
                    val resultStatus: String? = payResult.resultStatus
                    // "9000" is Alipay's success status
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // If no order or payOrderid is stored, a successful Alipay result is
                        // ignored.
                        orderBean?.payOrderid?.let {
                            Log.d("ktx", "Request to confirm the order is paid successfully")
                            viewModel.checkOrder(it)
                        }
                    }
                }
                2 -> {
                    // Uses request code 1000, so onActivityResult closes this screen when the
                    // success page returns.
                    startActivityForResult(Intent(this@PayActivity, PaySuccessActivity::class.java).apply {
                        putExtra("INTENT_PAY_FROM", from)
                        putExtra("INTENT_PAY_KEY", orderBean)
                    }, 1000)
                }
            }
        }
    }


    /**
     * Back never closes the screen by itself: the positive button records "ok" and only dismisses
     * the dialog, while the negative button records "cancel" and finishes the screen.
     */
    override fun onBackPressed() {
        ConfirmDialog(this).apply {
            setTitle(R.string.pay_quite_dialog_title)
            setMessage(R.string.pay_quite_dialog_message)
            setPositiveButton(R.string.pay_quite_dialog_ok, (DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                analyticsParams["type"] = "ok"
                Analytics.track("page_pay_close_alert_click", analyticsParams)
            }))
            setNegativeButton(R.string.pay_quite_dialog_cancel, (DialogInterface.OnClickListener { dialog, _ ->
                analyticsParams["type"] = "cancel"
                Analytics.track("page_pay_close_alert_click", analyticsParams)
                dialog.dismiss()
                finish()
            }))
        }.show()
    }

    override fun onDestroy() {
        // Pairs with the registration in initData.
        unregisterReceiver(payReceiver)
        super.onDestroy()
    }

    /**
     * Listens for the PAY_ACTION broadcast that carries a WeChat payment result.
     */
    class PayBroadcastReceiver(private val activity: PayActivity) : BroadcastReceiver() {
        var payCode: Int? = null
        var order: OrderBean? = null
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing PAY_CODE reads as -5, so only an explicit 0 triggers checkOrder and any
            // other code is ignored.
            val code = intent?.getIntExtra(PAY_CODE, -5)
            if (code != null && code == 0) {
                // Requires order to have been set by the orderResult observer before the broadcast
                // arrives.
                activity.viewModel.checkOrder(order?.payOrderid!!)
            }
        }
    }
}
