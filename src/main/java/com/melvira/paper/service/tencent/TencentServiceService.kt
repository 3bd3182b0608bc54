/*
 * Owns a WeChat API handle and a QQ login listener, both handed out through ITencentService. init
 * creates its own IWXAPI and Tencent instances, so getWxApi must not be called before init. The
 * listener forwards every QQ outcome to the login provider's handQQResp.
 */
package com.melvira.paper.service.tencent

import android.content.Context
import android.util.Log

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvira.paper.service.AppService
import com.melvira.paper.service.login.ILoginService
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

@Route(path = "/service/tencentservice", name = "腾讯服务")
class TencentServiceService : ITencentService {

    /**
     * One listener instance is reused for every QQ login.
     */
    private val mQQLoginListener: IUiListener =
        QQLoginListener()

    private lateinit var tencent: Tencent
    private lateinit var iwxapi: IWXAPI

    override fun init(context: Context) {
        iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true)
        iwxapi.registerApp("YOUR_WX_APP_ID")
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context)
    }

    override fun getQQLoginListener(): IUiListener {
        return mQQLoginListener
    }

    override fun getWxApi(): IWXAPI {
        return iwxapi
    }

    inner class QQLoginListener : IUiListener {

        /**
         * Resolved when the listener is built, which happens when TencentServiceService is
         * constructed.
         */
        val loginService: ILoginService = AppService.LoginService

        override fun onComplete(response: Any?) {
            loginService.handQQResp(response)
        }

        override fun onCancel() {
            // Cancel and error pass no response, so handQQResp reports failure.
            loginService.handQQResp()
        }

        override fun onError(e: UiError) {
            Log.e(
                "LoginService", "error code: ${e.errorCode}, " +
                        "error message: ${e.errorMessage}" + ", " +
                        " error detail; ${e.errorDetail}"
            )
            loginService.handQQResp()
        }
    }

}
