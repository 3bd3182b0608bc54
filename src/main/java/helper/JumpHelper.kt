package helper

import android.app.Activity
import android.net.Uri
import app.util.ResourceHelper
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The app's link handler: `ppw://jump/<route>?k=v` opens the screen routed at `/jump/<route>`
 * with the query pairs as string extras, an http(s) link opens the web page screen, and any
 * other text is shown as a toast.
 */
object JumpHelper {
    fun jump(link: String?) {
        postcard(link)?.navigation()
    }

    fun navigateForResult(link: String?, activity: Activity?, requestCode: Int) {
        postcard(link)?.navigation(activity, requestCode)
    }

    private fun postcard(link: String?): Postcard? {
        if (link.isNullOrEmpty()) return null
        val uri = Uri.parse(link)
        return when (uri.scheme) {
            "ppw" -> ARouter.getInstance().build("/${uri.host}${uri.path}").apply {
                uri.queryParameterNames.forEach { withString(it, uri.getQueryParameter(it)) }
            }
            "http", "https" -> ARouter.getInstance().build("/jump/h5").withString("url", link)
            else -> {
                ResourceHelper.showToast(link)
                null
            }
        }
    }
}
