/*
 * Fetches one page of reports of a given type from PaperApi, running the request and
 * executeResponse inside safeApiCall, so the caller receives a ResultBean.
 */
package report.viewmodel

import app.network.PaperApi
import com.ralvovio.paperwalk.model.ReportListBean
import com.ralvovio.paperwalk.model.ResultBean
import download.NetworkCaller

class ReportRepository : NetworkCaller() {

    suspend fun fetchReportList(pageNum: Int, type: String): ResultBean<ReportListBean> {
        return safeApiCall {
            val response = PaperApi.apiService.listReports(
                pageNum, type
            )
            executeResponse(response)
        }
    }
}
