/*
 * Manages the web view's cookie store: clearCookies wipes all cookies, while syncCookies turns
 * selected request header values into cookies on one domain and then flushes them.
 */
package app.payment

import app.util.HeaderManager
import com.tencent.smtt.sdk.CookieManager

object CookieSync {

    /**
     * 清空Cookie
     */
    fun clearCookies() {
        val cm = CookieManager.getInstance()
        cm.removeAllCookie()
    }

    /**
     * 同步一下cookie
     */
    fun syncCookies() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Session cookies are dropped before the header values are written.
        cookieManager.removeSessionCookie()
        val headers = HeaderManager.getHeaders()  //为指定域增加 Cookie
        // Each header value is written as its own name=value cookie on the same domain.
        cookieManager.setCookie(".webapp.example", "os=${headers["os"]}")
        cookieManager.setCookie(".webapp.example", "imei=${headers["imei"]}")
        cookieManager.setCookie(".webapp.example", "appv=${headers["appv"]}")
        cookieManager.setCookie(".webapp.example", "osv=${headers["osv"]}")
        cookieManager.setCookie(".webapp.example", "model=${headers["model"]}")
        cookieManager.setCookie(".webapp.example", "pua=${headers["pua"]}")
        cookieManager.setCookie(".webapp.example","ppu=${headers["ppu"]}")
        //同步cookie
        cookieManager.flush()
    }
}
