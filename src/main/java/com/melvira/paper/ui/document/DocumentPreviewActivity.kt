/*
 * Shows a document that is fetched by a report number inside an embedded TBS reader view, and lets
 * the user share it. initData reads the "reportNo" extra and closes the screen if it is missing;
 * otherwise it asks the view model to load the file, either at once or later through
 * onPermissionsAllowed. startObserve ties the view model's loadState to the progress bar and the
 * error layout. Each filePath emission opens the document and shows the download button. Opening
 * tries the reader, retries once after one second, then falls back to QbSdk's file reader; the
 * share list is built from the same filePath value.
 */
package com.melvira.paper.ui.document

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.melvira.paper.LoadState
import com.melvira.paper.share.ShareReporter
import com.melvira.paper.share.model.ShareInfoBean
import com.melvira.paper.ui.base.BaseVMPermissionActivity
import com.melvira.paper.utils.FileUtils
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView
import kotlinx.android.synthetic.main.activity_document_preview.*
import lib.common.view.ext.setVisible
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

@Route(path = "/jump/document")
class DocumentPreviewActivity : BaseVMPermissionActivity<DocumentPreviewViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_document_preview
    }

    val mViewModel by viewModel<DocumentPreviewViewModel>()

    private var reportNo: String? = null
    private var tbsReaderView: TbsReaderView? = null

    override fun initData() {
        // The report number drives loading and the email share entry, so without it there is
        // nothing to show and the activity finishes.
        reportNo = intent.getStringExtra("reportNo")
        if (reportNo == null) {
            finish()
            return
        }
        // When requestPermissions returns false, loading waits for onPermissionsAllowed, which
        // uses the same reportNo.
        if (requestPermissions()) {
            mViewModel.loadFile(reportNo!!)
        }
    }

    override fun initView() {
        setTitleRes(R.string.document_preview)
        // openDocument dereferences this reader with !!, so it has to exist before filePath emits.
        tbsReaderView = TbsReaderView(this, EmptyReaderCallback)
        //分享下载
        iv_download.setOnClickListener {
            share()
        }

        view_file_reader.addView(tbsReaderView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag lets the delayed retry in openDocument skip its work once the activity is gone.
        destroyed = true
        if (tbsReaderView != null) {
            tbsReaderView!!.onStop()
        }
    }

    override fun onPermissionsAllowed(intent: Intent) {
        mViewModel.loadFile(reportNo!!)
    }

    override fun startObserve() {
        mViewModel.loadState.observe(this, Observer {
            when (it) {
                // DEFAULT is treated like LOADING, so the progress bar shows before the first
                // result arrives.
                LoadState.DEFAULT, LoadState.LOADING -> {
                    //展示进展条
                    pb_loading.visibility = View.VISIBLE
                    error_layout.visibility = View.GONE
                }
                LoadState.ERROR -> {
                    //展示失败布局
                    pb_loading.visibility = View.GONE
                    error_layout.visibility = View.VISIBLE
                }
                else -> {
                    // Any other state, such as a finished load, hides both the progress bar and
                    // the error layout.
                    pb_loading.visibility = View.GONE
                    error_layout.visibility = View.GONE
                }
            }
        })
        mViewModel.filePath.observe(this, Observer {
            openDocument(it)
            iv_download.setVisible(true)
            invalidateOptionsMenu()
        })
    }

    private var destroyed = false

    private fun openDocument(filePath: String) {
        val file = File(filePath)
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show()
            return
        }

        val bundle = Bundle()
        bundle.putString("filePath", filePath)
        // The reader receives the file path and a temp path at the external storage root.
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().path)
        // preOpen checks the extension, e.g. "/sdcard/a/report.pdf" gives the name "report.pdf"
        // and the extension "pdf".
        val open = tbsReaderView!!.preOpen(getFileExtension(getFileName(filePath)), false)

        if (open) {
            tbsReaderView!!.openFile(bundle)
        } else {
            // If the first check fails, it is retried once after 1000 ms.
            Handler().postDelayed({
                // 延时后重试，仍失败则用文件阅读器打开
                if (!isFinishing && !destroyed) {
                    if (tbsReaderView!!.preOpen(getFileExtension(getFileName(filePath)), false)) {
                        tbsReaderView!!.openFile(bundle)
                    } else {
                        // A second failure hands the path to the standalone file reader.
                        openFile(this, filePath)
                    }
                }
            }, 1000)
        }
    }

    private fun getFileExtension(fileName: String?): String? {
        var extension: String? = null
        if (fileName != null) {
            // Takes the text after the last dot; with no dot lastIndexOf gives -1, so "readme" is
            // returned whole.
            extension = fileName.substring(fileName.lastIndexOf(".") + 1)
        }
        return extension
    }

    private fun getFileName(path: String): String {
        var fileName = ""
        try {
            // With no slash the whole path is the name; a path ending in "/" yields an empty name,
            // which is replaced by the current time in milliseconds.
            fileName = path.substring(path.lastIndexOf("/") + 1)
        } finally {
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis().toString()
            }
        }
        return fileName
    }

    private fun openFile(context: Context, path: String) {
        // The empty map and the no-op callback mean no extra settings are passed and no result is
        // handled.
        QbSdk.forceSysWebView()
        val tbsReaderTemp = HashMap<String, String>()
        QbSdk.getMiniQBVersion(context)
        val openResult = QbSdk.openFileReader(context, path, tbsReaderTemp, { _ -> })
        // tv_tip is shown whatever the result; only -1 is reported as a failure toast.
        tv_tip!!.setVisible(true)
        if (openResult == -1) {
            Toast.makeText(this, R.string.doc_fail_tip, Toast.LENGTH_LONG).show()
        }
    }

    private fun share() {
        ShareReporter.showShare(this, buildShareList(), null)
    }

    private fun buildShareList(): ArrayList<ShareInfoBean> {
        val icon = getFileIconUrl(mViewModel.filePath.value)
        val url = mViewModel.getPageUrl()
        // desc joins downloadDir with the encoded file name and is shared by all entries.
        val desc = mViewModel.downloadDir.plus(encodeFileName(mViewModel.filePath.value!!))
        val platforms = arrayOf("wechat", "qq", "email", "file_download")
        val titles = arrayOf("微信", "QQ", "发送邮箱", "下载本地")
        val imgs = arrayOf(R.drawable.ic_send_wechat, R.drawable.ic_send_qq, R.drawable.ic_send_email, R.drawable.ic_send_download)

        val list = ArrayList<ShareInfoBean>()
        // platforms, titles and imgs are parallel arrays read by the same index, so they must keep
        // equal length and order.
        for (index in platforms.indices) {
            val infoBean = ShareInfoBean()
            val platform = platforms[index]
            infoBean.picPath = titles[index]
            infoBean.title = "来自DocuLeaf的文档"
            infoBean.url = url
            infoBean.desc = desc
            infoBean.shareTo = platform
            //pic
            infoBean.picUrl = icon
            infoBean.placeholder = imgs[index]
            infoBean.extraShareInfo = mViewModel.filePath.value
            list.add(infoBean)
            // The bean is changed after it is added, and the list holds the same object, so WeChat
            // gets type "file" with desc as its title.
            if ("wechat" == platform) {
                infoBean.type = "file"
                infoBean.title = desc
            }
            if ("email" == platform) {
                infoBean.extraInfo = reportNo
            }
        }
        return list
    }

    private fun getFileIconUrl(path: String?): String {
        if (path == null) {
            return ""
        }
        return when {
            // Checks run in order by substring anywhere in the path, so the first match wins, e.g.
            // "a.pdf.txt" gets the PDF icon.
            path.contains(".doc")||path.contains(".docx") -> "https://cdn.doculeaf.example/app/img/pic_word.png"
            path.contains(".pdf") -> "https://cdn.doculeaf.example/app/img/pic_pdf.png"
            path.contains(".txt") -> "https://cdn.doculeaf.example/app/img/pic_txt.png"
            else -> ""
        }
    }

    private fun encodeFileName(name: String): String {
        return FileUtils.encodeFileName(name)
    }

    /**
     * A reader callback that ignores every action; it is one object shared by every reader created
     * here.
     */
    object EmptyReaderCallback : com.tencent.smtt.sdk.TbsReaderView.ReaderCallback {
        override fun onCallBackAction(actionType: Int?, args: Any?, result: Any?) {

        }

    }
}
