/*
 * Lists the files that WordFileUtils.collectWordFiles finds in a storage folder chosen by the
 * FileListBean type, and returns the tapped file to the host activity. loadInitialFiles maps the
 * type to a fixed folder URI. If a persisted permission exists, it opens that folder as a tree,
 * and updatePackage sets targetPackage and asks the view model to load. Otherwise it shows a
 * permission tip whose button launches a picker, and onUriPicked persists the grant for the picked
 * URI and takes the same updatePackage path. observeData rebuilds fileItems from the view model
 * and switches between the loading, empty and permission layouts.
 */
package filelist

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.docs.DocsFile
import app.state.LoadState
import app.ui.loadmore.ViewModelFragment
import com.ralvovio.paperwalk.App
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.FileListBean
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.documentfile.provider.DocumentFile
import multitype.MultiTypeAdapter

class FileListFragment : ViewModelFragment<FileListViewModel>() {

    /**
     * Tree root that is scanned; it is set by loadDocumentFile or onUriPicked before reloadFiles
     * passes it to the view model.
     */
    var documentFile: DocumentFile? = null
    /**
     * Set only by updatePackage; it is wrapped into every DocsFile and passed to loading, and it
     * is an empty string for unknown request codes.
     */
    var targetPackage: String? = null
    /**
     * Holds the FileListBean type recorded by loadDocumentFile; requestPermissionForType reads it
     * to choose which picker to open.
     */
    var requestCode: Int? = null
    val mViewModel: FileListViewModel by lazy { getViewModel<FileListViewModel>() }
    var isVisibleToUser = false
    /**
     * Allows one initial load per fragment instance; it is set before the load runs, so a load
     * that ends in the permission tip is not retried on later resumes.
     */
    private var dataLoaded = false
    var adapter: MultiTypeAdapter? = null

    /**
     * Backing list that the adapter is built from; it is mutated in place so notifyDataSetChanged
     * sees the new rows.
     */
    val fileItems = mutableListOf<DocsFile>()

    override fun onResume() {
        super.onResume()
        // A fragment not yet marked visible waits until setUserVisible(true) triggers the load.
        if (isVisibleToUser)  loadInitialFiles()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_file_list
    }

    override fun setupViews() {
        // Every row gets a delegate that puts the tapped document's URI and name into RESULT_OK
        // and then finishes the activity.
        adapter = MultiTypeAdapter.Builder.from(fileItems).register(FileViewHolder::class.java)
            { holder ->
                holder.setDelegate { file ->
                    val resultIntent = Intent().apply {
                        // The result carries the picked document's own URI.
                        putExtra("DOCUMENT_URI", file.getUri())
                        putExtra("DOCUMENT_NAME", file.getName())
                    }
                    activity?.setResult(Activity.RESULT_OK, resultIntent)

                    activity?.finish()
                }
            }.build()
        requireView().findViewById<RecyclerView>(R.id.rv_list_file)?.layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_list_file)?.adapter = adapter
    }

    override fun observeData() {
        mViewModel.files.observe(this) { newItems ->
            fileItems.clear()
            // The empty layout is shown only when the delivered list has no items.
            setEmptyLayoutHidden(newItems.isEmpty().not())
            newItems.map {
                // Each DocumentFile is wrapped with the targetPackage current at delivery time.
                fileItems.add(DocsFile(targetPackage, it))
            }
            adapter?.notifyDataSetChanged()
        }
        mViewModel.loadState.observe(this) {
            // States other than LOADING and COMPLETE leave the layouts unchanged.
            when (it) {
                LoadState.LOADING -> {
                    setLoadingState(true)
                }
                LoadState.COMPLETE -> {
                    setLoadingState(false)
                }
                else -> {}
            }
        }
    }

    private fun loadDocumentFile(requestCode: Int, fileUri: String) {
        val context = requireContext()

        this.requestCode = requestCode

        // 检查 URI 权限
        if (WordFileUtils.hasPersistedPermission(context, fileUri)) {
            documentFile = DocumentFile.fromTreeUri(context, Uri.parse(fileUri.replace("/document/", "/tree/")))
            updatePackage(requestCode)
        } else {
            showPermissionTip()
        }
    }

    fun onUriPicked(requestCode: Int, uri: Uri) {
        // Taking a persistable read/write grant lets the folder stay accessible after restarts; it
        // must happen before the tree is opened.
        val context = requireContext()
        // 保持持久访问权限
        context.contentResolver.takePersistableUriPermission(
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        documentFile = DocumentFile.fromTreeUri(context, uri)
        updatePackage(requestCode)
    }

    private fun reloadFiles() {
        // Uses the current fields, so documentFile and targetPackage must be set first, which
        // updatePackage guarantees.
        mViewModel.loadFiles(
            documentFile,
            targetPackage
        )
    }

    fun getFileListBean(): FileListBean? {
        // Returns null when no arguments were set; newInstance stores the bean under this same
        // key.
        return arguments?.getSerializable("FILE_PATH") as FileListBean?
    }

    private fun showPermissionTip() {
        // Fills the bean's title into the grant_remind_title string; the !! throws if the fragment
        // was created without arguments.
        val tipText = String.format(App.CONTEXT.resources.getString(R.string.grant_remind_title), getFileListBean()!!.title)
        requireView().findViewById<LinearLayout>(R.id.not_grant_layout).findViewById<TextView>(R.id.tv_select)?.text = tipText
        requireView().findViewById<LinearLayout>(R.id.not_grant_layout).findViewById<TextView>(R.id.tv_permission)?.setOnClickListener {
            // Tapping opens a dialog whose callback launches the picker for the stored
            // requestCode.
            DialogController(activity).showImageDialog(object : DialogController.Callback {
                override fun run() {
                    requestPermissionForType()
                }
            })
        }
    }

    private fun loadInitialFiles() {
        if (dataLoaded) return // 数据已经加载过了，不再重复加载
        dataLoaded = true
        // Each known type maps to one fixed folder document URI; any other type gives an empty
        // string.
        val folderUri = getFileListBean()?.let {
            when (it.type) {
                666 -> "content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fdata%2Fcom.tencent.mobileqq%2Fcache"
                888 -> "content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fdata%2Fcom.tencent.mm%2FMicroMsg%2FDownload"
                999 -> "content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fdata%2Fcn.wps.moffice_eng"
                else -> ""
            }
        } ?: ""

        // The bean type also serves as the request code, and nothing loads when there is no bean.
        getFileListBean()?.let { loadDocumentFile(it.type, folderUri) }
    }

    private fun setEmptyLayoutHidden(notEmpty: Boolean) {
        val emptyLayout = requireView().findViewById<LinearLayout>(R.id.empty_layout)
        emptyLayout.visibility = if (notEmpty) View.GONE else View.VISIBLE
    }

    private fun setLoadingState(isLoading: Boolean) {
        // Loading hides the empty and permission layouts; completion hides the loading and
        // permission layouts but leaves the empty layout to the files observer.
        if (isLoading) {
            val loadView = requireView().findViewById<LinearLayout>(R.id.layout_loading)
            loadView.visibility = View.VISIBLE
            val emptyView = requireView().findViewById<LinearLayout>(R.id.empty_layout)
            emptyView.visibility = View.GONE
            val notGrantView = requireView().findViewById<LinearLayout>(R.id.not_grant_layout)
            notGrantView.visibility = View.GONE
        } else {
            val loadView = requireView().findViewById<LinearLayout>(R.id.layout_loading)
            loadView.visibility = View.GONE
            val notGrantView = requireView().findViewById<LinearLayout>(R.id.not_grant_layout)
            notGrantView.visibility = View.GONE
        }
    }

    fun setUserVisible(isVisible: Boolean) {
        this.isVisibleToUser = isVisible
        // Checking isAdded matters because the load calls requireContext and requireView, which
        // throw on a detached fragment.
        if (isVisible && isAdded) {
            loadInitialFiles() // 仅当Fragment已初始化且可见时加载数据
        }
    }

    private fun requestPermissionForType() {
        // The code is passed on as the picker's request code; codes other than 666, 888 and 999
        // open nothing.
        when (requestCode) {
            666 -> {
                WordFileUtils.openQqCachePicker(activity, 666)
            }
            888 -> {
                WordFileUtils.openWeChatDownloadPicker(activity, 888)
            }
            999 -> {
                WordFileUtils.openAndroidDataPicker(activity, 999, "cn.wps.moffice_eng")
            }
        }
    }

    private fun updatePackage(requestCode: Int) {
        // Each known code maps to a fixed package string and any other code yields an empty
        // string, after which the folder is reloaded.
        targetPackage = when (requestCode) {
            666 -> "com.tencent.mobileqq"
            888 -> "com.tencent.mm"
            999 -> "cn.wps.moffice_eng"
            else -> ""
        }
        reloadFiles()
    }

    companion object FileListCompanion {
        /**
         * Stores the bean under "FILE_PATH", the key that getFileListBean reads back.
         */
        fun newInstance(model: FileListBean): FileListFragment {
            val fragment = FileListFragment()
            val args = Bundle()
            args.putSerializable("FILE_PATH", model)
            fragment.arguments = args
            return fragment
        }
    }

}
