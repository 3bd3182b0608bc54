/*
 * Fetches one page of orders or the payment details for an order number, running each API call
 * inside the inherited safeApiCall and passing the response to executeResponse to get a
 * ResultBean.
 */
package app.orderhistory

import app.network.PaperApi
import com.ralvovio.paperwalk.model.OrderListBean
import com.ralvovio.paperwalk.model.PayInfo
import com.ralvovio.paperwalk.model.ResultBean
import download.NetworkCaller

class OrderRepository:NetworkCaller() {
    suspend fun fetchOrderPage(pageNum: Int): ResultBean<OrderListBean> = safeApiCall {
        val response = PaperApi.apiService.listOrders(pageNum)
        executeResponse(response)
    }

    //支付相关
    suspend fun fetchPayInfo(orderNo: String): ResultBean<PayInfo> = safeApiCall {
        val response = PaperApi.apiService.getPayInfo(orderNo)
        executeResponse(response)
    }

}
