/*
 * Checks and requests read and write access to external storage through EasyPermissions. The
 * system result reaches onRequestPermissionsResult, which hands it to EasyPermissions so that it
 * can call onPermissionsGranted or onPermissionsDenied on this activity. A grant does nothing,
 * while a denial shows a dialog leading to the app settings.
 */
package com.ralvovio.paperwalk.ui.base

import android.Manifest
import app.ui.loadmore.ErrorHandlingViewModel
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseVMPermissionActivity<VM : ErrorHandlingViewModel> : BaseVMActivity<VM>(),
    EasyPermissions.PermissionCallbacks {
    /**
     * True only when both storage permissions are already granted.
     */
    fun hasStoragePermissions() = EasyPermissions.hasPermissions(
        this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Offers to open the app settings after permissions were denied
        AppSettingsDialog.Builder(this).setTitle(2131755257)
            .setRationale(2131755314)
            .setNegativeButton(2131755052).setPositiveButton(2131755118)
            .build().show()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing this as the receiver is what makes the two callbacks above fire; without this
        // forwarding they would never be called.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    fun requestStoragePermissions() {

        EasyPermissions.requestPermissions(
            this,
            getString(2131755316),
            43,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
