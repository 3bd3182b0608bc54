/*
 * Adds a storage read/write permission check to the view-model activity. requestPermissions
 * returns true when nothing needs asking. Otherwise it starts the system request and returns
 * false, and the outcome arrives in onRequestPermissionsResult. That callback calls
 * onPermissionsAllowed with the activity's intent only when every requested permission was
 * granted.
 */
package com.melvira.paper.ui.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.common.core.mvvm.base.BaseViewModel
import app.common.core.util.showToast

/**
 * VM
 * Activtiy基类
 */
abstract class BaseVMPermissionActivity<VM : BaseViewModel> : BaseVMActivity<VM>() {
    /**
     * 权限准备好了
     */
    abstract fun onPermissionsAllowed(intent: Intent)

    fun requestPermissions(): Boolean {
        // Below API 23 these permissions are granted at install time, so the method returns true
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //读写权限
            val permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)

            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                // Both permissions are requested together as soon as one of them is missing, so
                // one call makes at most one request.
                for (permission in permissions) {
                    //没有读写文件权限
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        //弹出系统请求权限弹窗
                        requestPermissions(permissions, 43)
                        // The caller must wait for onRequestPermissionsResult instead of
                        // proceeding.
                        return false
                    }

                }
            }
        }
        return true
    }

    /**
     * Results with any other request code only reach the superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //读写权限
        if (requestCode == 43) {
            // A single denied entry, or empty results from an interrupted request, shows the toast
            // and returns without calling onPermissionsAllowed.
            if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                showToast("需要开启权限才能使用")
                return
            }
            // Passes the intent that started this activity, so the subclass can continue with its
            // original extras.
            onPermissionsAllowed(intent)
        }
    }
}
