/*
 * Shows the user's order list as a paged RecyclerView whose rows come straight from the view
 * model's itemsList, and starts payment for an order that is tapped. setupViews builds the
 * adapter, and every order row gets a binder that sends taps to loadOrderDetail. The payment info
 * that comes back through payInfo opens PayActivity. onViewReady hands refresh and load-more
 * gestures to LoadMoreController, and observeData turns view-model LiveData into list redraws,
 * load-more toggling and a loading dialog.
 */
package app.orderhistory

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.state.LoadState
import com.ralvovio.paperwalk.view.LoadingDialog
import holder.ExtraHolder
import multitype.MultiTypeAdapter
import holder.MultiTypeViewHolder
import app.ui.loadmore.LoadMoreController
import app.ui.loadmore.ViewModelFragment
import app.toast.ErrorToaster
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.PayInfo
import com.ralvovio.paperwalk.ui.pay.PayActivity
import kotlinx.android.synthetic.main.fragment_order2.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrderHistoryFragment : ViewModelFragment<OrderListViewModel>() {

    /**
     * Koin supplies this view model. It owns both the list that the adapter reads and every
     * LiveData observed below.
     */
    private val mViewModel: OrderListViewModel by viewModel()
    /**
     * This stays null until setupViews runs. The uiState observer calls it with a safe call, so an
     * update that arrives earlier redraws nothing.
     */
    private var adapter: MultiTypeAdapter? = null
    /**
     * The dialog is only built when the first LOADING request state arrives. requireActivity
     * throws if the fragment is detached at that moment.
     */
    private val loadingDialog by lazy { LoadingDialog(requireActivity()) }

    /**
     * The adapter applies this binder to each order row, so a tap on any row goes through
     * loadOrderDetail, and its result comes back through payInfo.
     */
    inner class ItemClickBinder : MultiTypeViewHolder.Binder<OrderItemViewHolder> {
        override fun bind(holder: OrderItemViewHolder) {
            holder.setOnItemClickedListener { mViewModel.loadOrderDetail(it) }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_order2

    override fun setupViews() {
        val layoutManager = LinearLayoutManager(activity)
        rv_list_order.layoutManager = layoutManager

        // The adapter wraps the view model's list without a copy of its own, so changes to that
        // list only show after notifyDataSetChanged.
        adapter = MultiTypeAdapter.Builder.from(mViewModel.itemsList)
            .register(OrderItemViewHolder::class.java, ItemClickBinder())
            .register(ExtraHolder::class.java)
            .build()
        rv_list_order.adapter = adapter
    }

    override fun onViewReady() {
        LoadMoreController()
            .setRefreshLayout(refresh_layout)
            .setEmptyView(empty_layout)
            .setErrorView(error_layout)
            .setRecyclerView(rv_list_order)
            .setLoadStatus(this, mViewModel.loadStateLiveData())
            .setRefreshListener(object :
                LoadMoreController.OnRefreshListener {
                override fun onRefresh() {
                    mViewModel.refresh()
                }
            })
            .setLoadMoreListener(object :
                LoadMoreController.OnLoadMoreListener {
                override fun onLoadMore() {
                    // A load-more gesture calls reloadCurrent, not refresh.
                    mViewModel.reloadCurrent()
                }

            })
            .initialize()
    }

    override fun observeData() {
        mViewModel.uiStateLiveData.observe(this, Observer {
            // isListSuccess is nullable, so a null value counts as false and skips the redraw.
            if (it.isListSuccess == true) {
                adapter?.notifyDataSetChanged()
            }
            // A null isLastPage disables load-more, the same as true; only an explicit false keeps
            // paging on.
            refresh_layout.setEnableLoadMore(it.isLastPage == false)
        })

        // Each emission triggers a refresh, whatever value it carries.
        mViewModel.listLoadedFlag.observe(this, Observer {
            mViewModel.refresh()
        })

        // 获取支付信息
        mViewModel.payInfo.observe(this, Observer {
            // The order's serviceType decides the payment mode.
            openPayPage(it, mViewModel.serviceType)
        })

        mViewModel.requestState.observe(this, Observer {
            if (it == LoadState.LOADING) {
                // The message is passed as a raw resource id.
                loadingDialog.showMessage(2131755155)
            } else {
                loadingDialog.dismiss()
                if (it == LoadState.ERROR) {
                    // Only ERROR shows a toast. Any other state that is not LOADING just closes
                    // the dialog.
                    ErrorToaster.show(msg = "获取支付信息失败，请重试")
                }
            }
        })
    }

    // 从订单页发起支付
    private fun openPayPage(payInfo: PayInfo, detectMode: String) {
        // "check" mode opens the payment page as a check, every other mode as a reduce
        val from = if (detectMode == "check") PayActivity.FROM_CHECK else PayActivity.FROM_REDUCE
        PayActivity.start(requireActivity(), payInfo, from)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1000 with RESULT_OK reloads the list; every other result is ignored.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                mViewModel.refresh()
            }
        }
    }
}
