/*
 * Polls the server for a report until it is ready, then downloads the linked document for preview.
 * The flow runs from pollReport through fetchReport; when the state is 1 it stores the title and
 * URL, and openDocument downloads on the IO dispatcher. The download callback publishes a
 * LoadState to stateLiveData and, on success, the local path to filePathLiveData. retryCount is
 * shared by every poll made by one ViewModel.
 */
package document

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.state.LoadState
import app.ui.loadmore.ErrorHandlingViewModel
import app.util.FileUtils
import com.ralvovio.paperwalk.model.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import download.DownloadCallback
import java.io.File

class DocumentPreviewViewModel(
    private val repository: DocumentRepository
) : ErrorHandlingViewModel() {

    val filePathLiveData = MutableLiveData<String>()
    var title = "PaperWalk用户报告"
    var url = ""

    val stateLiveData = MutableLiveData<LoadState>()

    /**
     * Never reset, so later pollReport calls inherit the retries already used.
     */
    private var retryCount = 0

    /**
     * 打开文档准备预览 先进行下载
     */
    suspend fun openDocument(fileName: String, url: String) {
        Log.d("DocumentPreview", "fileName=$fileName")
        val listener = object : DownloadCallback {
            override fun onStart() {
                //开始下载
            }

            override fun onError(message: String) {
                //错误
                stateLiveData.value = LoadState.ERROR

            }

            override fun onSuccess(path: String) {
                //完成下载
                stateLiveData.value = LoadState.COMPLETE
                filePathLiveData.value = path

            }

            override fun onProgress(progress: String) {

            }

        }
        withContext(Dispatchers.IO) {
            // 文件名加上链接的后缀作为本地路径
            FileUtils.getFileSuffix(url)?.run {
                // Only the last path segment of fileName is kept. For example, "a/b/report"
                // becomes "report" before the URL's suffix is added.
                val fullName = FileUtils.buildFilePath(File(fileName).name, this)
                Log.d("DocumentPreview", "filePath:$fullName")

                // The result does not come back from this call. It arrives only through the
                // listener's onError or onSuccess.
                repository.download(fullName, url, listener)

            } ?: throw IllegalArgumentException("Unknown document type")

        }


    }

    /**
     * 轮询功能 2s1次
     */
    fun pollReport(reportNo: String) {
        runSafely {
            stateLiveData.value = LoadState.LOADING
            val result = repository.fetchReport(reportNo)
            if (result is ResultBean.Success) {
                result.data?.run {
                    if (state == 1) {
                        //结束循环
                        this@DocumentPreviewViewModel.title = title ?: this@DocumentPreviewViewModel.title
                        this@DocumentPreviewViewModel.url = url.orEmpty()
                        openDocument(this@DocumentPreviewViewModel.title, this@DocumentPreviewViewModel.url)
                        // Returning here skips the retry branch, so a ready report is never polled
                        // again.
                        return@runSafely
                    }
                }
            }
            //最多重试3次
            if (retryCount < 3) {
                // Counting the first attempt, up to 4 fetches happen, with 2 s between them (about
                // 6 s of delay), before ERROR is posted.
                retryCount++
                delay(2000L)
                // Each retry starts a new runSafely block from inside the current one.
                pollReport(reportNo)
            } else {
                stateLiveData.value = LoadState.ERROR
            }
        }

    }

}
