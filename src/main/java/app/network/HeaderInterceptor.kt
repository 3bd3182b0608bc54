package app.network

import app.util.HeaderManager
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Read on every request, so later changes to HeaderManager.headers apply from the next
        // call.
        val headerMap = HeaderManager.headers
        val build = chain.request().newBuilder()
        // A header is sent only when the map holds a value for its key; missing keys leave the
        // request unchanged.
        headerMap["os"]?.let {
            build.a("os", it)
        }
        headerMap["imei"]?.let {
            build.a("imei", it)
        }
        headerMap["appv"]?.let {
            build.a("appv",it)
        }
        headerMap["osv"]?.let {
            build.a("osv",it)
        }
        headerMap["model"]?.let {
            build.a("model",it)
        }
        headerMap["pua"]?.let {
            build.a("pua",it)
        }
        headerMap["ppu"]?.let {
            build.a("ppu",it)
        }
        headerMap["Cookie"]?.let {
            build.a("Cookie",it)
        }

        return chain.proceed(build.build())
    }
}
