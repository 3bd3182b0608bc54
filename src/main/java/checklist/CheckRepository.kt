/*
 * Loads one page of the check list: fetchPage runs loadPage inside the inherited safeApiCall, and
 * loadPage calls listCheckList and turns its response into a ResultBean through executeResponse.
 */
package checklist

import app.network.PaperApi
import com.ralvovio.paperwalk.model.CheckListBean
import com.ralvovio.paperwalk.model.ResultBean
import download.NetworkCaller

class CheckRepository : NetworkCaller() {

    suspend fun fetchPage(pageNum: Int): ResultBean<CheckListBean> {
        return safeApiCall {
            loadPage(pageNum)
        }
    }

    suspend fun loadPage(pageNum: Int): ResultBean<CheckListBean> {
        val response = PaperApi.apiService.listCheckList(pageNum)

        return executeResponse(response)
    }

}
