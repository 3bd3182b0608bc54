/*
 * Shows the coupon list with pull-to-refresh and load-more. RefreshHelper ties the refresh layout,
 * the empty and error views and the list to the view model's load status, and sends refresh and
 * load-more gestures back to the view model. The adapter reads the view model's coupons()
 * collection directly. It is only redrawn when listState sets notifyData. sendState drives a
 * progress dialog and toasts. Any RESULT_OK coming back from another activity reloads the list.
 */
package com.melvira.paper.ui.couponlist

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.melvira.paper.ui.base.BaseVMActivity
import com.melvira.paper.ui.common.RefreshHelper
import com.melvira.paper.widget.LoadingDialog
import com.melvira.paper.widget.ReportDialog
import com.melvira.paper.widget.adapter.CouponAdapter
import com.toolkit.common.ext.ToastUtils
import kotlinx.android.synthetic.main.activity_coupon_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/couponlist")
class CouponListActivity : BaseVMActivity<CouponListViewModel>(){

  val mViewModel by viewModel<CouponListViewModel>()

  private var loadingDialog: LoadingDialog? = null
  private var adapter: CouponAdapter? = null
  private var reportDialog: ReportDialog? = null

  override fun initData() {
    val refreshHelper = RefreshHelper()
    refreshHelper.setRefreshLayout(refresh_layout)
    refreshHelper.setEmptyView(empty_layout)
    refreshHelper.setErrorView(error_layout)
    refreshHelper.setRecyclerView(rv_list_order)
    refreshHelper.observe(this, mViewModel.loadStatus())
    refreshHelper.setOnRefreshListener(object : RefreshHelper.OnRefreshListener {
      override fun onRefresh() {
        mViewModel.refresh()
      }

    })
    refreshHelper.setOnLoadMoreListener (object : RefreshHelper.OnLoadMoreListener {
      override fun onLoadMore() {
        mViewModel.loadMore()
      }
    })
    // start is called last, so the views and both listeners are registered before the helper runs.
    refreshHelper.start()
  }

  override fun initView() {
    setTitleRes(R.string.title_coupon_list)
    val layoutManager = LinearLayoutManager(this)
    rv_list_order.layoutManager = layoutManager
    // The adapter holds the view model's own collection, so new items appear on screen only after
    // the notifyDataSetChanged call in the listState observer.
    val builder = CouponAdapter.CouponAdapterBuilder.create(mViewModel.coupons())
    builder.setViewHolder(CouponViewHolder::class.java)
    adapter = builder.build()
    rv_list_order.adapter = adapter
    loadingDialog = LoadingDialog(this)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // requestCode is not checked, so an OK result from any launched activity triggers a refresh.
    if (resultCode == Activity.RESULT_OK){
      mViewModel.refresh()
    }
  }

  override fun startObserve() {

    mViewModel.listState().observe(this, Observer {
      if (it.notifyData == true) {
        adapter?.notifyDataSetChanged()
      }

      // True is passed only when hasMore is exactly false. A null hasMore passes false.
      refresh_layout.d(it.hasMore == false)
    })

    mViewModel.sendState().observe(this, Observer {
      // A null loading flag counts as not loading, so the dialog is dismissed.
      if (it.loading == true) {
        loadingDialog?.show(getString(R.string.loading_txt_send))
      } else {
        loadingDialog?.dismiss()
      }
      // Null and empty messages are skipped, so a state that only changes loading shows no toast.
      if (!TextUtils.isEmpty(it.message)) {
        ToastUtils.show(this, it.message ?: "")
      }
      if (it.reportSuccess == true) {
        reportDialog?.dismiss()
      }
    })
  }


  override fun getLayoutResId() = R.layout.activity_coupon_list
}
