/*
 * Screen that takes one paper file, uploads it through PaperUploadViewModel, then starts a check
 * or reduce order for it. A file can arrive in two ways: as a content URI in the launching intent
 * (read once permissions are granted), or as a path returned by the file-list screen. Both are
 * turned into an InputStream plus a display name and handed to uploadStream. After that, the view
 * model's LiveData drive the screen. They switch between the picked, failed and empty layouts,
 * show the upload result, and route to payment, pay-success or reduce screens. Uploading needs a
 * login, and a login that completes re-triggers the upload.
 */
package com.melvira.paper.ui.paper

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperwalk.R
import com.common.android.ext.visible
import com.melvira.paper.LoadState
import com.melvira.paper.common.toast.ErrorToastUtils
import com.melvira.paper.dialog.LoadingDialogManager
import com.melvira.paper.service.AppService
import com.melvira.paper.ui.base.BaseVMPermissionActivity
import com.melvira.paper.ui.filelist.PaperFileListActivity
import com.melvira.paper.ui.pay.PayActivity
import com.melvira.paper.ui.pay.PaySuccessActivity
import com.melvira.paper.ui.reduce.ReduceActivity
import com.melvira.paper.utils.Analytics
import com.melvira.paper.utils.ResUtils
import com.storage.access.android.core.helper.ActivityResultHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.URLDecoder

/**
 * Registered with ARouter under this path so other screens can open it by route rather than by
 * class.
 */
@Route(path = "/jump/check")
class PaperCheckActivity : BaseVMPermissionActivity<PaperUploadViewModel>() {

    companion object {
        /**
         * Request code whose RESULT_OK result closes this screen.
         */
        const val ACTIVITY_RESULT_SUCCESS_CODE = 1000
        /**
         * Request code for file selection; its RESULT_OK result carries the chosen path in the
         * "FILE_PATH" extra.
         */
        const val ACTIVITY_RESULT_SELECT_FILE_CODE = 1001
    }

    /**
     * Supplied lazily by Koin on first access.
     */
    val mViewModel: PaperUploadViewModel by viewModel()

    /**
     * One dialog shared by the commitLoadingState and loadingState observers, so whichever state
     * leaves LOADING dismisses it.
     */
    private val loadingDialogManager = LoadingDialogManager()

    override fun getLayoutResId(): Int {
        return R.layout.activity_paper_upload
    }

    override fun initData() {
        loadFromIntent(intent)
        Analytics.trackEvent("upload_show", mutableMapOf("type" to mViewModel.getPaperType()))
    }

    override fun initView() {
        setTitleRes(R.string.title_paper_upload)

        findViewById<TextView>(R.id.tv_check_selection).setOnClickListener {
            updateSelection(true)
            mViewModel.selectType("check")
        }

        findViewById<TextView>(R.id.tv_reduce_selection).setOnClickListener {
            updateSelection(false)
            mViewModel.selectType("reduce")
        }
        // A missing "type" extra defaults to "check"; any other value, e.g. "foo", selects reduce.
        val defaultSelectType = intent.getStringExtra("type") ?: "check"
        if ("check" == defaultSelectType) {
            updateSelection(true)
            mViewModel.selectType("check")
        } else {
            updateSelection(false)
            mViewModel.selectType("reduce")
        }

        // 选择文件
        findViewById<TextView>(R.id.tv_upload_file_select).setOnClickListener {
            openFileList()
        }

        // 上传
        findViewById<TextView>(R.id.tv_upload_file_upload).setOnClickListener {
            // When logged out, the login route opens instead, and startObserve retries the upload
            // once loginFinishLiveData reports a login.
            if (AppService.getLoginService()?.isLogin() == true) {
                mViewModel.uploadFile()
            } else {
                ARouter.getInstance().build("/jump/login").navigation()
            }
        }

        // 开始查重
        findViewById<TextView>(R.id.tv_upload_file_check).setOnClickListener {
            startCheck()
        }

        // 删除文件
        findViewById<ImageView>(R.id.iv_delete_file).setOnClickListener {
            mViewModel.clearFile()
        }

        // The helper is registered only on Android 11 and later, while onActivityResult forwards
        // every result to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ActivityResultHelper.registerForActivityResult(this)
        }
    }

    /**
     * Keeps the two tabs mutually exclusive: the clicked one gets its mark icon and selected
     * state, and the other loses both.
     */
    fun updateSelection(isCheckClicked: Boolean) {
        if (isCheckClicked) {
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
     * If requestPermissions returns false, loading stops here; onPermissionsAllowed performs the
     * same URI load when it is called with an intent.
     */
    fun loadFromIntent(intent: Intent) {
        if (!requestPermissions()) {
            return
        }
        loadFromUri(intent)
    }

    override fun onPermissionsAllowed(intent: Intent) {
        loadFromUri(intent)
    }

    /**
     * Does nothing when the intent has no data URI.
     */
    fun loadFromUri(intent: Intent) {
        val uri = intent.data
        if (uri != null) {
            Log.i("TAG", "Uri: $uri")
            // The name is taken from the URL-decoded form so that escapes read normally, e.g.
            // "my%20paper.doc" becomes "my paper.doc". The stream is still opened from the
            // original uri. A null last segment falls back to a default document name.
            val parsed = Uri.parse(URLDecoder.decode(uri.toString()))
            val name = parsed.lastPathSegment ?: "您的论文.doc"
            // A stream that cannot be opened (file gone, grant lapsed) goes on as null, which
            // uploadStream takes as a read failure.
            uploadStream(runCatching { contentResolver.openInputStream(uri) }.getOrNull(), name)
        }
    }

    /**
     * Single funnel for both the URI and the path sources; a null stream is passed to the view
     * model unchanged.
     */
    fun uploadStream(stream: InputStream?, name: String) {
        mViewModel.uploadFile(stream, name)
    }

    fun openFileList() {
        PaperFileListActivity.start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK skip both branches but still reach ActivityResultHelper.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTIVITY_RESULT_SUCCESS_CODE) {
                finish()
            } else if (requestCode == ACTIVITY_RESULT_SELECT_FILE_CODE) {
                //加载待上传的文件
                val selectPath = data?.getStringExtra("FILE_PATH") ?: ""
                // A missing "FILE_PATH" extra becomes an empty string.
                loadFromPath(selectPath)
            }
        }
        // Forwarded for every request and result code so the helper sees results it started
        // itself.
        ActivityResultHelper.handleActivityResult(requestCode, resultCode, data)
    }

    fun loadFromPath(path: String) {
        // The name is the text after the last slash, e.g. "/sdcard/docs/thesis.docx" gives
        // "thesis.docx". With no slash, lastIndexOf returns -1 and the whole path is used.
        val fileName = path.substring(path.lastIndexOf("/") + 1)
        uploadStream(FileInputStream(File(path)), fileName)
    }


    fun startCheck() {
        mViewModel.toCheck()
    }

    override fun startObserve() {
        // Skipped entirely when no login service is available.
        AppService.getLoginService()?.loginFinishLiveData?.observe(this) {
            if (it?.isLoggedIn() == true) {
                mViewModel.uploadFile()
            }
        }

        with(mViewModel) {
            // Value 1 means a file is loaded and shows the delete, state and upload controls.
            // Value -1 only shows a toast and leaves the layout as it was. Any other value resets
            // to the empty picker, with its status row invisible.
            filePath.observe(this@PaperCheckActivity) {
                when (it) {
                    1 -> {
                        setFileControlsVisible(true)
                        setUploadButtonVisible(true)
                        setSelectFileVisible(false)
                    }
                    -1 -> {
                        ErrorToastUtils.showErrorToast(getString(R.string.upload_file_select_fail))
                    }
                    else -> {
                        setSelectFileVisible(true)
                        setSelectionLayoutVisible(true)
                        setRuleVisible(true)
                        setFileControlsVisible(false)
                        setUploadButtonVisible(false)
                        setUploadFileCheckVisible(false)
                        updateUploadStatus(false)
                        hideUploadStatus()
                    }
                }
            }

            // COMPLETE hides the picker, tabs, rule and upload button, shows success, and labels
            // the check button by paper type. ERROR hides the picker and rule and shows the
            // failure text. Other states change nothing.
            commitLoadingState.observe(this@PaperCheckActivity) {
                when (it) {
                    LoadState.LOADING -> {
                        loadingDialogManager.show(this@PaperCheckActivity, R.string.loading)
                    }
                    LoadState.COMPLETE -> {
                        loadingDialogManager.dismiss()
                        setSelectFileVisible(false)
                        setSelectionLayoutVisible(false)
                        setUploadButtonVisible(false)
                        setRuleVisible(false)
                        setUploadFileCheckVisible(true)
                        updateUploadStatus(true)
                        updateCheckButtonText(mViewModel.getPaperType() == "check")
                    }
                    LoadState.ERROR -> {
                        loadingDialogManager.dismiss()
                        setSelectFileVisible(false)
                        setRuleVisible(false)
                        updateUploadStatus(false)
                    }
                    else -> {
                    }
                }
            }

            // This state only shows or hides the shared dialog; any non-LOADING value dismisses
            // it.
            loadingState.observe(this@PaperCheckActivity) {
                when (it) {
                    LoadState.LOADING -> {
                        loadingDialogManager.show(this@PaperCheckActivity, R.string.loading)
                    }
                    else -> {
                        loadingDialogManager.dismiss()
                    }
                }
            }
            // Messages are shown through the shared error-toast observer.
            showToast.observe(this@PaperCheckActivity, ToastObserver)
            // "from" falls back to "inside" when the launching intent lacks INTENT_CHECK_FROM.
            logUploadEvent.observe(this@PaperCheckActivity) {
                Analytics.trackEvent(
                    "paper_upload", mutableMapOf(
                        "from" to (intent.getStringExtra("INTENT_CHECK_FROM") ?: "inside"),
                        "type" to "file")
                )
            }
            payInfo.observe(this@PaperCheckActivity) {
                // Only status "10" opens PayActivity. Any other status opens PaySuccessActivity
                // with the free flag set and closes this screen.
                if (it.status != "10") {
                    startActivity(Intent(this@PaperCheckActivity, PaySuccessActivity::class.java).apply {
                        putExtra("INTENT_PAY_FREE_KEY", true)
                    })
                    finish()
                    return@observe
                }
                PayActivity.start(this@PaperCheckActivity, it, PayActivity.FROM_CHECK)
            }
            uploadFileName.observe(this@PaperCheckActivity) {
                findViewById<TextView>(R.id.tv_upload_file_name).text = it
            }
            reduce.observe(this@PaperCheckActivity) {
                // Hands the emitted value straight to the reduce screen.
                ReduceActivity.start(this@PaperCheckActivity, it)
            }
        }
    }

    fun updateCheckButtonText(isCheckType: Boolean) {
        findViewById<TextView>(R.id.tv_upload_file_check).text = if (isCheckType) getString(R.string.start_check) else getString(R.string.start_reduce)
    }

    /**
     * The status row is made visible in both cases. Success hides the description line, while
     * failure shows it with the fail text.
     */
    fun updateUploadStatus(isSuccess: Boolean) {
        findViewById<LinearLayout>(R.id.layout_upload_status).visibility = View.VISIBLE
        if (isSuccess) {
            findViewById<TextView>(R.id.tv_upload_status).setTextColor(ResUtils.getColor(R.color.colorPrimary))
            findViewById<TextView>(R.id.tv_upload_status).text = getString(R.string.upload_file_success)
            findViewById<TextView>(R.id.tv_upload_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_success, 0, 0, 0)
            findViewById<TextView>(R.id.tv_upload_desc).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_upload_status).setTextColor(ResUtils.getColor(R.color.color_FF522C))
            findViewById<TextView>(R.id.tv_upload_status).text = getString(R.string.upload_file_fail)
            findViewById<TextView>(R.id.tv_upload_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail, 0, 0, 0)
            findViewById<TextView>(R.id.tv_upload_desc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_upload_desc).text = getString(R.string.upload_fail_desc)
        }
    }

    /**
     * INVISIBLE rather than GONE, so the row keeps its space in the layout.
     */
    fun hideUploadStatus() {
        findViewById<LinearLayout>(R.id.layout_upload_status).visibility = View.INVISIBLE
    }

    /**
     * Nullable flags treat null as hidden, since only true shows the views.
     */
    fun setFileControlsVisible(visible: Boolean?) {
        findViewById<ImageView>(R.id.iv_delete_file).visible(visible == true)
        findViewById<LinearLayout>(R.id.rl_state).visible(visible == true)
    }

    fun setSelectFileVisible(visible: Boolean?) {
        // As with the other setters, a null flag hides the view.
        findViewById<TextView>(R.id.tv_upload_file_select).visible(visible == true, false)
    }

    fun setUploadFileCheckVisible(visible: Boolean?) {
        findViewById<TextView>(R.id.tv_upload_file_check).visible(visible == true)
    }

    fun setUploadButtonVisible(visible: Boolean?) {
        findViewById<TextView>(R.id.tv_upload_file_upload).visible(visible == true)
    }

    fun setRuleVisible(visible: Boolean) {
        findViewById<TextView>(R.id.tv_rule).visible(visible)
    }

    fun setSelectionLayoutVisible(visible: Boolean) {
        findViewById<ConstraintLayout>(R.id.layout_selection).visible(visible)
    }
}
