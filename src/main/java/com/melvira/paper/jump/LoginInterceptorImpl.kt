/*
 * Gates ARouter navigation on login: a route whose extras set login to "1" is interrupted while
 * the login service reports the user logged out, and every other route continues.
 */
package com.melvira.paper.jump

import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.melvira.paper.service.AppService
import com.melvira.paper.service.login.ILoginService

@Interceptor(name = "login", priority = 8)
class LoginInterceptorImpl : IInterceptor {

    var loginService: ILoginService? = AppService.loginService()

    override fun init(context: Context?) {

    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        val needLogin = postcard?.extras?.getString("login")
        val isLogin = loginService?.isLogin()
        Log.d("LoginInterceptorImpl", " needLogin： $needLogin，isLogin：$isLogin")
        // A null loginService leaves isLogin null, which is not false, so navigation continues; a
        // missing or other login extra also continues.
        if ("1" == needLogin && isLogin == false) {
            callback?.onInterrupt(null)
        } else {
            callback?.onContinue(postcard)
        }
    }
}
