/*
 * Shared, stateless click handler that opens the login route through Router.
 */
package app.setting

import android.view.View
import router.Router

object LoginClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        Router
            .build("/jump/login")
            .navigation()
    }
}
