/*
 * Receives content shared from other apps, makes sure storage read and write permissions are held,
 * then forwards the share to PaperCheckActivity and finishes. onCreate and onNewIntent call
 * requestPermissions, and a true result goes straight to startCheckActivity. A false result means
 * a request with code 43 is pending, and onRequestPermissionsResult later forwards the activity's
 * current intent or quits. A share whose URI resolves to this app's own content provider is
 * dropped without forwarding.
 */
package com.melvira.paper.ui.paper

import android.Manifest
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import common.kit.base.utils.ToastUtils

class PaperReceiveActivity : AppCompatActivity() {

    /**
     * 跳转到检查页面
     */
    fun startCheckActivity(intent: Intent) {

        val reIntent = Intent(this, PaperCheckActivity::class.java)
        reIntent.putExtra("INTENT_CHECK_FROM", "ouside")
        // The marker extra is set first, so an incoming extra with the same key, copied here,
        // replaces it.
        reIntent.putExtras(intent)
        //进入新任务栈，并授予读取 URI 的权限
        reIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The URI is looked up in intent data, then the first clip item, then EXTRA_STREAM, and
        // the first non-null one wins.
        var uri: Uri? = intent.data
        if (uri == null) {
            val clipData = intent.clipData
            if (null != clipData) {
                uri = clipData.getItemAt(0)?.uri
            }
        }

        if (uri == null) {
            uri = intent.extras?.get(Intent.EXTRA_STREAM) as Uri?
        }
        // EXTRA_STREAM is checked on its own even when data or clip gave a URI, so a stream into
        // this app's provider also ends the activity.
        val streamUri = intent.extras?.get(Intent.EXTRA_STREAM) as? Uri
        if ((uri != null && isOwnProviderUri(uri)) || (streamUri != null && isOwnProviderUri(streamUri))) {
            finish()
            return
        }
        reIntent.data = uri

        startActivity(reIntent)
        finish()
    }

    /**
     * 判断 URI 是否指向本应用自己的 ContentProvider
     */
    private fun isOwnProviderUri(uri: Uri): Boolean {
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return false
        // A user id before '@' ("0@authority") names the same provider, so it is dropped first.
        val authority = uri.authority?.substringAfterLast('@') ?: return false
        // A null result means no provider has this authority, so the URI counts as foreign.
        val info = packageManager.resolveContentProvider(authority, 0)
        return info != null && info.packageName == packageName
    }

    /**
     * 请求权限
     */
    fun requestPermissions(): Boolean {

        // Below API 23 permissions are granted at install time, so true is returned directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            val reqPerm = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED
            ) {
                for (permission in reqPerm) {
                    if (checkSelfPermission(permission) != PERMISSION_GRANTED) {
                        // Both permissions are requested together even if only one is missing, and
                        // false tells callers to wait for the result callback.
                        requestPermissions(reqPerm, 43)
                        return false
                    }
                }
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (requestPermissions()) {
            startCheckActivity(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Kept as this activity's intent, so a permission grant forwards this share.
        setIntent(intent)
        if (requestPermissions()) {
            startCheckActivity(intent)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 43) {
            // An interrupted request gives empty grantResults, which grant nothing.
            // 权限没有授权, 直接退出
            if (grantResults.isEmpty() || grantResults.any { it != PERMISSION_GRANTED }) {
                ToastUtils.show("需要开启权限才能使用")
                finish()
                return
            }
            // 权限已经授权, 跳转到检查页面
            startCheckActivity(intent)
        }
    }

}
