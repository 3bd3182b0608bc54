package sharing

import android.app.Activity
import android.content.Intent
import com.ralvovio.paperwalk.share.SocialShareActivity
import com.ralvovio.paperwalk.share.model.ShareInfoBean

/**
 * Opens the share screen (SocialShareActivity). The last caller's callback is kept here, and
 * ShareReporter hands it the screen's result.
 */
object ShareHelper {
    @JvmStatic
    var callback: Callback? = null
        private set

    interface Callback {
        fun onSuccess(shareInfoBean: ShareInfoBean, platform: String, jsCallback: String)
        fun onFailure(shareInfoBean: ShareInfoBean, platform: String, jsCallback: String)
    }

    fun showShareDialog(activity: Activity, shareInfoList: ArrayList<ShareInfoBean>, callback: Callback?) {
        this.callback = callback
        activity.startActivity(Intent(activity, SocialShareActivity::class.java)
            .putParcelableArrayListExtra(SocialShareActivity.INTENT_PARAMS_SHARE_INFO, shareInfoList))
    }

    /** [protocol] is the page's JSON: shareConfig[], callback, shareReportInfo. */
    fun share(activity: Activity, protocol: String?, callback: Callback?) {
        this.callback = callback
        activity.startActivity(Intent(activity, SocialShareActivity::class.java)
            .putExtra(SocialShareActivity.INTENT_PARAMS, protocol))
    }
}
