/*
 * Shows a local report file in an embedded TbsReaderView and offers it for sharing. initData reads
 * the reportNo extra, finishing the screen when it is absent, and asks the view model to poll for
 * the report once storage permission is held or granted. The view model's stateLiveData drives the
 * spinner and error layout. filePathLiveData delivers the local path that openDocument loads, and
 * it also reveals the share controls. The share list is built on tap from that same path plus the
 * view model's url and title, so it expects a path to have arrived.
 */
package com.ralvovio.paperwalk.ui.document

import android.content.Context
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
import com.ralvovio.paperwalk.share.model.ShareInfoBean
import com.ralvovio.paperwalk.ui.base.BaseVMPermissionActivity
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView
import com.tencent.smtt.sdk.ValueCallback
import app.state.LoadState
import app.util.FileUtils
import document.DocumentPreviewViewModel
import java.io.File
import sharing.ShareHelper
import util.setVisibility
import kotlinx.android.synthetic.main.activity_document_show.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/document")
class DocumentPreviewActivity : BaseVMPermissionActivity<DocumentPreviewViewModel>() {
    private val mViewModel: DocumentPreviewViewModel by viewModel()

    override fun initData() {
        // finish() returns Unit, so `return finish()` ends initData early and nothing is polled
        // without a report number.
        reportNo = intent.getStringExtra("reportNo") ?: return finish()

        // reportNo is non-null here because the line above returned otherwise;
        // onPermissionsGranted repeats this same poll after the grant.
        if (hasStoragePermissions()) mViewModel.pollReport(reportNo!!)
        else requestStoragePermissions()
    }

    override fun initView() {
        setToolbarTitleRes(R.string.shared_document)
        // The reader is kept in a field that openDocument and its delayed retry dereference with
        // !!, so they rely on it having been created here.
        readerView = TbsReaderView(this,NoOpReaderCallback)

        iv_download.setOnClickListener { shareDocument() }

        // The reader fills its container.
        view_file_reader.addView(readerView,RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * Reader actions are ignored; the object exists only because the TbsReaderView constructor
     * takes a callback.
     */
    private object NoOpReaderCallback:TbsReaderView.ReaderCallback{
        override fun onCallBackAction(actionType: Int?, args: Any?, result: Any?) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. skips stopping when no reader was ever created.
        readerView?.onStop()
    }

    override fun startObserve() {
        mViewModel.stateLiveData.observe(this,object :Observer<LoadState>{
            override fun onChanged(loadState: LoadState?) {
                // DEFAULT and LOADING both show the spinner; ERROR shows only the error layout;
                // any other state, including a null value, hides both.
                when(loadState){
                    LoadState.DEFAULT,LoadState.LOADING->{
                        pb_loading.visibility = View.VISIBLE
                        error_layout.visibility = View.GONE
                    }

                    LoadState.ERROR->{
                        pb_loading.visibility = View.GONE
                        error_layout.visibility = View.VISIBLE
                    }

                    else->{
                        pb_loading.visibility = View.GONE
                        error_layout.visibility = View.GONE
                    }
                }
            }
        })

        mViewModel.filePathLiveData.observe(this,object :Observer<String>{
            override fun onChanged(t: String) {
                // Each emitted path reopens the document, shows the download and share views and
                // asks for the options menu to be rebuilt.
                openDocument(t)
                iv_download.setVisibility(true)
                tv_share.setVisibility(true)
                invalidateOptionsMenu()
            }
        })
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        mViewModel.pollReport(reportNo!!)
    }

    private val QQ = "QQ"
    private val WORD_URL = "https://cdn.sample-host.example/app/img/pic_word.png"
    private val FILE_DOWNLOAD = "file_download"
    private val EMAIL = "email"
    private val WECHAT = "wechat"
    private val TXT_URL = "https://cdn.sample-host.example/app/img/pic_txt.png"
    private val PDF_URL = "https://cdn.sample-host.example/app/img/pic_pdf.png"

    /**
     * The four arrays are indexed in parallel, so they must keep the same length and order; each
     * index yields one bean.
     */
    private fun getShareList(): ArrayList<ShareInfoBean> {
        val picUrl = getFileIconUrl(mViewModel.filePathLiveData.value)
        val url = mViewModel.url
        val content = mViewModel.title + getFileKey(mViewModel.filePathLiveData.value!!)

        val shares = arrayOf(WECHAT,QQ,EMAIL,FILE_DOWNLOAD)
        val names = arrayOf("微信","QQ","发送邮箱","下载本地")
        val placeHolders = arrayOf(R.drawable.mh_bg_wxfriend,
            R.drawable.mh_bg_qqfriend,
            R.drawable.mh_bg_email,
            R.drawable.mh_bg_download)
        val list = ArrayList<ShareInfoBean>()
        for (i in shares.indices){
            val bean = ShareInfoBean()
            val share = shares[i]
            bean.shareExtra = names[i]
            bean.title = "来自DocReader的文档"
            bean.url = url
            bean.content  = content
            bean.shareto  = share
            bean.picUrl  = picUrl
            bean.placeholder  = placeHolders[i]
            bean.extraAttrs = mViewModel.filePathLiveData.value
            list.add(bean)
            // The bean is already in the list, but it is the same object, so these later changes
            // still reach the returned list; this entry becomes a file share titled with content
            // instead of the fixed title.
            if (WECHAT == share){
                bean.type = "file"
                bean.title = content
            }
            // Only the EMAIL entry carries the report number.
            if (EMAIL == share){
                bean.extraInfo = reportNo
            }
        }
        return  list
    }

    private fun getFileKey(title:String):String{
        // A null suffix becomes an empty string, so content is then just the view model's title.
        return FileUtils.getFileSuffix(title).orEmpty()
    }

    private fun getFileIconUrl(title: String?):String{
        title?:return ""
        return when{
            // Matching is by substring anywhere in the path and runs top to bottom: "a.docx"
            // contains ".doc" and takes the first branch, and a path containing both ".pdf" and
            // ".txt" gets the pdf icon; a null path or no match gives "".
            title.contains(".doc") || title.contains(".docx") -> WORD_URL
            title.contains(".pdf") -> PDF_URL
            title.contains(".txt") -> TXT_URL
            else -> ""
        }
    }

    private var reportNo:String? = null
    private var readerView: TbsReaderView? = null

    fun openDocument(filePath: String) {
         // A missing file only shows a toast; the observer still reveals the share views
         // afterwards.
         if (!File(filePath).exists()) {
             Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show()
             return
         }

        val args = Bundle()
        args.putString("filePath", filePath)
        args.putString("tempPath", Environment.getExternalStorageDirectory().path)
        // The reader gets the extension of the last path segment; if preOpen rejects it, one retry
        // runs 1000 ms later (unless the screen is gone by then), and only after that does QbSdk's
        // file reader take over.
        if (readerView!!.preOpen(getFileExtension(getFileNameFromUrl(filePath)), false)) {
            readerView!!.openFile(args)
        } else {
            //直接打开失败时，延迟一秒后再次尝试打开
            Handler().postDelayed({
                // A screen that closed during the delay is skipped, so the reader is not reopened
                // after onDestroy has stopped it.
                if (isFinishing || isDestroyed) return@postDelayed
                if (readerView!!.preOpen(getFileExtension(getFileNameFromUrl(filePath)), false)) {
                    readerView!!.openFile(args)
                } else {
                    //交给 QbSdk 的文件阅读器打开
                    openWithQbSdk(this, filePath)
                }
            }, 1000)
        }
    }

    private object NoOpValueCallback : ValueCallback<String>{
        override fun onReceiveValue(value: String?) {

        }
    }

    fun openWithQbSdk(context: Context, pathName: String) {
        // The system WebView is forced before loading; tv_tip is shown whatever the result, and
        // only a result of -1 adds the failure toast.
        QbSdk.forceSysWebView()

        val params  = HashMap<String,String>()
        QbSdk.getMiniQBVersion(context)
        // The load result is passed to a callback that discards it.
        val ret = QbSdk.startMiniQBToLoadUrl(context, pathName, params) { NoOpValueCallback.onReceiveValue(it) }
        tv_tip.setVisibility(true)
        if (ret == -1) Toast.makeText(this, R.string.mh_qq_tbs_download_failed, Toast.LENGTH_LONG).show()
    }

    private fun getFileExtension(fileName: String?): String? {
        // "report.pdf" gives "pdf"; with no dot, lastIndexOf returns -1, so the start index is 0
        // and the whole name comes back, e.g. "report" gives "report".
        return fileName?.substring(fileName.lastIndexOf(".") + 1)
    }

    private fun getFileNameFromUrl(url: String): String {
        var fileName: String? = null
        try {
            // "/sdcard/x/a.pdf" gives "a.pdf"; a path ending in "/" gives an empty name, which the
            // finally block replaces with the current time in milliseconds, a name with no dot.
            fileName = url.substring(url.lastIndexOf("/") + 1)
        } finally {
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis().toString()
            }
        }
        return fileName!!
    }

    private fun shareDocument() {
        ShareHelper.showShareDialog(this,getShareList(),null)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_document_show
    }
}
