/*
 * Shows a paged list of check items. BaseActivity first runs initView, which binds a
 * MultiTypeAdapter to the view model's list. It then runs initData, which hands the refresh
 * layout, the empty and error views and viewModel.states to a LoadMoreController whose listeners
 * call refresh and loadNextPage. BaseVMActivity then calls startObserve, which redraws the list
 * and toggles load-more on each uiModel emission.
 */
package com.ralvovio.paperwalk.ui.checklist

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.loadmore.LoadMoreController
import checklist.CheckItemHolder
import checklist.CheckViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.base.BaseVMActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import holder.ExtraHolder
import multitype.MultiTypeAdapter
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/jump/checklist")
class CheckListActivity : BaseVMActivity<CheckViewModel>() {

    /**
     * Resolved through Koin on first use, which happens in initView, so all later calls share one
     * instance.
     */
    private val viewModel by lazy {
        getViewModel<CheckViewModel>()
    }

    override fun getLayoutResId(): Int {
        return 2131492894
    }

    override fun initView() {
        setToolbarTitleRes(2131755329)
        val mLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list_order).layoutManager = mLayoutManager

        // The adapter renders viewModel.items. The list refreshes only when a uiModel arrives with
        // isListSuccess set.
        adapter = MultiTypeAdapter.Builder
            .from(viewModel.getDataList()).register(CheckItemHolder::class.java)
            .register(ExtraHolder::class.java)
            .build()
        findViewById<RecyclerView>(R.id.rv_list_order).adapter = adapter
    }

    /**
     * Assigned in initView, which runs before startObserve, so emissions find it already set.
     */
    private var adapter: MultiTypeAdapter? = null

    override fun startObserve() {
        viewModel.uiModel.observe(this, Observer { uiModel ->
            uiModel.run {
                // These flags are nullable. A null isListSuccess skips the refresh, and load-more
                // stays on only while isLastPage is exactly false.
                if (this.isListSuccess == true) {
                    adapter?.notifyDataSetChanged()
                }
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(this.isLastPage == false)

            }

        })
    }

    /**
     * Runs after initView, so the views found here come from the layout already set, and the
     * adapter is attached before the controller receives the RecyclerView.
     */
    override fun initData() {
        LoadMoreController()
            .setRefreshLayout(findViewById<SmartRefreshLayout>(R.id.refresh_layout))
            .setEmptyView(findViewById<LinearLayout>(R.id.empty_layout))
            .setErrorView(findViewById<LinearLayout>(R.id.error_layout))
            .setRecyclerView(findViewById<RecyclerView>(R.id.rv_list_order))
            .setLoadStatus(this, viewModel.states)
            .setRefreshListener(object : LoadMoreController.OnRefreshListener {
                // Both listeners only forward to the view model; the list redraws when uiModel
                // next emits with isListSuccess true.
                override fun onRefresh() {
                    viewModel.refresh()
                }
            })
            .setLoadMoreListener(object : LoadMoreController.OnLoadMoreListener {
                override fun onLoadMore() {
                    viewModel.loadNextPage()
                }
            })
            .initialize()

    }
}
