/*
 * Shows a fixed explanation layout under a toolbar title and logs the same page-show event as the
 * file list screen.
 */
package com.ralvovio.paperwalk.ui.filelist

import app.util.UmLogger
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.base.BaseActivity

class DocNotFoundReasonActivity : BaseActivity() {
  override fun getLayoutResId(): Int {
    return R.layout.activity_doc_not_found_reason
  }

  override fun initView() {
    setToolbarTitle("详情")
    UmLogger.log("local_page_show")
  }
}
