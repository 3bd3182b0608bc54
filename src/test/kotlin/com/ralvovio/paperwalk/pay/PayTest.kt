/*
 * Tests paying orders on the pay page against the test backend, WeChat's response activity and
 * Alipay's PayTask. It covers an order covered by a coupon for 0.00元, WeChat and Alipay answers
 * the server does not confirm, and a reduce offer paid by coupon. Orders are made by direct calls
 * to the backend, and the page is reached by deep link through the order list or the reduce
 * screen. backend.reportFor is the server-side check: the tests expect null before payment and a
 * report number after it. Results between the list, pay and success activities are handed back by
 * hand with receiveResult.
 */
package com.ralvovio.paperwalk.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.ralvovio.paperwalk.AppTest
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.orderhistory.OrderListActivity
import com.ralvovio.paperwalk.ui.pay.PayActivity
import com.ralvovio.paperwalk.ui.pay.PaySuccessActivity
import com.ralvovio.paperwalk.ui.reduce.ReduceActivity
import com.ralvovio.paperwalk.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import helper.JumpHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class PayTest : AppTest() {
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The user opens the order list and taps the open order: its pay page. */
    private fun payPageFromOrderList(): PayActivity {
        JumpHelper.jump("ppw://jump/orderlist?login=1")
        val list = next(OrderListActivity::class.java).findViewById<RecyclerView>(R.id.rv_list_order)
        // Waits until the adapter holds two items and a row is laid out, so position 0 has a view
        // holder to click.
        rows(list, 2)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return next(PayActivity::class.java)
    }

    /** WeChat hands its pay answer back to the app's WXPayEntryActivity, as WeChat does. */
    private fun weChatAnswers(errCode: Int) {
        // PayResp writes its fields, including the errCode under test, into the bundle that the
        // message carries.
        val bundle = Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) }
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        // The message is addressed by package and class to WXPayEntryActivity, so that activity is
        // what the send starts.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://sendresp?appid=YOUR_WX_APP_ID"
            this.bundle = bundle
        })
        // The entry activity is already finishing once started: it hands the answer on and closes,
        // and the pay page reacts afterwards.
        assertTrue(next(WXPayEntryActivity::class.java).isFinishing)
    }

    /**
     * Gives background work 300 ms of real time, then runs the tasks queued on the paused main
     * looper, so results posted back to the UI have landed before the next assertion.
     */
    private fun settle() {
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aCouponPaysAnOpenOrderFromTheOrderListEvenAfterTheListIsRecreated() {
        val ppu = loginAs("pay-coupon")
        // The FREECHECK coupon is redeemed before the order exists; the pay page then shows 0.00元
        // and hides the WeChat row.
        call(ppu, "/paper/pub/coupon/redeem", "code" to "FREECHECK")
        val orderNo = checkOrder(ppu, "券付论文")
        JumpHelper.jump("ppw://jump/orderlist?login=1")
        // The controller is kept, not the activity, so the list can be recreated; row() re-reads
        // the RecyclerView on each call because recreation gives a new activity with new views.
        val lists = nextController(OrderListActivity::class.java)
        val row = { lists.get().findViewById<RecyclerView>(R.id.rv_list_order).findViewHolderForAdapterPosition(0)!!.itemView }
        rows(lists.get().findViewById(R.id.rv_list_order), 2)
        row().performClick()
        // Recreating right after the tap checks that the pay page has already started and that the
        // new list instance still gets the pay result later.
        lists.recreate()
        val pay = next(PayActivity::class.java)
        assertEquals("0.00元", text(pay, R.id.tv_cost_real_amount))
        assertEquals(View.GONE, pay.findViewById<View>(R.id.rl_weixin_pay).visibility)

        // With nothing to pay, one tap completes the order without any payment SDK, and the report
        // exists at the server straight away.
        pay.findViewById<View>(R.id.tv_pay).performClick()
        val success = next(PaySuccessActivity::class.java)
        assertNotNull(backend.reportFor(orderNo))
        assertEquals(app.getString(R.string.string_pay_from_check_title), text(success, R.id.tv_progress))
        assertEquals(View.GONE, success.findViewById<View>(R.id.tv_free_tip).visibility)
        success.findViewById<View>(R.id.tv_pay_finish).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(success).resultCode)

        // Robolectric does not pass results between activities by itself: the success result is
        // given to the pay page, which finishes, and the pay result to the recreated list, which
        // then shows 已支付.
        shadowOf(pay).receiveResult(Intent(pay, PaySuccessActivity::class.java), Activity.RESULT_OK, null)
        assertTrue(pay.isFinishing)
        shadowOf(lists.get()).receiveResult(Intent(pay, PayActivity::class.java), Activity.RESULT_OK, null)
        waitFor { texts(row()).contains("已支付") }
        assertTrue(texts(row()).contains("已支付"))
    }

    @Test
    fun weChatPayStaysUnpaidUntilTheStandInMarksItPaidThenEndsOnTheSuccessPage() {
        val orderNo = checkOrder(loginAs("pay-wechat"), "微信论文")
        val pay = payPageFromOrderList()
        assertEquals("3.00元", text(pay, R.id.tv_cost_real_amount))
        // WeChat is the method selected by default.
        assertTrue(pay.findViewById<View>(R.id.rl_weixin_pay).isSelected)
        pay.findViewById<View>(R.id.tv_pay).performClick()
        // The view model's order appearing shows the pay request went out; no report exists
        // because the server has recorded no payment.
        waitFor { pay.viewModel.orderBean.value != null }
        assertNull(backend.reportFor(orderNo))

        // WeChat says paid while the server has no payment: the server's refusal is shown.
        weChatAnswers(0)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("订单尚未支付", ShadowToast.getTextOfLatestToast())
        assertFalse(pay.isFinishing)

        // Once the backend marks the order paid, the same WeChat answer is confirmed and the
        // success page opens.
        backend.markPaid(orderNo)
        weChatAnswers(0)
        val success = next(PaySuccessActivity::class.java)
        assertEquals(app.getString(R.string.string_pay_from_check_title), text(success, R.id.tv_progress))
    }

    @Test
    fun alipayCancelledLeavesTheOrderUnpaidAndAPaidAnswerTheServerDeniesShowsItsMessage() {
        val orderNo = checkOrder(loginAs("pay-alipay"), "支付宝论文")
        val pay = payPageFromOrderList()
        // Choosing Alipay deselects the WeChat row.
        pay.findViewById<View>(R.id.rl_zhifubao_pay).performClick()
        assertFalse(pay.findViewById<View>(R.id.rl_weixin_pay).isSelected)
        // No PayTask result is queued for this tap; the test expects silence: no toast, no new
        // screen and no report.
        pay.findViewById<View>(R.id.tv_pay).performClick()
        waitFor { pay.viewModel.orderBean.value != null }
        settle()
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(backend.reportFor(orderNo))

        // The next PayTask call returns resultStatus 9000, the answer this test treats as paid;
        // the server still has no payment, so its refusal is toasted.
        PayTask.setNextResult(mapOf("resultStatus" to "9000"))
        pay.findViewById<View>(R.id.tv_pay).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("订单尚未支付", ShadowToast.getTextOfLatestToast())
        assertNull(backend.reportFor(orderNo))
    }

    @Test
    fun theReduceOfferShowsItsPriceAndPays() {
        val ppu = loginAs("pay-reduce")
        call(ppu, "/paper/pub/coupon/redeem", "code" to "FREEREDUCE")
        val checkNo = checkOrder(ppu, "降重论文")
        // The check order is paid and its report made ready directly on the backend, and the
        // reduce screen opens for that report; FREEREDUCE makes the 8.00 price cost 0.00.
        backend.markPaid(checkNo)
        val reportNo = backend.reportFor(checkNo)
        backend.markReady(reportNo)
        JumpHelper.jump("ppw://jump/reduce?login=1&reportNo=$reportNo")
        val reduce = next(ReduceActivity::class.java)
        // The start button turns visible once the offer has loaded, so the labels are read only
        // after it.
        waitFor { reduce.findViewById<View>(R.id.btn_start_reduce).visibility == View.VISIBLE }
        assertEquals("报告:  $reportNo", text(reduce, R.id.tv_report_no))
        assertEquals("题目:  降重论文", text(reduce, R.id.tv_report_title))
        assertEquals("价格:  8.00元/篇", text(reduce, R.id.tv_reduce_price))

        reduce.findViewById<View>(R.id.btn_start_reduce).performClick()
        val pay = next(PayActivity::class.java)
        assertEquals("原价：8.00", text(pay, R.id.tv_cost_amount))
        assertEquals("0.00元", text(pay, R.id.tv_cost_real_amount))
        pay.findViewById<View>(R.id.tv_pay).performClick()
        val success = next(PaySuccessActivity::class.java)
        assertEquals(app.getString(R.string.string_pay_from_reduce_title), text(success, R.id.tv_progress))
        // Leaving by back (the page above the pay page) still tells the pay page to close.
        shadowOf(success).setIsTaskRoot(false)
        success.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(success).resultCode)

        // The order is paid now: a second tap needs no payment, and the offer closes with OK.
        reduce.findViewById<View>(R.id.btn_start_reduce).performClick()
        // This time the free tip shows, unlike after the coupon payment from the order list.
        assertEquals(View.VISIBLE, next(PaySuccessActivity::class.java).findViewById<View>(R.id.tv_free_tip).visibility)
        assertTrue(reduce.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(reduce).resultCode)
    }
}
