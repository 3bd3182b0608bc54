/*
 * Lets a user pick or receive a document, save it through PaperUploadViewModel, upload it and then
 * start a paper check or a reduce step. A document arrives either as the launching intent's data
 * URI or as an activity result that carries a document URI, and both routes end in uploadStream,
 * which hands a stream and a file name to the view model. Every later screen change comes from the
 * LiveData observers registered in startObserve. They toggle the same set of views, so the visible
 * layout depends on the last status each observer received. The lazily built view model and
 * loading dialog are shared by these observers and by the click handlers.
 */
package com.ralvovio.paperwalk.ui.paper

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.ralvovio.paperwalk.view.LoadingDialog
import app.repo.PaperUploadViewModel
import app.state.LoadState
import app.toast.ErrorToaster
import app.util.ResourceHelper
import app.util.UmLogger
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.service.AppService
import com.ralvovio.paperwalk.ui.base.BaseVMPermissionActivity
import com.ralvovio.paperwalk.ui.filelist.PaperFileListActivity
import com.ralvovio.paperwalk.ui.pay.PayActivity
import com.ralvovio.paperwalk.ui.pay.PaySuccessActivity
import com.ralvovio.paperwalk.ui.reduce.ReduceActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URLDecoder
import util.setVisibility

@Route(path = "/jump/check")
class PaperCheckActivity : BaseVMPermissionActivity<PaperUploadViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_paper_detect


    /**
     * Sends any data URI on the launching intent through the upload path, then logs upload_show
     * with the view model's uploadType as it stands at that moment.
     */
    override fun initData() {
        handleIntentData(intent)
        val logParams = LinkedHashMap<String, String>()
        logParams["type"] = viewModel.uploadType
        UmLogger.logWithParams("upload_show", logParams)
    }

    override fun initView() {
        setToolbarTitleRes(R.string.paper_detect)
        // Each mode label updates both the selection UI and uploadType, which later sets the check
        // button text.
        findViewById<TextView>(R.id.tv_check_selection).setOnClickListener {
            selectCheckMode(true)
            viewModel.uploadType = "check"
        }
        findViewById<TextView>(R.id.tv_reduce_selection).setOnClickListener {
            selectCheckMode(false)
            viewModel.uploadType = "reduce"
        }
        // A missing "type" extra defaults to check mode; any other value, not only "reduce",
        // selects reduce mode.
        val type = intent.getStringExtra("type") ?: "check"
        if ("check" == type) {
            selectCheckMode(true)
            viewModel.uploadType = "check"
        } else {
            selectCheckMode(false)
            viewModel.uploadType = "reduce"
        }

        findViewById<TextView>(R.id.tv_upload_file_select).setOnClickListener {
            openFileList()
        }
        // Uploading needs a logged-in user, and a null login service counts as logged out. Without
        // a login this only opens the login route; the loginFinishLiveData observer in
        // startObserve starts the upload once login reports flag true.
        findViewById<TextView>(R.id.tv_upload_file_upload).setOnClickListener {
            val loginService = AppService.getLoginService()
            if (loginService?.isLogin == true) {
                viewModel.uploadFile()
            } else {
                ARouter.getInstance().build("/jump/login").navigation()
            }
        }
        findViewById<TextView>(R.id.tv_upload_file_check).setOnClickListener {
            startCheck()
        }
        // Deleting only calls resetState and changes no view here, so the screen can only change
        // through the observers in startObserve.
        findViewById<ImageView>(R.id.iv_delete_file).setOnClickListener {
            viewModel.resetState()
        }
    }


    /**
     * Re-reads the launching intent once permissions are granted, so a shared URI goes through
     * uploadFromUri again.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        handleIntentData(intent)
    }

    fun hideUploadStatus() {
        findViewById<LinearLayout>(R.id.layout_upload_status).visibility = View.INVISIBLE
    }

    /**
     * Shows the indicator and selects the label of exactly one mode, and hides and deselects the
     * other, so the two modes are never shown as chosen together.
     */
    fun selectCheckMode(selectCheck: Boolean) {
        if (selectCheck) {
            findViewById<ImageView>(R.id.iv_check_selection).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_check_selection).isSelected = true
            findViewById<ImageView>(R.id.iv_reduce_selection).visibility = View.GONE
            findViewById<TextView>(R.id.tv_reduce_selection).isSelected = false
        } else {
            findViewById<ImageView>(R.id.iv_reduce_selection).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_reduce_selection).isSelected = true
            findViewById<ImageView>(R.id.iv_check_selection).visibility = View.GONE
            findViewById<TextView>(R.id.tv_check_selection).isSelected = false
        }
    }

    /**
     * Created on first use and shared by the uploadStatus and status observers, which show it on
     * LOADING.
     */
    private val loadingDialogManager by lazy { LoadingDialog(this) }


    override fun startObserve() {
        AppService.getLoginService()?.loginFinishLiveData?.observe(this, Observer {
            // Only a login result with flag true starts the upload; this resumes an upload that
            // was requested while the user was logged out.
            if (it?.flag == true) {
                viewModel.uploadFile()
            }
        })
        viewModel.saveStatus.observe(this, Observer {
            // Any value other than 1 or -1 restores the starting layout: the file selector, mode
            // selection and rules are shown, and every view tied to a chosen file is hidden.
            when (it) {
                //保存成功
                1 -> {
                    setUploadSelectVisible(false)
                    setDeleteAndStateVisible(true)
                    setUploadButtonVisible(true)
                }
                //保存失败
                -1 -> {
                    ErrorToaster.show(getString(R.string.fileRead_fail))
                }
                else -> {
                    setDeleteAndStateVisible(false)
                    setUploadButtonVisible(false)
                    updateUploadStatus(false)
                    setCheckButtonVisible(false)
                    hideUploadStatus()
                    setUploadSelectVisible(true)
                    setSelectionLayoutVisible(true)
                    setRuleVisible(true)
                }
            }
        })


        viewModel.uploadStatus.observe(this, Observer {
            // On ERROR the selector and rules stay hidden and the failure status is shown. On
            // COMPLETE the upload button is replaced by the check button, labelled from
            // uploadType. Any other state that is not LOADING changes nothing.
            when (it) {
                LoadState.ERROR -> {
                    setUploadSelectVisible(false)
                    setRuleVisible(false)
                    updateUploadStatus(false)
                    loadingDialogManager.dismiss()
                }
                LoadState.COMPLETE -> {
                    setUploadSelectVisible(false)
                    setSelectionLayoutVisible(false)
                    setUploadButtonVisible(false)
                    setRuleVisible(false)
                    setCheckButtonVisible(true)
                    updateUploadStatus(true)
                    loadingDialogManager.dismiss()
                    setCheckButtonText(viewModel.uploadType == "check")
                }
                LoadState.LOADING -> {
                    loadingDialogManager.showMessage(R.string.uploading)
                }
                else -> {

                }
            }
        })
        viewModel.status.observe(this, Observer {
            when (it) {
                LoadState.LOADING -> {
                    loadingDialogManager.showMessage(R.string.uploading)
                }
                else -> {
                    loadingDialogManager.dismiss()
                }
            }
        })

        viewModel.messages.observe(this, ToastObserver)

        viewModel.uploadResult.observe(this, Observer {
            val logParams = LinkedHashMap<String, String>()
            // "from" is the INTENT_CHECK_FROM extra that PaperReceiveActivity sets, or "inside"
            // when this screen was opened without that extra.
            val from = intent.getStringExtra("INTENT_CHECK_FROM")
            logParams["from"] = from ?: "inside"
            logParams["type"] = "file"
            UmLogger.logWithParams("paper_upload", logParams)
        })

        viewModel.payInfo.observe(this, Observer {
            // Status "10" opens the payment screen for this order. Any other status opens
            // PaySuccessActivity with the free flag and closes this screen.
            if (it.status != "10") {
                //免费
                val intent = Intent(this, PaySuccessActivity::class.java)
                intent.putExtra("INTENT_PAY_FREE_KEY", true)
                startActivity(intent)
                finish()
            } else {
                PayActivity.start(this, it, PayActivity.FROM_CHECK)
            }
        })
        viewModel.fileNameLive.observe(this, Observer {
            findViewById<TextView>(R.id.tv_upload_file_name).text = it
        })
        viewModel.reduceResult.observe(this, Observer {
            ReduceActivity.start(this, it)
        })

    }

    fun openFileList() {
        PaperFileListActivity.start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results act. Request 1000 closes this screen, and request 1001 uploads
        // the DOCUMENT_URI and DOCUMENT_NAME extras. A 1001 result without extras does nothing,
        // and a missing or non-Uri DOCUMENT_URI throws on the cast.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1000 -> {
                    finish()
                }
                1001 -> {
                    val bundle = data?.extras
                    bundle?.let {
                        uploadDocument(
                            it.get("DOCUMENT_URI") as Uri,
                            it.getString("DOCUMENT_NAME")
                        )
                    }
                }
            }
        }
    }

    fun uploadDocument(uri: Uri, name: String?) {
        // Falls back to a fixed default file name when the result gave none.
        val fileName = name ?: "您的论文.doc"
        // A stream that cannot be opened goes on as null: the read-failure toast.
        val inputStream = runCatching { contentResolver.openInputStream(uri) }.getOrNull()
        uploadStream(inputStream, fileName)
    }


    fun handleIntentData(intent: Intent) {
        val data = intent.data
        if (data != null) {
            uploadFromUri(data)
        }
    }

    fun uploadFromUri(uri: Uri) {
        Log.i("TAG", "Uri: $uri")
        // A URI that points into this app's own storage or providers is refused with the
        // read-failure toast before any stream is opened.
        if (isAppPrivateUri(uri)) {
            ErrorToaster.show(getString(R.string.fileRead_fail))
            return
        }
        // The name comes from the decoded URI so that percent-encoded segments read normally:
        // ".../my%20paper.doc" gives "my paper.doc", and URLDecoder also turns "+" into a space.
        // The stream is still opened from the original, undecoded URI.
        val decodedUri = Uri.parse(URLDecoder.decode(uri.toString()))
        val fileName = decodedUri.lastPathSegment ?: "您的论文.doc"
        // A shared file that is gone, or whose read grant lapsed, goes on as null: the
        // read-failure toast.
        val inputStream = runCatching { contentResolver.openInputStream(uri) }.getOrNull()
        uploadStream(inputStream, fileName)
    }

    /**
     * Both upload paths meet here, so what happens after the stream is handed over depends only on
     * saveUploadFile.
     */
    fun uploadStream(inputStream: InputStream?, fileName: String) {
        viewModel.saveUploadFile(inputStream, fileName)
    }

    /**
     * Returns true for a file URI inside the app's data directory and for a content URI served by
     * one of this app's providers. A file URI without a path, a path that cannot be resolved and a
     * content URI without an authority also count as private. Every other scheme counts as not
     * private.
     */
    private fun isAppPrivateUri(uri: Uri): Boolean {
        val scheme = uri.scheme
        if (ContentResolver.SCHEME_FILE.equals(scheme, ignoreCase = true)) {
            val path = uri.path ?: return true
            return try {
                // Canonicalizing both paths stops ".." segments and symbolic links from hiding a
                // path that lies inside the data directory. The separator in the prefix test stops
                // a sibling such as "/data/user/0/com.ab" from matching a data directory of
                // "/data/user/0/com.a".
                val target = File(path).canonicalFile.path
                val dataDir = File(applicationInfo.dataDir).canonicalFile.path
                target == dataDir || target.startsWith(dataDir + File.separator)
            } catch (e: IOException) {
                true
            }
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme, ignoreCase = true)) {
            // A user id before '@' ("0@authority") names the same provider, so it is dropped first.
            val authority = uri.authority?.substringAfterLast('@') ?: return true
            // An unknown authority resolves to null, which never equals packageName, so it counts
            // as not private.
            return packageManager.resolveContentProvider(authority, 0)?.packageName == packageName
        }
        return false
    }

    /**
     * This setter and the other visibility setters below treat a null flag as false.
     */
    fun setUploadButtonVisible(isShow: Boolean?) {
        findViewById<TextView>(R.id.tv_upload_file_upload).setVisibility(isShow == true)
    }

    fun setCheckButtonVisible(isShow: Boolean?) {
        findViewById<TextView>(R.id.tv_upload_file_check).setVisibility(isShow == true)
    }

    fun setCheckButtonText(isCheck: Boolean) {
        findViewById<TextView>(R.id.tv_upload_file_check).text =
            getString(if (isCheck) R.string.paper_check_start else R.string.paper_reduce)
    }

    fun setUploadSelectVisible(isShow: Boolean?) {
        findViewById<TextView>(R.id.tv_upload_file_select).setVisibility(isShow == true, needGone = false)
    }

    fun setRuleVisible(isShow: Boolean) {
        findViewById<TextView>(R.id.tv_rule).setVisibility(isShow)
    }

    fun setDeleteAndStateVisible(isShow: Boolean?) {
        findViewById<ImageView>(R.id.iv_delete_file).setVisibility(isShow == true)
        findViewById<LinearLayout>(R.id.rl_state).setVisibility(isShow == true)
    }

    /**
     * The status layout is always made visible. Success sets a blue status with the success icon
     * and hides the description; failure sets the failure colour, icon and description text.
     */
    fun updateUploadStatus(success: Boolean) {
        findViewById<LinearLayout>(R.id.layout_upload_status).visibility = View.VISIBLE
        if (success) {
            findViewById<TextView>(R.id.tv_upload_status).setTextColor(ResourceHelper.getColor(R.color.text_blue))
            findViewById<TextView>(R.id.tv_upload_status).text = getString(R.string.file_uploaded)
            findViewById<TextView>(R.id.tv_upload_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_success, 0, 0, 0)
            findViewById<TextView>(R.id.tv_upload_desc).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_upload_status).setTextColor(ResourceHelper.getColor(R.color.shadow))
            findViewById<TextView>(R.id.tv_upload_status).text = getString(R.string.file_upload_fail)
            findViewById<TextView>(R.id.tv_upload_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_failed, 0, 0, 0)
            findViewById<TextView>(R.id.tv_upload_desc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_upload_desc).text = getString(R.string.file_upload_fail_desc)
        }
    }

    fun setSelectionLayoutVisible(isShow: Boolean) {
        findViewById<ConstraintLayout>(R.id.layout_selection).setVisibility(isShow)
    }

    /**
     * Resolved through Koin on first access, so every observer and click handler in this activity
     * works on the same instance.
     */
    val viewModel by lazy {
        getViewModel<PaperUploadViewModel>()
    }

    /**
     * Only asks the view model for the order; moving on to another screen is left to the payInfo
     * and reduceResult observers.
     */
    fun startCheck() {
        viewModel.queryOrder()
    }
}
