/*
 * Lets the user pick a document from one of three source tabs, each backed by its own list
 * fragment. initData builds the tabs at once if storage permission is held; otherwise a dialog
 * asks for it, and onPermissionsGranted builds them later. setupFileList fills fileList with one
 * bean per source, then creates one pager fragment per bean and wires the tip buttons. A picked
 * document comes back through onActivityResult and goes only to the fragment whose bean type
 * equals the request code. Page changes mark exactly the selected fragment as user-visible.
 */
package com.ralvovio.paperwalk.ui.filelist

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.ui.pager.TabPagerAdapter
import filelist.FileListFragment
import filelist.FileListViewModel
import app.ui.tabs.TabLayoutMediator
import app.util.UmLogger
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.FileListBean
import com.ralvovio.paperwalk.ui.base.BaseVMPermissionActivity
import com.ralvovio.paperwalk.view.NormalDialog
import com.google.android.material.tabs.TabLayout

class PaperFileListActivity : BaseVMPermissionActivity<FileListViewModel>() {

  /**
   * Bean order is also the adapter's fragment order, so index i here and adapter item i describe
   * the same tab.
   */
  private val fileList = mutableListOf<FileListBean>()

  private var mAdapter: TabPagerAdapter? = null

  companion object {
    /**
     * The caller receives this screen's result in its own onActivityResult under request code
     * 1001.
     */
    fun start(context: Activity) {
      context.startActivityForResult(Intent(context, PaperFileListActivity::class.java),
          1001)
    }
  }

  /**
   * Builds the tabs that initData skipped while permission was missing.
   */
  override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    setupFileList()
  }

  override fun getLayoutResId(): Int {
    return R.layout.activity_paper_file_list
  }

  override fun initView() {
    setToolbarTitleRes(R.string.select_doc)
    UmLogger.log("local_page_show")
    // Scrollable mode keeps each tab title at its own width instead of squeezing them to fit.
    findViewById<TabLayout>(R.id.tabs).apply {
      tabGravity = TabLayout.GRAVITY_FILL
      tabMode = TabLayout.MODE_SCROLLABLE
    }
  }

  override fun initData() {
    if (hasStoragePermissions()) {
      setupFileList()
    } else {
      showStoragePermissionDialog()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // A cancelled result, or one without an intent or uri, is ignored.
    if (resultCode == Activity.RESULT_OK && data != null) {
      val uri = data.data
      if (uri != null) {
        // Hand the picked document to the tab whose type matches the request code
        fileList.indices.forEach { index ->
          val fragment = mAdapter!!.getItem(index) as FileListFragment
          // For example, request code 666 matches only the second bean, so only that tab gets the
          // uri; a code that matches no bean forwards nothing.
          if (requestCode == fileList[index].type) {
            fragment.onUriPicked(requestCode, uri)
          }
        }
      }
    }
  }

  private fun setupFileList() {
    // Each type code names a tab and is also compared against request codes in onActivityResult.
    // The order of these three calls sets the tab order.
    createFileListBean(getString(R.string.file_select_path_wx), R.drawable.ic_wechat_gson, 888).run {
      fileList.add(this)
    }
    createFileListBean(getString(R.string.file_select_path_qq), R.drawable.ic_qq_gson, 666).run {
      fileList.add(this)
    }
    createFileListBean(getString(R.string.file_select_path_doc), R.drawable.ic_doc_gson,
        999).run {
      fileList.add(this)
    }
    // The pager must be built after the list is filled, since it creates one fragment per bean.
    setupViewPager()
    setupTipsButtons()
  }

  private fun createFileListBean(title: String, icon: Int, type: Int) =
      FileListBean(title, icon, type)

  private fun setupTipsButtons() {
    val tipsView = findViewById<View>(R.id.document_tips_remind_view)
    // Hides the tip banner before opening the explanation screen, so it stays hidden on return.
    findViewById<View>(R.id.tv_how_it_work).setOnClickListener {
      tipsView.visibility = View.GONE
      startActivity(Intent(this, DocNotFoundReasonActivity::class.java))
    }
    findViewById<View>(R.id.tv_dont_show).setOnClickListener(TipsCloseListener(tipsView))
  }

  /**
   * Holds only the banner view, so hiding it needs no reference to the activity.
   */
  class TipsCloseListener(private val tipsView: View) : View.OnClickListener {
    override fun onClick(view: View) {
      tipsView.visibility = View.GONE
    }
  }

  private fun setupViewPager() {
    mAdapter = TabPagerAdapter(supportFragmentManager)
    fileList.forEach {
      mAdapter?.addFragment(FileListFragment.newInstance(it), it.title)
    }
    findViewById<ViewPager>(R.id.viewPager).apply {
      // The limit counts pages kept on each side, so setting it to the tab count keeps every tab's
      // fragment alive.
      offscreenPageLimit = fileList.size
      adapter = mAdapter
      this@PaperFileListActivity.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(this)

      class ClickPageListener : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
          // Walks every item so only one fragment is marked visible. Selecting position 2 of 3
          // gives false, false, true.
          for (i in 0 until mAdapter!!.count) {
            setFragmentSelected(i, position)
          }
        }
      }

      this.addOnPageChangeListener(ClickPageListener())
      TabLayoutMediator(this@PaperFileListActivity.findViewById(R.id.tabs), this).attach(true)
      this.currentItem = 0
    }
    // Marks the first tab visible directly, so this does not depend on whether the listener fires
    // for the initial page.
    setFragmentSelected(0, 0)
  }

  private fun setFragmentSelected(itemPos: Int, selectedPos: Int) {
    val fragment = mAdapter!!.getItem(itemPos)
    if (fragment is FileListFragment) {
      // Visible exactly when the item is the selected page.
      fragment.setUserVisible(itemPos == selectedPos)
    }
  }

  private fun showStoragePermissionDialog() {
    // The dialog cannot be cancelled, so the only way out is OK, which starts the permission
    // request. A grant arrives in onPermissionsGranted.
    NormalDialog.Builder(this).setCancelable(false)
        .setTitleRes(R.string.check_permission_storage)
        .setMessageRes(R.string.file_select_permission_note)
        .setPositiveButton(R.string.ok) { _: DialogInterface, _: Int ->
          requestStoragePermissions()
        }.show()
  }
}
