/*
 * Declares the login contract exposed as an ARouter IProvider: callers start a WeChat or QQ login,
 * platform replies come back through the hand methods, and outcomes reach observers through three
 * LiveData streams.
 */
package com.ralvovio.paperwalk.service.login

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import com.alibaba.android.arouter.facade.template.IProvider
import com.ralvovio.paperwalk.model.UserLoginInfo
import com.tencent.mm.opensdk.modelbase.BaseResp
import model.ValueHolder

@Keep
interface ILoginService : IProvider {
    val loginFinishLiveData: LiveData<ValueHolder>

    val logoutFinishLiveData: LiveData<ValueHolder>

    /**
     * In LoginService, carries platform replies from handWxResp and handQQResp, tagged with the
     * code given to startLogin.
     */
    val respLiveData: LiveData<ValueHolder>

    fun loginOut()

    /**
     * A null argument means no payload; LoginService reports it as a failed reply.
     */
    fun handQQResp(obj: Any? = null)

    /**
     * 是否登录
     *
     * @return true表示已登录 false表示未登录
     */
    val isLogin: Boolean

    /**
     * 是否已安装微信或手机QQ
     *
     * @param context 上下文
     * @return true表示已安装，false表示未安装
     */
    fun isTencentAppInstalled(context: Context): Boolean

    /**
     * 是否已安装微信
     *
     * @return true表示已安装
     */
    fun isWXAppInstalled(): Boolean

    /**
     * 执行登录
     *
     * @param code 1表示微信 2表示QQ
     * @param activity Activity
     */
    fun startLogin(code: Int, activity: Activity)

    fun handWxResp(baseResp: BaseResp)

    fun loginresult(loginInfo: UserLoginInfo)
}
