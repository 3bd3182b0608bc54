/*
 * Drives a paged order list and a pay-info request for a single order. loadPage fetches a page on
 * the IO dispatcher, then on Main merges it into items, advances pageNum and publishes a
 * ListStatus plus a UiModel. refresh resets pageNum to 1, so replies from earlier requests are
 * dropped when they arrive. loadOrderDetail sets serviceType, then publishes its progress through
 * requestState and the result through payInfo.
 */
package app.orderhistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.state.ListStatus
import app.state.LoadState
import app.ui.loadmore.ErrorHandlingViewModel
import com.ralvovio.paperwalk.model.FootNoDataBean
import com.ralvovio.paperwalk.model.OrderItem
import com.ralvovio.paperwalk.model.OrderListBean
import com.ralvovio.paperwalk.model.PayInfo
import com.ralvovio.paperwalk.model.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderListViewModel(
    private val repository: OrderRepository
) : ErrorHandlingViewModel() {

    private val loadState = MutableLiveData<ListStatus>()

    /**
     * Holds page entries plus an optional FootNoDataBean at the end, hence the Any element type.
     */
    private val items = mutableListOf<Any>()

    /**
     * Next page to request; it advances only after a non-empty page, so 1 also means nothing has
     * loaded since the last refresh.
     */
    private var pageNum = 1

    /**服务类型.*/
    var serviceType = "check"
        private set

    /**用于提交订单的状态.*/
    val requestState = MutableLiveData<LoadState>()

    private val payInfoData = MutableLiveData<PayInfo>()

    /**支付数据返回的LiveData对象.*/
    val payInfo: LiveData<PayInfo>
        get() = payInfoData

    val listLoadedFlag = MutableLiveData<Boolean>()

    val uiStateLiveData = MutableLiveData<UiModel>()

    val isFirstPage: Boolean
        get() = pageNum == 1

    val hasItems: Boolean
        get() = items.size > 0

    val itemsList
        get() = items

    fun loadStateLiveData() = loadState

    fun reloadCurrent() {
        loadPage(pageNum)
    }

    /**提交订单接口.*/
    fun loadOrderDetail(orderItem: OrderItem) {
        // Any itemServiceType other than 1, including null, gives "reduce".
        serviceType = if (orderItem.itemServiceType == 1) "check" else "reduce"
        runSafely {
            requestState.value = LoadState.LOADING

            when (val result = repository.fetchPayInfo(orderItem.orderNo.orEmpty())) {
                is ResultBean.Success -> {
                    requestState.value = LoadState.COMPLETE
                    payInfoData.postValue(result.data)
                }

                else -> {
                    requestState.value = LoadState.ERROR
                }
            }
        }
    }

    private fun postUiModel(isListSuccess: Boolean?, isLastPage: Boolean?) {
        val model = UiModel(isListSuccess = isListSuccess, isLastPage = isLastPage)
        uiStateLiveData.value = model
    }

    fun refresh() {
        pageNum = 1
        loadPage(1)
    }

    fun loadPage(pageNum: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            // Reads the field, not the parameter, so a refresh in progress counts as the first
            // page.
            if (isFirstPage) {
                loadState.value = ListStatus.REFRESH
            } else {
                loadState.value = ListStatus.LOAD_MORE
            }
            val pageResult: ResultBean<OrderListBean> = withContext(Dispatchers.IO) {
                repository.fetchOrderPage(pageNum)
            }
            // A refresh since this request reset the page: its late answer is dropped.
            if (pageNum != this@OrderListViewModel.pageNum) return@launch

            if (pageResult is ResultBean.Success) {
                val orderPage: OrderListBean? = pageResult.data
                // True only when the page data and its listBean are both non-null and listBean is
                // non-empty.
                var listSuccess = !orderPage?.listBean.isNullOrEmpty()
                if (listSuccess) {
                    if (isFirstPage) {
                        // Old entries are cleared only once a refresh returns data, so a failed or
                        // empty refresh keeps the current list.
                        items.clear()
                    }
                    items.addAll(orderPage!!.listBean!!)
                    // After page 1 succeeds, pageNum becomes 2, so isFirstPage is false for the
                    // next load.
                    this@OrderListViewModel.pageNum++
                    loadState.value = ListStatus.COMPLETE
                    if (orderPage?.lastPage == true) {
                        // The footer goes after the last page's entries as a marker that no more
                        // data exists.
                        items.add(FootNoDataBean())
                    }
                } else {
                    if (isFirstPage) {
                        if (hasItems) {
                            loadState.value = ListStatus.COMPLETE
                        } else {
                            // EMPTY is reported only when nothing from an earlier load is still
                            // shown.
                            loadState.value = ListStatus.EMPTY
                        }
                    } else {
                        loadState.value = ListStatus.COMPLETE
                    }
                }
                // A UiModel is posted only when the request succeeds.
                postUiModel(listSuccess, orderPage?.lastPage)
            } else {
                if (isFirstPage) {
                    if (hasItems) {
                        loadState.value = ListStatus.COMPLETE
                    } else {
                        loadState.value = ListStatus.ERROR
                    }
                } else {
                    // A failed later page keeps pageNum, so reloadCurrent retries that same page.
                    loadState.value = ListStatus.ERROR_MORE
                }
            }

        }
    }

    data class UiModel(val isListSuccess: Boolean?, val isLastPage: Boolean?)

}
