/*
 * Shows one tab per file source, each a file list, once external storage read and write
 * permissions are granted, and is opened for a result by start(). initData fills fileList with
 * five source entries and then either builds the pages at once or asks for permissions. If it
 * asks, onRequestPermissionsResult builds the pages when every permission was granted, and
 * otherwise closes the screen. setupViewPager reads fileList, so fileList must be filled before
 * either path reaches initPages.
 */
package com.melvira.paper.ui.filelist

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.ralvovio.paperwalk.R
import com.google.android.material.tabs.TabLayout
import com.melvira.paper.model.FileListBean
import com.melvira.paper.ui.base.BaseActivity
import com.melvira.paper.ui.paper.PaperCheckActivity
import kotlinx.android.synthetic.main.activity_paper_file_list.*
import lib.paper.core.ui.filelist.FileListFragment
import lib.paper.core.util.Analytics
import lib.paper.core.util.ToastUtils
import lib.paper.core.widget.TabViewPagerLinker
import pager.adapter.common.TitledFragmentAdapter

class PaperFileListActivity : BaseActivity() {
    /**
     * The order of the entries here is the order of the tabs.
     */
    private val fileList: MutableList<FileListBean> = ArrayList()

    fun createBean(title: String, icon:Int, path: String):FileListBean?
    {
        return FileListBean(title, icon, path)
    }

    fun initPages()
    {
        setupViewPager()
    }

    fun setupViewPager() {
        // Each entry becomes a FileListFragment built from the whole bean, with the bean's title
        // as the tab title.
        val adapter = TitledFragmentAdapter(supportFragmentManager)
        fileList.forEach {
            adapter.add(FileListFragment.newInstance(it), it.title)
        }
        // A limit equal to the tab count keeps every page alive off screen. With the five entries
        // from initData the limit is 5, so switching tabs does not recreate any list.
        viewPager.offscreenPageLimit = fileList.size
        viewPager.adapter = adapter
        tabs.setupWithViewPager(viewPager)
        TabViewPagerLinker(tabs, viewPager).link(true)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_paper_file_list
    }

    override fun initData() {
        var title = getString(R.string.file_select_path_all)
        // The path keys "phone", "weixin", "qq", "m" and "download" go to each FileListFragment
        // unchanged.
        fileList.add(FileListBean(title, R.drawable.file_list_icon_phone, "phone"))

        title = getString(R.string.file_select_path_wx)
        var bean = createBean(title, R.drawable.file_list_icon_wx, "weixin")
        if (bean != null)
            fileList.add(bean)

        title = getString(R.string.file_select_path_qq)
        bean = createBean(title, R.drawable.file_list_icon_qq, "qq")
        if (bean != null)
            fileList.add(bean)

        title = getString(R.string.file_select_path_doc)
        bean = createBean(title, R.drawable.file_list_icon_doc, "m")
        if (bean != null)
            fileList.add(bean)

        title = getString(R.string.file_select_path_download)
        bean = createBean(title, R.drawable.file_list_icon_download, "download")
        if (bean != null)
            fileList.add(bean)


        // This returns true on API below M, or when both permissions are already held, and then
        // the pages are built now. Otherwise pages are built only from onRequestPermissionsResult.
        if (requestPermissions())
            initPages()
    }

    override fun initView() {
        setTitleRes(R.string.title_file_list)

        Analytics.onEvent("local_page_show")

        tabs.tabGravity = TabLayout.GRAVITY_FILL
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 43 is the request code used in requestPermissions.
        if (requestCode == 43)
        {
            // A single denied permission shows a toast and finishes the activity. An empty
            // grantResults array skips the loop and goes on to initPages.
            for(result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED)
                {
                    ToastUtils.show("需要开启权限才能使用")
                    finish()
                    return
                }
            }

            initPages()
        }
    }

    /**
     * Returns false only when a permission request has just been started, so the caller must wait
     * for the result callback.
     */
    fun requestPermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionArray = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // The request always covers both permissions and is sent at most once per call,
                // because the method returns at the first one that is missing.
                permissionArray.forEach {
                    if (checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissionArray, 43)
                        return false
                    }
                }
            }
        }
        return true
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, PaperFileListActivity::class.java)
            // The caller must check for this request code in its onActivityResult.
            activity.startActivityForResult(intent, PaperCheckActivity.ACTIVITY_RESULT_SELECT_FILE_CODE)
        }
    }
}
