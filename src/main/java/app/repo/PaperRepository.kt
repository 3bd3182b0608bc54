/*
 * Turns paper-service requests into ResultBean values. Each method calls PaperApi.apiService and
 * passes the BaseResponse to the inherited executeResponse. Every method except uploadFile runs
 * inside the inherited safeApiCall.
 */
package app.repo

import app.network.PaperApi
import com.ralvovio.paperwalk.model.BaseResponse
import com.ralvovio.paperwalk.model.PayInfo
import com.ralvovio.paperwalk.model.ResultBean
import com.ralvovio.paperwalk.model.UploadFileBean
import download.NetworkCaller
import okhttp3.MultipartBody

class PaperRepository : NetworkCaller() {

    suspend fun checkText(
        title: String,
        content: String
    ): ResultBean<UploadFileBean> = safeApiCall {
        val response :BaseResponse<UploadFileBean>  = PaperApi.apiService.checkText(title, content)
        executeResponse(response)
    }

    suspend fun getPayInfo(orderNo: String): ResultBean<PayInfo> = safeApiCall {
        val payInfo :BaseResponse<PayInfo> = PaperApi.apiService.getPayInfo(orderNo)
        executeResponse(payInfo)
    }

    /**
     * Sends the same request as uploadFile, wrapped in safeApiCall; calling uploadFile directly
     * skips that wrapper.
     */
    suspend fun uploadFileSafely(isCheck: Boolean, file: MultipartBody.Part): ResultBean<UploadFileBean> =
        safeApiCall {
            uploadFile(isCheck, file)
        }

    // Check uploads and reduce uploads go to different endpoints
    suspend fun uploadFile(isCheck: Boolean, file: MultipartBody.Part): ResultBean<UploadFileBean> {
        // An isCheck of false selects the reduce endpoint and true selects the check endpoint;
        // both return UploadFileBean.
        val response :BaseResponse<UploadFileBean> = if (!isCheck) {
            PaperApi.apiService.uploadReduceFile(file)
        } else {
            PaperApi.apiService.uploadCheckFile(file)
        }
       return executeResponse(response)
    }



}
