package subsetting

import app.network.PaperApi
import com.ralvovio.paperwalk.model.Empty
import com.ralvovio.paperwalk.model.ResultBean
import download.NetworkCaller

class SubSettingsRepository : NetworkCaller() {
    suspend fun invalidateAccount(): ResultBean<Empty> =
        safeApiCall { executeResponse(PaperApi.apiService.invalidateAccount()) }
}
