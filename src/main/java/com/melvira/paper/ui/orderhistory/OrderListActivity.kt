/*
 * Hosts a single OrderListFragment in fragment_container_view and passes matching activity results
 * on to it. onCreate must run first, because it sets mFragment that onActivityResult later uses.
 */
package com.melvira.paper.ui.orderhistory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.melvira.paper.ui.base.BaseActivity
import shared.app.main.ui.orderlist.OrderListFragment

@Route(path = "/jump/orderlist")
class OrderListActivity : BaseActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_order_list
    /**
     * Added on first creation; after recreation the restored one is looked up.
     */
    lateinit var mFragment: OrderListFragment
    override fun initView() {
        setTitleRes(R.string.title_order_list, true)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 with RESULT_OK is forwarded; cancelled results and other request
        // codes are dropped here.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            mFragment.handleActivityResult(requestCode, resultCode, data)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation a new fragment is added. After recreation the FragmentManager has
        // already restored the fragment, and adding another would create a duplicate, so the
        // existing one is looked up and cast instead.
        if (savedInstanceState == null) {
            val ft = supportFragmentManager.beginTransaction()
            // Lets the FragmentManager reorder and merge operations within this transaction.
            ft.setReorderingAllowed(true)
            mFragment = OrderListFragment()
            ft.add(
                R.id.fragment_container_view,
                mFragment
            )
            ft.commit()
        } else mFragment = supportFragmentManager.findFragmentById(R.id.fragment_container_view) as OrderListFragment
    }
}
