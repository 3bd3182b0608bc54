package chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.ralvovio.paperwalk.R

/**
 * Opens a QQ chat with the given QQ number; without QQ it says so.
 */
object QqLauncher {
    fun launch(activity: Activity, qqNum: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=$qqNum")))
        } catch (e: Exception) {
            Toast.makeText(activity, R.string.uninstall_QQ_tip, Toast.LENGTH_SHORT).show()
        }
    }
}
