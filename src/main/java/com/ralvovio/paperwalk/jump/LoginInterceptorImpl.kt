package com.ralvovio.paperwalk.jump

import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperwalk.service.AppService
import com.ralvovio.paperwalk.service.login.ILoginService

@Interceptor(name = "login",priority = 8)
class LoginInterceptorImpl : IInterceptor {
    /**
     * Resolved once, when the interceptor instance is created.
     */
    var loginService: ILoginService? = AppService.getLoginService()

    override fun init(context: Context?) {
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {

        //拦截部分 路由（是否登录）
        val needLogin = postcard?.getExtras()?.getString("login")
        val isLogin = loginService?.isLogin
        Log.d(
            "LoginInterceptorImpl",
            " needLogin： ${needLogin}，isLogin：${isLogin}"
        )
        // Blocks only when the "login" extra is exactly "1" and isLogin is false. A missing
        // service gives null, so the route continues.
        if ("1" == needLogin && isLogin == false) {
            // Opens login instead (past the interceptors: the extras keep login=1), which goes on
            // to this route once the user has logged in.
            ARouter.getInstance().build("/jump/login").greenChannel().with(postcard?.extras)
                .withString("PATH_ACTIVITY_KEY", postcard?.path).navigation()
            callback?.onInterrupt(null)

        } else {
            callback?.onContinue(postcard)
        }

    }


}
