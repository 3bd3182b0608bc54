/*
 * Makes the OpenSDK see WeChat as installed and lets a test fake WeChat's login answer. install
 * registers a package with WeChat's package name and the signature string held in the SDK's
 * WXApiImplComm, read by reflection. authAnswer builds the Intent for WXEntryActivity. It carries
 * a successful SendAuth response with the given code, plus the token, SDK version, package and
 * checksum extras that name WeChat as the sender.
 */
package com.ralvovio.paperwalk.login

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import com.ralvovio.paperwalk.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.robolectric.Shadows.shadowOf

/** WeChat as the OpenSDK sees it: installed with its signature, answering the app's WXEntryActivity. */
object WeChat {
    private const val PACKAGE = "com.tencent.mm"

    fun install(context: Context) {
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = PACKAGE
            signatures = arrayOf(Signature(signature))
        })
    }

    /** The Intent WeChat sends after the user allowed the login: the SendAuth answer with WeChat's checksum. */
    fun authAnswer(context: Context, code: String): Intent {
        val extras = Bundle()
        // errCode 0 marks the answer as allowed; toBundle writes the response into extras, which
        // the returned Intent carries along with the extras added below.
        SendAuth.Resp().apply { this.code = code; errCode = 0; state = "xsb_wechat_login" }.toBundle(extras)
        val checksum = Class.forName("com.tencent.mm.opensdk.channel.a.a")
            .getMethod("a", String::class.java, Int::class.java, String::class.java)
            .invoke(null, null, Build.SDK_INT, PACKAGE) as ByteArray
        return Intent(context, WXEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", PACKAGE)
            .putExtra("_mmessage_checksum", checksum)
    }
}
