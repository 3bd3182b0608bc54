/*
 * Submits feedback text and contact through the API, wrapped by NetworkCaller's safeApiCall into a
 * ResultBean.
 */
package feedback

import app.network.PaperApi
import com.ralvovio.paperwalk.model.ResultBean
import download.NetworkCaller

class FeedRepository : NetworkCaller() {
    suspend fun submitFeedback(content: String, contact: String): ResultBean<String> =
        safeApiCall { executeResponse(PaperApi.apiService.submitFeedback(content, contact)) }
}
