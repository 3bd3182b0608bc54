/*
 * Wraps the payment endpoints for callers. Each call goes through the inherited safeApiCall, and
 * executeResponse turns the raw BaseResponse into a ResultBean.
 */
package app.order

import app.network.PaperApi
import com.ralvovio.paperwalk.model.OrderBean
import com.ralvovio.paperwalk.model.OrderResutlBean
import com.ralvovio.paperwalk.model.ResultBean
import download.NetworkCaller

/**
 * Calls the shared PaperApi service directly, so all instances use the same client.
 */
class OrderRepository : NetworkCaller() {
    suspend fun payOrder(
        appId: String,
        payType: Int,
        payWay: Int,
        orderNo: String
    ): ResultBean<OrderBean> {
        // The block's result, from executeResponse, is what safeApiCall returns to the caller.
        return super.safeApiCall {
            PaperApi.apiService.payOrder(appId, payType, payWay, orderNo)
                .run { executeResponse(this) }
        }
    }

    /**
     * 获取支付订单结果
     */
    suspend fun fetchOrderResult(orderId: String): ResultBean<OrderResutlBean> {
        // orderId is sent as the payNo field of the payment-query endpoint.
        return super.safeApiCall {
            PaperApi.apiService.queryPayResult(orderId)
                .run { executeResponse(this) }
        }
    }
}
