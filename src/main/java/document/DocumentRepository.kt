package document

import app.network.PaperApi
import app.util.FileUtils
import com.ralvovio.paperwalk.model.ReduceTempData
import com.ralvovio.paperwalk.model.ResultBean
import download.DownloadCallback
import download.NetworkCaller

class DocumentRepository : NetworkCaller() {

    /**
     * 下载文件
     */
    suspend fun download(
        filePath: String,
        url: String,
        listener: DownloadCallback
    ) {

        // The file at filePath is created before the request is built. Progress and the result go
        // to listener.
        downloadFile(
            saveFile = FileUtils.createFile(filePath),
            call = PaperApi.apiService.downloadFile(url),
            listener = listener
        )

    }

    /**
     * 根据报告号查询临时报告
     */
    suspend fun fetchReport(reportNo: String): ResultBean<ReduceTempData> {
        // The lookup is wrapped in safeApiCall, so the outcome comes back as a ResultBean.
        return safeApiCall {
            executeResponse(PaperApi.apiService.getTempReport(reportNo))
        }
    }
}
