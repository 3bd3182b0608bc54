package com.ralvovio.paperwalk.service

import androidx.annotation.Keep
import com.ralvovio.paperwalk.service.login.ILoginService
import com.ralvovio.paperwalk.service.tencent.ITencentService
import router.Router

@Keep
class AppService {

    /**
     * Both services are looked up through Router once, when the companion is first used. Every
     * later call returns those same instances.
     */
    companion object {
        @Keep
        private val LoginService: ILoginService
                = Router.getService(ILoginService::class.java)

        @Keep
        private val TencentService: ITencentService
                = Router.getService(ITencentService::class.java)

        fun getLoginService(): ILoginService {
            return LoginService
        }

        fun getTencentService(): ITencentService {
            return TencentService
        }
    }
}
