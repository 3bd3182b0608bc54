/*
 * Loads the reduce offer for a report number and the pay info for an order, posting data, load
 * state and error text to LiveData.
 */
package com.ralvovio.paperwalk.ui.reduce

import androidx.lifecycle.MutableLiveData
import app.repository.OrderRepository
import app.state.LoadState
import app.ui.loadmore.ErrorHandlingViewModel
import com.ralvovio.paperwalk.model.PayInfo
import com.ralvovio.paperwalk.model.ReduceBean
import com.ralvovio.paperwalk.model.ResultBean

/**
 * The reduce offer for a check report, and the pay info of its order.
 */
class ReduceViewModel(private val repository: OrderRepository) : ErrorHandlingViewModel() {
    val reduceBean = MutableLiveData<ReduceBean>()
    val loadState = MutableLiveData<LoadState>()
    val payInfo = MutableLiveData<PayInfo>()

    fun queryOrder(reportNo: String) {
        runSafely {
            loadState.value = LoadState.LOADING
            // A Success hands its data to showReduce, which sets the bean and then COMPLETE; an
            // Error posts its text and ERROR.
            when (val result = repository.getReduceInfo(reportNo)) {
                is ResultBean.Success -> showReduce(result.data!!)
                is ResultBean.Error -> {
                    messages.value = result.toString()
                    loadState.value = LoadState.ERROR
                }
            }
        }
    }

    /**
     * Being public, it also accepts a bean that did not come from queryOrder.
     */
    fun showReduce(bean: ReduceBean) {
        reduceBean.value = bean
        loadState.value = LoadState.COMPLETE
    }

    fun pay(orderNo: String?) {
        runSafely {
            // A null order number is sent as an empty string, and pay leaves loadState untouched.
            when (val result = repository.fetchPayInfo(orderNo.orEmpty())) {
                is ResultBean.Success -> payInfo.value = result.data!!
                is ResultBean.Error -> messages.value = result.toString()
            }
        }
    }
}
