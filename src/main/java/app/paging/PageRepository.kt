/*
 * Fetches one page of the reduce history by page number, wrapping the call in NetworkCaller's
 * safeApiCall and executeResponse to give a ResultBean.
 */
package app.paging

import app.network.PaperApi
import com.ralvovio.paperwalk.model.ModifyListBean
import com.ralvovio.paperwalk.model.ResultBean
import download.NetworkCaller

/**
 * The pages of the reduce history.
 */
class PageRepository : NetworkCaller() {
    suspend fun fetchPage(pageNum: Int): ResultBean<ModifyListBean> =
        safeApiCall { executeResponse(PaperApi.apiService.listModifies(pageNum)) }
}
