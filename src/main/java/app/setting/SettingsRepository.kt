/*
 * Fetches the user's detail from PaperApi and wraps the outcome in a ResultBean through
 * NetworkCaller's safeApiCall and executeResponse.
 */
package app.setting

import com.ralvovio.paperwalk.model.PersonInfo
import com.ralvovio.paperwalk.model.ResultBean
import app.network.PaperApi
import download.NetworkCaller

class SettingsRepository : NetworkCaller() {
    suspend fun fetchPersonInfo(): ResultBean<PersonInfo> {
        return safeApiCall {
            var baseResponse = PaperApi.apiService.getUserDetail()
            executeResponse(baseResponse)
        }
    }
}
