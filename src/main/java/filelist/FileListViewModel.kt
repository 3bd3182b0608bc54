/*
 * Scans a document tree for files on a background thread and publishes them with a loading state.
 * loadFiles sets LOADING synchronously, runs WordFileUtils.collectWordFiles on Dispatchers.IO,
 * then sets the files list and COMPLETE on the main dispatcher, so observers see the new list
 * before COMPLETE.
 */
package filelist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.state.LoadState
import app.ui.loadmore.ErrorHandlingViewModel
import androidx.documentfile.provider.DocumentFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileListViewModel : ErrorHandlingViewModel() {

    val loadState = MutableLiveData<LoadState>()
    val files = MutableLiveData<List<DocumentFile>>()
    val placeholder = MutableLiveData<Any>()

    fun loadFiles(
        documentFile: DocumentFile?,
        targetPackage: String?
    ) {
        // 设置加载状态为加载中
        loadState.value = LoadState.LOADING

        // Each call launches its own job, and earlier jobs are not cancelled, so overlapping calls
        // each publish when they finish.
        viewModelScope.launch(Dispatchers.Main) {
            val items =
                withContext(Dispatchers.IO) {
                        val loadResults = mutableListOf<DocumentFile>()
                        WordFileUtils.collectWordFiles(documentFile, loadResults, targetPackage)
                        loadResults
                }

            files.value = items
            loadState.value = LoadState.COMPLETE
        }
    }

}
