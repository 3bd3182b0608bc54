/*
 * Fetches pay info for orders and reduce results for reports through the shared API service,
 * unwrapping each response with executeResponse.
 */
package app.repository

import app.network.PaperApi
import com.ralvovio.paperwalk.model.PayInfo
import com.ralvovio.paperwalk.model.ReduceBean
import com.ralvovio.paperwalk.model.ResultBean
import download.NetworkCaller

class OrderRepository : NetworkCaller() {
    suspend fun fetchPayInfo(orderNo: String): ResultBean<PayInfo> =
        safeApiCall { executeResponse(PaperApi.apiService.getPayInfo(orderNo)) }

    /**
     * Wraps fetchReduceInfo in safeApiCall; calling fetchReduceInfo directly runs without that
     * wrapper.
     */
    suspend fun getReduceInfo(reportNo: String): ResultBean<ReduceBean> =
        safeApiCall { fetchReduceInfo(reportNo) }

    suspend fun fetchReduceInfo(reportNo: String): ResultBean<ReduceBean> =
        executeResponse(PaperApi.apiService.getReduceResult(reportNo))
}
