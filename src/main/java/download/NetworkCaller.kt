/*
 * Wraps network work in suspend helpers that turn outcomes into callbacks or ResultBean values.
 * downloadFile runs a Retrofit call in the caller's coroutine, streams the body into a file in 1
 * KB chunks, and reports start, progress, success or error to a DownloadCallback, switching to
 * Dispatchers.Main for every callback. executeResponse maps a BaseResponse code to
 * ResultBean.Success or ResultBean.Error. The safeApiCall pair turns an exception thrown by an API
 * lambda into ResultBean.Error. The class keeps no fields, so its methods need no call order.
 */
package download

import com.ralvovio.paperwalk.model.BaseResponse
import com.ralvovio.paperwalk.model.ResultBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

open class NetworkCaller {

    /**
     * call.execute() blocks the current thread, so the caller picks the dispatcher for the network
     * and file work; only the listener calls hop to Main.
     */
    suspend fun downloadFile(saveFile: File, call: Call<ResponseBody>, listener: DownloadCallback) {
        withContext(Dispatchers.Main) {
            //开始下载
            listener.onStart()
        }

        // 处理下载文件
        try {
            val response = call.execute()

            val body = response.body()
            // An unsuccessful status or missing body reports the HTTP message and returns before
            // the file is opened.
            if (!response.isSuccessful || body == null) {
                withContext(Dispatchers.Main) {
                    listener.onError(response.message())
                }
                return
            }
            var os: OutputStream? = null
            var inputStream: InputStream? = null
            try {
                // 下载流
                inputStream = body.byteStream()
                // 输出流
                os = FileOutputStream(saveFile)

                val fileSize = body.contentLength()

                // 读取流文件
                val bufferSize = 1024
                val buffer = ByteArray(bufferSize)
                var downloadFileSize: Long = 0
                var progress = 0

                // 读取文件
                var length: Int = inputStream.read(buffer)
                while (length != -1) {
                    // 写入
                    os.write(buffer, 0, length)

                    // 记录已经下载的长度
                    downloadFileSize += length

                    // 通知进度
                    val currentProgress: Int = (100 * downloadFileSize / fileSize).toInt()

                    // The percentage is an integer, and a callback fires only when it rises. For
                    // example, with fileSize 2048, the first 1024-byte read gives 100 * 1024 /
                    // 2048 = 50, so "50%" is sent once.
                    if (currentProgress > progress) {
                        progress = currentProgress
                        withContext(Dispatchers.Main) {
                            listener.onProgress("$progress%")
                        }
                    }
                    // 继续读取
                    length = inputStream.read(buffer)
                }
                //下载成功回调
                withContext(Dispatchers.Main) {
                    listener.onSuccess(saveFile.absolutePath)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    listener.onError("下载文件失败，请重试")
                }
            } finally {
                // Either stream can still be null here if byteStream or FileOutputStream threw
                // before assignment.
                inputStream?.close()
                os?.close()
            }
        } catch (e: Exception) {
            // This catches failures thrown by execute() itself, before any stream exists.
            withContext(Dispatchers.Main) {
                listener.onError("下载文件失败，请重试")
            }
        }
    }

    suspend fun <T : Any> executeResponse(response: BaseResponse<T>,
                                          successBlock: (suspend CoroutineScope.() -> Unit)? = null,
                                          errorBlock: (suspend CoroutineScope.() -> Unit)? = null): ResultBean<T> {
        return coroutineScope {
            when (response.code) {
                // Only code 10000 counts as success. The optional block runs before the result is
                // built.
                10000 -> {
                    successBlock?.let { it() }
                    ResultBean.Success(response.data, response.message)
                }
                else -> {
                    errorBlock?.let { it() }
                    ResultBean.Error(IOException(response.message))
                }
            }
        }
    }

    suspend fun <T : Any> safeApiCall(call: suspend () -> ResultBean<T>, errorMessage: String): ResultBean<T> {
        // Any exception from call becomes an Error whose IOException carries errorMessage and
        // keeps the original as its cause.
        return try {
            call()
        } catch (e: Exception) {
            // An exception was thrown when calling the API so we're converting this to an IOException.
            ResultBean.Error(IOException(errorMessage, e))
        }
    }

    suspend fun <T : Any> safeApiCall(call: suspend () -> ResultBean<T>): ResultBean<T> {
        return safeApiCall(call, "网络错误，请重试")
    }
}
