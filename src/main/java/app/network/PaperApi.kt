/*
 * Holds the single ApiService instance, created on first use, whose client adds HeaderInterceptor
 * to every call.
 */
package app.network

import okhttp3.OkHttpClient

// 核心API工厂，封装Retrofit构建
object PaperApi : BaseServiceFactory() {
    // 核心API服务
    private val apiServiceLazy = lazy {
        // A JVM system property can override the base URL, otherwise the built-in default is used.
        createService(ApiService::class.java, System.getProperty("paperwalk.api.url", "https://backend.example"))
    }
    /**
     * The service is built on first access and reused after that.
     */
    val apiService: ApiService get() = apiServiceLazy.value

    override fun configureClient(builder: OkHttpClient.Builder) {
        // 注入HeaderInterceptor
        builder.addInterceptor(HeaderInterceptor())
    }
}
