/*
 * Holds the app-wide login and Tencent service instances, each fetched once from Router when the
 * companion object first initializes, and hands them out through two getters so callers never
 * resolve them again.
 */
package com.ralvovio.paperwalk.service

import androidx.annotation.Keep
import com.ralvovio.paperwalk.service.login.ILoginService
import com.ralvovio.paperwalk.service.tencent.ITencentService
import router.Router

@Keep
class AppService {

    companion object {
        @Keep
        private val loginService: ILoginService
                = Router.getService(ILoginService::class.java)

        @Keep
        private val tencentService: ITencentService
                = Router.getService(ITencentService::class.java)

        fun getLoginService(): ILoginService {
            return loginService
        }

        fun getTencentService(): ITencentService {
            return tencentService
        }
    }
}
