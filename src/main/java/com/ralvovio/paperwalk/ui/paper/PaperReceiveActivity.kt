/*
 * Forwards a document shared from another app to PaperCheckActivity, then closes itself.
 * redirectToCheck runs on creation and on each new intent. It picks the shared URI, drops URIs
 * served by this app's own providers, and otherwise starts the check screen with the original
 * extras.
 */
package com.ralvovio.paperwalk.ui.paper

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class PaperReceiveActivity : AppCompatActivity() {


    fun redirectToCheck(intent: Intent) {
        val checkIntent = Intent(this, PaperCheckActivity::class.java).apply {
            putExtra("INTENT_CHECK_FROM", "ouside")
            putExtras(intent)
            // The read-grant flag hands this activity's access to the data URI on to the check
            // screen, which opens the stream itself.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // shared document: intent data, else first clip item, else EXTRA_STREAM
            data = intent.data
                ?: intent.clipData?.getItemAt(0)?.uri
                ?: intent.extras?.get(Intent.EXTRA_STREAM) as Uri?
        }
        val streamUri = intent.extras?.get(Intent.EXTRA_STREAM) as? Uri
        // EXTRA_STREAM is checked as well, because putExtras copied it into the forwarded intent
        // even when data came from somewhere else.
        if (checkIntent.data?.let { isOwnProviderUri(it) } == true || streamUri?.let { isOwnProviderUri(it) } == true) {
            finish()
            return
        }
        startActivity(checkIntent)
        finish()
    }

    /**
     * A non-content scheme or a URI without an authority does not count as an own-provider URI.
     */
    private fun isOwnProviderUri(uri: Uri): Boolean {
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return false
        // A user id before '@' ("0@authority") names the same provider, so it is dropped first.
        val authority = uri.authority?.substringAfterLast('@') ?: return false
        return packageManager.resolveContentProvider(authority, 0)?.packageName == packageName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        redirectToCheck(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        redirectToCheck(intent)
    }


}
