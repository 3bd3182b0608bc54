/*
 * Checks the paged order, check and reduce lists, their empty state, and coupon redemption, each
 * against data put into the backend before the screen opens. open sends a login=1 link and takes
 * the started screen of the given type. pagesOf then expects ten rows on the first page, with the
 * item created last on top. After a load-more it expects twelve rows. The coupon tests type codes
 * into the redeem screen and read its result code, toast or the list rows.
 */
package com.ralvovio.paperwalk.lists

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.paperwalk.AppTest
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.pay.call
import com.ralvovio.paperwalk.pay.checkOrder
import com.ralvovio.paperwalk.pay.field
import com.ralvovio.paperwalk.pay.rows
import com.ralvovio.paperwalk.ui.checklist.CheckListActivity
import com.ralvovio.paperwalk.ui.coupon.CouponActivity
import com.ralvovio.paperwalk.ui.couponlist.CouponListActivity
import com.ralvovio.paperwalk.ui.modifylist.ModifyListActivity
import com.ralvovio.paperwalk.ui.orderhistory.OrderListActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import helper.JumpHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ListsTest : AppTest() {
    /**
     * login=1 marks the link as needing a login; every test here calls loginAs before opening a
     * screen.
     */
    private fun <T : Activity> open(route: String, type: Class<T>): T {
        JumpHelper.jump("ppw://jump/$route?login=1")
        return next(type)
    }

    /** 11 items: the first page shows 10, loading more shows the 11th and the no-more footer. */
    private fun pagesOf(route: String, type: Class<out Activity>, first: String) {
        val screen = open(route, type)
        val list = screen.findViewById<RecyclerView>(R.id.rv_list_order)
        // The first row holds the item created last, e.g. 订单11 of 订单1..订单11, so the first page
        // lists the newest first.
        assertEquals(10, rows(list, 10))
        assertTrue(texts(list.getChildAt(0)).any { it.contains(first) })
        // Once the refresh has settled, the user pulls up for more.
        waitFor { screen.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore() }
        assertEquals(12, rows(list, 12))
    }

    /**
     * Creates n check orders titled 检测1..检测n, marks each one paid and returns what checkOrder
     * returned, used by the reduce test as order numbers.
     */
    private fun paidChecks(ppu: String, n: Int) = (1..n).map { i ->
        checkOrder(ppu, "检测$i").also { backend.markPaid(it) }
    }

    @Test
    fun theOrderListPages() {
        val ppu = loginAs("list-orders")
        (1..11).forEach { checkOrder(ppu, "订单$it") }
        pagesOf("orderlist", OrderListActivity::class.java, "订单11")
    }

    @Test
    fun theCheckListPages() {
        paidChecks(loginAs("list-checks"), 11)
        pagesOf("checklist", CheckListActivity::class.java, "检测11")
    }

    @Test
    fun theReduceListPages() {
        val ppu = loginAs("list-reduces")
        // For each paid check, its report is marked ready, a reduce order is placed on that report
        // through reduceMachine, and the returned orderNo is marked paid; the reduce rows then
        // carry the check titles, hence 检测11 first.
        paidChecks(ppu, 11).forEach {
            val reportNo = backend.reportFor(it)
            backend.markReady(reportNo)
            backend.markPaid(field(call(ppu, "/paper/pub/article/reduceMachine", "reportNo" to reportNo), "orderNo"))
        }
        pagesOf("reducelist", ModifyListActivity::class.java, "检测11")
    }

    @Test
    fun listsWithoutItemsShowTheEmptyLayout() {
        loginAs("list-empty")
        // All four lists are opened in turn under one account that has nothing seeded; the route
        // is the assertion message, so a failure names the list.
        listOf("orderlist" to OrderListActivity::class.java, "checklist" to CheckListActivity::class.java,
            "reducelist" to ModifyListActivity::class.java, "couponlist" to CouponListActivity::class.java).forEach { (route, type) ->
            val empty = open(route, type).findViewById<View>(R.id.empty_layout)
            // The empty layout may appear only after the load finishes, so the test waits before
            // asserting.
            waitFor { empty.visibility == View.VISIBLE }
            assertEquals(route, View.VISIBLE, empty.visibility)
        }
    }

    @Test
    fun redeemingAValidCodeAddsTheCouponToTheList() {
        val ppu = loginAs("list-coupons")
        // One coupon is redeemed through the backend before the screen opens, so the list should
        // end up with two coupons.
        call(ppu, "/paper/pub/coupon/redeem", "code" to "REDUCE8")
        val redeem = open("redeem", CouponActivity::class.java)
        // The code is typed with a leading space and a trailing newline; the test expects the
        // redeem to succeed anyway.
        redeem.findViewById<EditText>(R.id.et_coupon).setText(" check 5\n")
        redeem.findViewById<View>(R.id.btn_exchange).performClick()
        // A successful redeem closes the screen, and its result code must be RESULT_OK.
        waitFor { redeem.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(redeem).resultCode)

        val list = open("couponlist", CouponListActivity::class.java).findViewById<RecyclerView>(R.id.rv_list_order)
        assertEquals(2, rows(list, 2))
        // The coupon redeemed on screen comes first and shows 5.00; the earlier REDUCE8 coupon
        // comes second and shows 8.
        assertTrue(texts(list.getChildAt(0)).contains("5.00"))
        assertTrue(texts(list.getChildAt(1)).contains("8"))
    }

    @Test
    fun anEmptyCodeIsRefusedBeforeAnyCallAndAnUnknownCodeShowsTheServersMessage() {
        loginAs("list-bad-codes")
        val redeem = open("redeem", CouponActivity::class.java)
        val button = redeem.findViewById<View>(R.id.btn_exchange)
        // The user cannot tap the button while the code is empty.
        assertFalse(button.isEnabled)

        // An unknown code is sent: the toast must carry the server's message, and the screen stays
        // open.
        redeem.findViewById<EditText>(R.id.et_coupon).setText("nope")
        button.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast())
        assertFalse(redeem.isFinishing)
    }
}
