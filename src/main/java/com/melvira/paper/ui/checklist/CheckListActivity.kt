/*
 * Shows a paged list of tags and coupon states backed by CheckListViewModel. initView sets the
 * title and builds the adapter over the view model's dataList. initData wires the refresh, empty,
 * error and list views into a RefreshHelper, which calls refresh and loadMore on the view model.
 * startObserve reacts to the view model's state updates.
 */
package com.melvira.paper.ui.checklist

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.core.list.CouponState
import app.common.core.list.adapter.CouponAdapter
import app.common.core.mvvm.base.RefreshHelper
import app.common.core.mvvm.checklist.CheckListViewModel
import app.common.core.mvvm.checklist.TagEntity
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.melvira.paper.ui.base.BaseVMActivity
import kotlinx.android.synthetic.main.activity_check_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Registers this screen under the routing path "/jump/checklist" so it can be opened by path.
 */
@Route(path = "/jump/checklist")
class CheckListActivity : BaseVMActivity<CheckListViewModel>() {
    /**
     * Resolved lazily through Koin on first use and tied to this activity.
     */
    private val mViewModel: CheckListViewModel by viewModel()
    /**
     * Nullable because it is created in initView; startObserve runs after initView, so it is set
     * by then.
     */
    private var mAdapter: CouponAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_check_list
    }

    override fun initData() {
        val refreshHelper = RefreshHelper()
                .apply {
                    bindRefreshLayout(refresh_layout)
                    bindEmptyLayout(empty_layout)
                    bindErrorLayout(error_layout)
                    bindRecyclerView(rv_list_order)
                    // Binds the status LiveData with this activity as lifecycle owner, so updates
                    // stop when the activity is destroyed.
                    bindState(this@CheckListActivity, mViewModel.statusLiveData)
                    setOnRefreshListener(object : RefreshHelper.OnRefreshListener {
                        override fun onRefresh() {
                            mViewModel.refresh()
                        }
                    })
                    setOnLoadMoreListener(object : RefreshHelper.OnLoadMoreListener {
                        override fun onLoadMore() {
                            mViewModel.loadMore()
                        }
                    })
                }

        // Started only after every view and listener has been bound.
        refreshHelper.start()

    }

    override fun initView() {
        setTitleRes(R.string.title_check_list)
        val manager = LinearLayoutManager(this)
        rv_list_order.layoutManager = manager

        // Built over the view model's dataList, and item types are registered for both entity
        // classes the list holds.
        mAdapter = CouponAdapter.CouponAdapterBuilder.create(mViewModel.dataList).apply {
            addItemType(TagEntity::class.java)
            addItemType(CouponState::class.java)

        }.build()

        rv_list_order.adapter = mAdapter

    }

    override fun startObserve() {
        mViewModel.stateLiveData.observe(this, Observer<CheckListViewModel.CheckListState> {
            // Comparing with true treats a null listChanged as unchanged.
            if (it.listChanged == true) {
                mAdapter?.e()
            }
            // Passes true only when hasMore is exactly false, so a null hasMore is treated like
            // more data being available.
            refresh_layout.d(it.hasMore == false)
        })
    }
}
