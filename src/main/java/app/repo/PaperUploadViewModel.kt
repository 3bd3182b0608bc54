package app.repo

import android.os.Environment
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.state.LoadState
import app.ui.loadmore.ErrorHandlingViewModel
import app.util.FileNameUtils
import com.ralvovio.paperwalk.App
import com.ralvovio.paperwalk.model.PayInfo
import com.ralvovio.paperwalk.model.ReduceBean
import com.ralvovio.paperwalk.model.ResultBean
import com.ralvovio.paperwalk.model.UploadFileBean
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds the upload flow: a picked document is copied into the app's Documents folder, sent as a
 * multipart upload, and its order number is then used to fetch payment details, with each step's
 * progress posted to the LiveData fields below. saveUploadFile must finish before uploadFile,
 * which in turn must succeed before queryOrder.
 */
class PaperUploadViewModel(
    private val repository: PaperRepository
) : ErrorHandlingViewModel() {
    /**
     * Set only by a successful uploadFile; queryOrder reads it, so calling queryOrder before any
     * successful upload throws UninitializedPropertyAccessException.
     */
    private lateinit var mOrderNo: String
    /**
     * The trailing separator lets every method append fileName directly to build the same path.
     */
    private val saveDir = App.CONTEXT.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path + File.separator
    private val _uploadResult = MutableLiveData<UploadFileBean>()
    private val _payInfo = MutableLiveData<PayInfo>()
    val reduceResult = MutableLiveData<ReduceBean>()
    val uploadResult: LiveData<UploadFileBean>
        get() = _uploadResult
    val payInfo: LiveData<PayInfo>
        get() = _payInfo
    val fileNameLive = MutableLiveData<String>()
    /**
     * Sanitized name shared by save, upload, onCleared and resetState, so all of them point at the
     * same local copy.
     */
    private var fileName: String? = null
    /**
     * Compared against "check" when uploading and "reduce" when querying, so it also decides which
     * LiveData queryOrder fills.
     */
    var uploadType = "check"
    val saveStatus = MutableLiveData<Int>()//0是初始化，1是保存成功，-1是失败
    val uploadStatus = MutableLiveData<LoadState>()
    val status = MutableLiveData<LoadState>()
    /**
     * Copies the stream on the IO dispatcher, then sets saveStatus back on the caller's context
     * once withContext returns.
     */
    fun saveUploadFile(inputStream: InputStream?, fileName: String) {
        runSafely {
            val saveResult = withContext(Dispatchers.IO) {
                var saveResult = false
                try {
                    this@PaperUploadViewModel.fileName = FileNameUtils.sanitize(fileName)
                    fileNameLive.postValue(this@PaperUploadViewModel.fileName!!)
                    Log.d("PaperUploadVM", "save file name = ${this@PaperUploadViewModel.fileName}")
                    val file = File(saveDir + this@PaperUploadViewModel.fileName)
                    // Any earlier copy with the same name is removed so the new file starts empty.
                    if (file.exists()) {
                        file.delete()
                    }
                    file.createNewFile()
                    val fos = FileOutputStream(file)
                    val buffer = ByteArray(1024 * 8)
                    var len: Int
                    fos.use {
                        // read returns -1 at end of stream; len holds each chunk's size, so a
                        // 20000-byte input is written as 8192, 8192 and 3616 bytes.
                        while (inputStream!!.read(buffer).also { len = it } != -1) {
                            fos.write(buffer, 0, len)
                        }
                    }
                    // Reached only after the whole stream is copied; any exception before this
                    // leaves saveResult false and saveStatus becomes -1.
                    saveResult = true
                } catch (e: java.lang.Exception) {
                }
                return@withContext saveResult
            }
            saveStatus.value = if (saveResult) {
                1//保存成功
            } else {
                -1//保存失败
            }
        }
    }

    fun queryOrder() {
        runSafely {
            status.value = LoadState.LOADING
            // Uses the order number stored by the last successful uploadFile.
            when (val result = repository.getPayInfo(mOrderNo)) {
                is ResultBean.Success -> {
                    status.value = LoadState.COMPLETE
                    val info = result.data!!
                    // A reduce order shows its offer (ReduceActivity) before payment.
                    if (uploadType == "reduce") reduceResult.value = ReduceBean(info.title, _uploadResult.value?.articleNo, info.amount, info.orderNo)
                    else _payInfo.value = info
                }
                else -> {
                    status.value = LoadState.ERROR
                    messages.value = result.toString()
                }
            }
        }
    }

    /**
     * Runs two calls in sequence: checkText creates an order, and getPayInfo runs only if that
     * succeeds. The new order number is not stored in mOrderNo.
     */
    fun createOrder(title: String, content: String) {
        runSafely {
            status.value = LoadState.LOADING
            when (val result = repository.checkText(title, content)) {
                is ResultBean.Success -> {
                    val createOrderBean = result.data!!
                    val orderNo = createOrderBean.orderNo.orEmpty()
                    when (val queryResult = repository.getPayInfo(orderNo)) {
                        is ResultBean.Success -> {
                            status.value = LoadState.COMPLETE
                            _payInfo.value = queryResult.data
                        }
                        else -> {
                            status.value = LoadState.ERROR
                            messages.value = queryResult.toString()
                        }
                    }
                }
                else -> {
                    status.value = LoadState.ERROR
                    messages.value = result.toString()
                }
            }
        }
    }

    /**
     * Works on the file written by saveUploadFile, so it needs that save to have succeeded.
     */
    fun uploadFile() {
        runSafely {
            uploadStatus.value = LoadState.LOADING
            val result = withContext(Dispatchers.IO) {
                val file = File(saveDir + fileName)
                val fis = FileInputStream(file)
                // use closes the stream before the upload starts; the limit is 10 × 1024 × 1024 =
                // 10485760 bytes, so a 12 MB file returns an Error without any network call.
                if (fis.use { it.available() } > 10 * 1024 * 1024) {
                    ResultBean.Error(Exception("文件不能超过10M"))
                } else {

                    val requestFile = RequestBody.create(MultipartBody.FORM, file)
                    // The part name is the URL-encoded file name, so a space in it is sent as "+".
                    val body = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.name, "UTF-8"), requestFile)
                    // The boolean is true only when uploadType is "check".
                    repository.uploadFile(uploadType == "check", body)
                }
            }
            when (result) {
                is ResultBean.Success -> {
                    uploadStatus.value = LoadState.COMPLETE
                    // Kept for the later queryOrder call.
                    mOrderNo = result.data!!.orderNo.orEmpty()
                    _uploadResult.value = result.data
                }
                else -> {
                    uploadStatus.value = LoadState.ERROR
                    messages.value = result.toString()
                }
            }
        }
    }

    companion object {}

    /**
     * Deletes the local copy when the ViewModel is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        val file = File(saveDir + fileName)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Deletes the local copy and puts saveStatus back to 0, the initial value noted on that field.
     */
    fun resetState() {
        val file = File(saveDir + fileName)
        if (file.exists()) {
            file.delete()
        }
        saveStatus.value = 0
    }


}
