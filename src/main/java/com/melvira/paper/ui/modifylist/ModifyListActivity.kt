/*
 * Shows a paged, refreshable list from ModifyListViewModel, which Koin supplies. initView builds a
 * CouponAdapter over the view model's item list, with two registered row types. startObserve turns
 * the list-state and dialog-state LiveData into adapter, refresh-layout and loading-dialog
 * updates. initData hands the refresh, empty and error layouts and the RecyclerView to a
 * RefreshHelper, and routes pull-to-refresh and load-more back to the view model. The observers
 * reach the adapter and dialogs through null-safe calls, so an update that arrives before initView
 * has run does nothing instead of crashing.
 */
package com.melvira.paper.ui.modifylist

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.melvira.paper.ui.base.BaseVMActivity
import kotlinx.android.synthetic.main.activity_check_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import shared.app.main.ui.modifylist.ModifyListItemViewHolder
import shared.app.main.ui.modifylist.ModifyListViewModel
import shared.app.main.ui.refresh.RefreshHelper
import shared.app.main.widget.LoadingDialog
import shared.app.main.widget.PlaceholderItem
import shared.app.main.widget.ReportDialog
import shared.app.main.widget.adapter.CouponAdapter
import shared.util.base.ext.show

@Route(path = "/jump/reducelist")
class ModifyListActivity : BaseVMActivity<ModifyListViewModel>() {
    /**
     * Resolved lazily by Koin on first access, so the view model is created on first use.
     */
    private val mViewModel: ModifyListViewModel by viewModel()
    private var loadingDialog: LoadingDialog? = null
    private var adapter: CouponAdapter? = null
    private var reportDialog: ReportDialog? = null
    override fun getLayoutResId(): Int = R.layout.activity_check_list

    override fun initView() {
        setPageTitle(R.string.title_modify_list)
        val layoutManager = LinearLayoutManager(this)
        rv_list_order.layoutManager = layoutManager
        // The adapter draws from the view model's own item list, so rows change when the view
        // model changes that list.
        val builder = CouponAdapter.CouponAdapterBuilder
            .create(mViewModel.listItems())
        builder.register(ModifyListItemViewHolder::class.java) {
            it.setDelegate(object : ModifyListItemViewHolder.Delegate {

            })
        }
        builder.register(PlaceholderItem::class.java)
        adapter = builder.build()
        rv_list_order.adapter = adapter
        loadingDialog = LoadingDialog(this)
    }

    override fun startObserve() {
        // refreshing() is compared with true, so a null value counts the same as false.
        mViewModel.listState().observe(this, { state ->
            if (state.refreshing() == true) {
                adapter?.e()
            }
            // The argument is true only when hasMore() is exactly false; null passes false.
            refresh_layout.d(state.hasMore() == false)
        })
        mViewModel.dialogState().observe(this, { state ->
            if (state.loading() == true) {
                // While loading() is true the dialog shows the sending text; false or null
                // dismisses it.
                loadingDialog?.show(getString(R.string.loading_txt_send))
            } else {
                loadingDialog?.dismiss()
            }
            state.message().let {
                // A null or empty message is skipped; the elvis only satisfies the non-null
                // parameter of show.
                if (!TextUtils.isEmpty(it)) show(it ?: "")
            }
            if (state.dismissReport() == true) reportDialog?.dismiss()
        })
    }

    override fun initData() {
        val refreshHelper = RefreshHelper()
        refreshHelper.bindRefreshLayout(refresh_layout)
        refreshHelper.bindEmptyLayout(empty_layout)
        refreshHelper.bindErrorLayout(error_layout)
        refreshHelper.bindRecyclerView(rv_list_order)
        // The helper is given the view model's paging source before the refresh and load-more
        // listeners are set.
        refreshHelper.attach(this, mViewModel.pagingSource())
        refreshHelper.setOnRefreshListener(object : RefreshHelper.OnRefreshListener {
            override fun onRefresh() {
                mViewModel.refresh()
            }
        })
        refreshHelper.setOnLoadMoreListener(object : RefreshHelper.OnLoadMoreListener {
            override fun onLoadMore() {
                mViewModel.loadMore()
            }
        })
        // Called last, after every layout and listener above is bound.
        refreshHelper.start()
    }
}
