/*
 * Hosts an OrderHistoryFragment in R.id.order_fragment and keeps a reference to it so that
 * activity results can be passed on. onCreate either adds a new fragment or, after recreation,
 * looks up the restored one. onActivityResult forwards only request code 1000 with RESULT_OK.
 */
package com.ralvovio.paperwalk.ui.orderhistory

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.commit
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.base.BaseActivity
import app.orderhistory.OrderHistoryFragment

@Route(path = "/jump/orderlist")
class OrderListActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_order_list
    }

    override fun initView() {
        this.setToolbarTitleResWithBackIcon(R.string.screen_inprogress, true)
    }

    /**
     * Set in onCreate on both paths; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFragment : OrderHistoryFragment

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and cancelled or failed results for 1000, are not passed to the
        // fragment.
        if(requestCode == 1000)
            if(resultCode == RESULT_OK)
                mFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // it itself, and it is looked up again.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                // Lets the fragment manager reorder and merge operations within this transaction.
                setReorderingAllowed(true)
                mFragment = OrderHistoryFragment()
                add(R.id.order_fragment, mFragment)
            }
        } else mFragment = supportFragmentManager.findFragmentById(R.id.order_fragment) as OrderHistoryFragment
    }
}
