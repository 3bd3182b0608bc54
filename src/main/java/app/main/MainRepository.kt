/*
 * Fetches the home page and update info from PaperApi. Each public fetch runs inside
 * NetworkCaller's safeApiCall, and each raw response goes through executeResponse to become a
 * ResultBean.
 */
package app.main

import app.network.PaperApi
import com.ralvovio.paperwalk.model.MainBean
import com.ralvovio.paperwalk.model.ResultBean
import com.ralvovio.paperwalk.model.UpdateInfoBean
import download.NetworkCaller

class MainRepository : NetworkCaller() {

    suspend fun fetchPage(
        pageNum: Int
    ): ResultBean<MainBean> {
        return safeApiCall {
            loadMainPage(pageNum)
        }
    }

    /**
     * Runs without the safeApiCall wrapper, so any failure from getNews reaches the caller
     * directly unless it is called through fetchPage.
     */
    suspend fun loadMainPage(pageNum: Int): ResultBean<MainBean> {
        var response = PaperApi.apiService.getNews(
            pageNum
        );
        return executeResponse(response)
    }

    suspend fun fetchUpdateInfo(): ResultBean<UpdateInfoBean?> {
        return safeApiCall {
            // Sends the platform "android" and the version with "-debug" removed. "1.2.8" has no
            // such suffix, so it is sent unchanged.
            var response = PaperApi
                    .apiService.getUpdateInfo(
                            "android",
                            "1.2.8".replace("-debug", ""))
            executeResponse(response)
        }
    }
}
