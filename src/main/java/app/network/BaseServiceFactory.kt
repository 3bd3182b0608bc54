/*
 * Builds Retrofit services that share one Moshi instance with a custom MainBean adapter. Every
 * service gets its own OkHttp client with basic logging and a 10-second connect timeout.
 * Subclasses add their own settings through configureClient, which runs after the logging
 * interceptor has been added.
 */
package app.network

import com.ralvovio.paperwalk.model.parser.MainBeanAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Subclasses must implement configureClient, and they get services only through createService.
 */
abstract class BaseServiceFactory {

    /**
     * Moshi tries adapters in the order added, so MainBeanAdapter wins over
     * KotlinJsonAdapterFactory for types it handles.
     */
    val moshi: Moshi = Moshi.Builder()
        .add(MainBeanAdapter())
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Each call builds a new client, so services created separately do not share connection pools.
     */
    fun createHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(httpLoggingInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
        // OkHttp runs interceptors in the order they were added, so the logging interceptor sees
        // each request before any interceptor added here changes it.
        configureClient(builder)
        return builder.build()
    }

    /**
     * Each service gets both Moshi body conversion and an RxJava2 call adapter, which lets
     * Observable return types like sendReportEmail work next to suspend methods.
     */
    fun <T> createService(serviceClass: Class<T>?, baseUrl: String): T {
        return Retrofit.Builder()
            .client(createHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .build()
            .create(serviceClass)
    }

    /**
     * 供子类配置
     */
    abstract fun configureClient(builder: OkHttpClient.Builder)

    companion object
}
