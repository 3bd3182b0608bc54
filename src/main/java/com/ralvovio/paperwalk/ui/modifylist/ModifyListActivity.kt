/*
 * Shows a paged list held by PagingViewModel. LoadMoreController ties the refresh, empty and error
 * views and the RecyclerView to the view model's loadState. Pull-to-refresh calls refresh and
 * load-more calls reload. The adapter is built over the view model's items, so the uiModel
 * observer only has to redraw after a successful load and turn load-more on or off. A second
 * observer runs the loading dialog and toasts and closes the report dialog.
 */
package com.ralvovio.paperwalk.ui.modifylist

import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.base.BaseVMActivity
import com.ralvovio.paperwalk.view.LoadingDialog
import com.ralvovio.paperwalk.view.ReportDialog
import kotlinx.android.synthetic.main.activity_order_history.*
import app.ui.loadmore.LoadMoreController
import multitype.MultiTypeAdapter
import holder.MultiTypeViewHolder
import org.koin.androidx.viewmodel.ext.android.viewModel
import paging.OrderItemHolder
import app.paging.PagingViewModel
import holder.ExtraHolder
import util.showToastText

@Route(path = "/jump/reducelist")
class ModifyListActivity : BaseVMActivity<PagingViewModel>() {
    /**
     * The same view model gives the adapter its items, gives the controller its load state and
     * gets the refresh and load calls.
     */
    val mViewModel: PagingViewModel by viewModel()
    private var mAdapter : MultiTypeAdapter? = null
    private var mReportDialog: ReportDialog? = null
    private var mLoadingDialog: LoadingDialog? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_order_history
    }

    override fun initData() {
        LoadMoreController().setRefreshLayout(refresh_layout)
                .setEmptyView(empty_layout)
                .setErrorView(error_layout)
                .setRecyclerView(rv_list_order)
                .setLoadStatus(this, mViewModel.loadState)
                .setRefreshListener(object : LoadMoreController.OnRefreshListener {
                    override fun onRefresh() {
                        mViewModel.refresh()
                    }
                }).setLoadMoreListener(object : LoadMoreController.OnLoadMoreListener {
                    // Paging forward goes through reload, while a pull-down goes through refresh.
                    override fun onLoadMore() {
                        mViewModel.reload()
                    }
                }).initialize()
    }

    override fun initView() {
        setToolbarTitleRes(R.string.report_reduce)

        val layoutManager = LinearLayoutManager(this)
        rv_list_order.layoutManager = layoutManager
        // The adapter reads mViewModel.items, so new pages show only when the uiModel observer
        // calls notifyDataSetChanged.
        mAdapter = MultiTypeAdapter.Builder.from(mViewModel.items)
                .bind(OrderItemHolder::class.java, object : MultiTypeViewHolder.Binder<OrderItemHolder> {
                    override fun bind(holder: OrderItemHolder) {
                        holder.delegate = object : OrderItemHolder.Delegate {
                        }
                    }
                })
                .register(ExtraHolder::class.java)
                .build()
        // mAdapter stays null until this runs, and the observers use ?. so an early emission does
        // not crash.
        rv_list_order.adapter = mAdapter

        mLoadingDialog = LoadingDialog(this)
    }

    override fun startObserve() {
        mViewModel.uiModel.observe(this, Observer { model ->
            if (model.isListSuccess == true) {
                mAdapter?.notifyDataSetChanged()
            }
            // Passes true only when isLastPage is exactly false, so a null isLastPage is handled
            // the same as the last page.
            refresh_layout.setEnableLoadMore(model.isLastPage == false)
        })
        mViewModel.dialogModel.observe(this, Observer { model ->
            if (model.isShowLoading == true) {
                mLoadingDialog?.showMessage(getString(R.string.loading_txt_send))
            }else{
                mLoadingDialog?.dismiss()
            }

            // A toast shows only for a non-null, non-empty message; the ?: "" only meets the
            // non-null parameter type.
            if (!TextUtils.isEmpty(model.toastMsg))
                showToastText(model.toastMsg ?: "")

            // The report dialog closes only when isSuccess is exactly true.
            if (model.isSuccess == true)
                mReportDialog?.dismiss()
        })
    }

}
