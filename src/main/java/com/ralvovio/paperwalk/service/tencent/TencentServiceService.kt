/*
 * Provides the WeChat API client and a single QQ login listener to other services. The listener is
 * created with the instance, while the WeChat and Tencent clients exist only after init, so
 * getWxApi before init throws. QQ callbacks forward every outcome to the login service's
 * handQQResp.
 */
package com.ralvovio.paperwalk.service.tencent

import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.service.AppService
import com.ralvovio.paperwalk.service.login.ILoginService
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.UiError
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

@Route(path = "/service/tencentservice", name = "腾讯服务")
class TencentServiceService : ITencentService {
    private lateinit var iwxapi: IWXAPI
    private lateinit var tencent: Tencent
    override fun getIUiListener(): IUiListener {
        return mIUiListener
    }

    /**
     * One listener per provider instance; constructing it resolves the login service through
     * AppService.
     */
    private val mIUiListener: IUiListener = QQLoginCallback()

    override fun getWxApi(): IWXAPI {
        return iwxapi
    }

    override fun init(context: Context) {
        iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true)
        iwxapi.registerApp(APP_ID)

        tencent = Tencent.createInstance(QQ_APP_ID, context)
    }

    companion object {
        private const val APP_ID = "YOUR_WX_APP_ID"
        private const val QQ_APP_ID = "YOUR_QQ_APP_ID"
    }

    inner class QQLoginCallback : IUiListener {
        override fun onWarning(code: Int) {
        }

        /**
         * Resolved once when the callback is constructed, not on each callback.
         */
        val loginService: ILoginService = AppService.getLoginService()

        override fun onCancel() {
            // No argument means a cancelled login is reported as a failure with null text.
            loginService.handQQResp()
        }

        override fun onError(uiError: UiError) {
            Log.e("LoginService", "error code: ${uiError.errorCode}, "
                    + "error message: ${uiError.errorMessage},  "
                    + "error detail; ${uiError.errorDetail}")
            loginService.handQQResp()
        }

        override fun onComplete(obj: Any?) {
            loginService.handQQResp(obj)
        }
    }
}
