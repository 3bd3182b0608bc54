/*
 * Holds shared handles to the login and Tencent providers, each looked up through ARouter once,
 * when the companion object is first touched.
 */
package com.melvira.paper.service

import androidx.annotation.Keep

import com.melvira.paper.service.login.ILoginService
import com.melvira.paper.service.tencent.ITencentService

import com.alibaba.android.arouter.launcher.ARouter

@Keep
class AppService {

    companion object {

        @Keep
        val LoginService = ARouter.getInstance().navigation(ILoginService::class.java)

        @Keep
        val TencentService = ARouter.getInstance().navigation(ITencentService::class.java)
    }

}
