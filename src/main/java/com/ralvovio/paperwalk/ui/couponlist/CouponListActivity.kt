/*
 * Shows a paged list of coupons taken from CouponListViewModel. The adapter is built directly over
 * the ViewModel's coupons collection. LoadMoreController ties the refresh layout, empty view,
 * error view and list to loadState. Pull-to-refresh calls refresh, and load-more calls
 * reloadCurrentPage. listState tells the adapter when to redraw and whether load-more stays on.
 * dialogState separately drives the loading dialog, toasts and dismissal of the report dialog.
 */
package com.ralvovio.paperwalk.ui.couponlist

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.base.BaseVMActivity
import com.ralvovio.paperwalk.view.LoadingDialog
import com.ralvovio.paperwalk.view.ReportDialog
import kotlinx.android.synthetic.main.act_coupon_list.*
import app.coupon.ui.CouponListViewModel
import app.coupon.ui.CouponViewHolder
import app.ui.loadmore.LoadMoreController
import multitype.MultiTypeAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.showToastText

/**
 *  兑换券列表
 */
@Route(path = "/jump/couponlist")
class CouponListActivity : BaseVMActivity<CouponListViewModel>() {
    val mViewModel by viewModel<CouponListViewModel>()
    private var mAdapter: MultiTypeAdapter? = null
    private var mReportDialog: ReportDialog? = null
    private var mLoadingDialog: LoadingDialog? = null

    override fun getLayoutResId(): Int {
        return R.layout.act_coupon_list
    }

    override fun initData() {
        // The builder needs the refresh layout, the views and both listeners set before
        // initialize() wires them to loadState.
        LoadMoreController().setRefreshLayout(refresh_layout)
            .setEmptyView(empty_layout)
            .setErrorView(error_layout)
            .setRecyclerView(rv_list_order)
            .setLoadStatus(this, mViewModel.loadState)
            .setRefreshListener(object : LoadMoreController.OnRefreshListener {
                override fun onRefresh() {
                    mViewModel.refresh()
                }
            })
            .setLoadMoreListener(object : LoadMoreController.OnLoadMoreListener {
                override fun onLoadMore() {
                    // Load-more asks the ViewModel for reloadCurrentPage, not refresh. How paging
                    // moves forward is left to the ViewModel.
                    mViewModel.reloadCurrentPage()
                }
            })
            .initialize()
    }

    override fun initView() {
        setToolbarTitleRes(R.string.title_coupon_list)
        rv_list_order.layoutManager = LinearLayoutManager(this)
        // The adapter reads mViewModel.coupons in place. Changes to that collection appear only
        // after the notifyDataSetChanged call in the listState observer.
        mAdapter =
            MultiTypeAdapter.Builder.from(mViewModel.coupons)
                .register(CouponViewHolder::class.java)
                .build()
        rv_list_order.adapter = mAdapter

        mLoadingDialog = LoadingDialog(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked. Any activity that returns RESULT_OK here, such as
        // CouponActivity after a redemption, triggers a full refresh.
        if (resultCode == Activity.RESULT_OK) {
            mViewModel.refresh()
        }
    }

    override fun startObserve() {
        mViewModel.run {
            listState.observe(this@CouponListActivity, Observer<CouponListViewModel.UiModel> {
                // isListSuccess is nullable, so both null and false skip the redraw.
                if (it.isListSuccess == true) {
                    mAdapter?.notifyDataSetChanged()
                }
                // Load-more stays on only while isLastPage is exactly false.
                refresh_layout.setEnableLoadMore(it.isLastPage == false)
            })
            dialogState.observe(this@CouponListActivity, Observer<CouponListViewModel.UiDialogModel> {
                if (it.isShowLoading == true) {
                    // Each emission with isShowLoading true shows the dialog with the sending
                    // text. Any other value, null included, dismisses it.
                    mLoadingDialog?.showMessage(getString(R.string.loading_txt_send))
                } else {
                    mLoadingDialog?.dismiss()
                }

                // A null or empty toastMsg shows no toast.
                if (!TextUtils.isEmpty(it.toastMsg)) {
                    showToastText(it.toastMsg ?: "")
                }

                // The report dialog is dismissed only when one has been assigned to mReportDialog.
                if (it.isSuccess == true) {
                    mReportDialog?.dismiss()
                }
            })
        }
    }

}
