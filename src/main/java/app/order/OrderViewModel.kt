/*
 * Keeps order screen state as LiveData for a UI layer to observe. updateUiState rebuilds the whole
 * UiModel from its arguments. pay wraps the repository payment call between two loading updates
 * and publishes the returned order on success. queryOrder moves loadState through LOADING to
 * COMPLETE or ERROR, storing the result or posting an error message. Both repository calls run
 * inside the base class's runSafely block.
 */
package app.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.state.LoadState
import app.ui.loadmore.ErrorHandlingViewModel
import com.ralvovio.paperwalk.model.OrderBean
import com.ralvovio.paperwalk.model.OrderResutlBean
import com.ralvovio.paperwalk.model.ResultBean

class OrderViewModel(private val repository: OrderRepository) : ErrorHandlingViewModel() {

    private val _uiState = MutableLiveData<UiModel>()
    private val _orderBean = MutableLiveData<OrderBean>()
    private val orderResult = MutableLiveData<OrderResutlBean>()
    val loadState = MutableLiveData<LoadState>()

    val uiState: LiveData<UiModel>
        get() = _uiState

    val orderBean: LiveData<OrderBean>
        get() = _orderBean


    data class UiModel(
        val showPaperState: Boolean?,
        val loadingMsg: String?,
        val showLoading: Boolean,
        val showMsg: String?,
        val showSelectBtn: Boolean?,
        val showSubmitBtn: Boolean?,
        val showCheckBtn: Boolean?

    )

     /**
      * Each call replaces the entire state, so every argument left out falls back to its default
      * (null, or false for showLoading) instead of keeping the earlier value.
      */
     fun updateUiState(
        showPaperState: Boolean? = null,
        loadingMsg: String? = null,
        showLoading: Boolean = false,
        showMsg: String? = null,
        showSelectBtn: Boolean? = null,
        showSubmitBtn: Boolean? = null,
        showCheckBtn: Boolean? = null
    ) {
        _uiState.value = UiModel(showPaperState, loadingMsg,showLoading, showMsg, showSelectBtn, showSubmitBtn, showCheckBtn)
    }

    fun pay(
        appId: String,
        payType: Int,
        payWay: Int,
        orderNo: String,
    ) {
        runSafely {
            updateUiState(showLoading = true)
            val result =  repository.payOrder(appId, payType,payWay, orderNo)
            updateUiState(showLoading = false)
            // On a non-Success result only the loading flag changes, so orderBean keeps its
            // previous value.
            if (result is ResultBean.Success) _orderBean.value =result.data
        }
    }

    fun queryOrder(orderId: String) {
        runSafely {
            loadState.value = LoadState.LOADING
            val result =  repository.fetchOrderResult(orderId)
            if (result is ResultBean.Success){
                loadState.value = LoadState.COMPLETE
                orderResult.value = result.data
            }else{
                // Any result that is not Success is treated as ResultBean.Error, and its toString
                // text becomes the posted message.
                messages.value=(result as ResultBean.Error).toString()
                loadState.value = LoadState.ERROR
            }
        }
    }

}
