/*
 * Copies a fixed set of device and session values from HeaderManager onto every outgoing request.
 * It reads the header map again for each request, so any change takes effect on the next call.
 */
package app.network

import app.util.HeaderManager
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val headerMap = HeaderManager.getHeaders()
        val build = chain.request().newBuilder()
        // A key missing from the map is skipped, so that request simply goes out without that
        // header.
        headerMap["os"]?.let {
            build.addHeader("os", it)
        }
        headerMap["imei"]?.let {
            build.addHeader("imei", it)
        }
        headerMap["appv"]?.let {
            build.addHeader("appv",it)
        }
        headerMap["osv"]?.let {
            build.addHeader("osv",it)
        }
        headerMap["model"]?.let {
            build.addHeader("model",it)
        }
        headerMap["pua"]?.let {
            build.addHeader("pua",it)
        }
        headerMap["ppu"]?.let {
            build.addHeader("ppu",it)
        }
        headerMap["Cookie"]?.let {
            build.addHeader("Cookie",it)
        }

        // addHeader appends a value, so a header that was already on the request ends up sent
        // twice.
        return chain.proceed(build.build())
    }
}
