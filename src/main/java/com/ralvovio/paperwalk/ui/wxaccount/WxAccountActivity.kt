/*
 * Screen with one tappable row that copies a fixed account name to the clipboard and then opens
 * another app's launcher activity by its explicit component. The layout and toolbar title come in
 * through the BaseActivity hooks, and the data hook is empty. If either the copy or the launch
 * throws, a short toast is shown instead.
 */
package com.ralvovio.paperwalk.ui.wxaccount

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_wx_account.*

@Route(path = "/jump/gongzhonghao")
class WxAccountActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_wx_account
    }

    override fun initView() {
        setToolbarTitleRes(R.string.public_account_title)
        // Copy the account name to the clipboard, then launch WeChat
        rl_wx.setOnClickListener {
            try {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip's label is only descriptive; the text pasted by the user is the string
                // resource.
                val clip = ClipData.newPlainText("Label", getString(R.string.wechat_public_account_name))
                clipboard.setPrimaryClip(clip)
                val intent = Intent()
                // An explicit component targets exactly one package's activity, so when that app
                // is absent startActivity throws and the catch below handles it.
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                // NEW_TASK is OR'd into the flags the Intent already has, which are zero here, so
                // the launched app opens in its own task.
                intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or intent.flags
                intent.component = cmp
                startActivity(intent)
            } catch (e: Exception) {
                // This runs for any failure, including the case where the clipboard was already
                // set and only the launch failed.
                Toast.makeText(this@WxAccountActivity, getString(R.string.wx_error_copy), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initData() {
    }

}
