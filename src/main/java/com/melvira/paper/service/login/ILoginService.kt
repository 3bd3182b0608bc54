/*
 * Declares the login provider contract: startLogin begins a login, handWxResp or handQQResp turn
 * SDK replies into respLiveData events, and loginresult completes the flow on loginFinishLiveData.
 */
package com.melvira.paper.service.login

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep
import androidx.lifecycle.LiveData

import com.alibaba.android.arouter.facade.template.IProvider
import com.melvira.paper.model.UserLoginInfo
import com.tencent.mm.opensdk.modelbase.BaseResp

import com.melvira.paper.login.event.LoginEvent

@Keep
interface ILoginService : IProvider {

    val loginFinishLiveData: LiveData<LoginEvent>

    val logoutFinishLiveData: LiveData<LoginEvent>

    val respLiveData: LiveData<LoginEvent>

    fun loginOut()

    fun isWXAppInstalled(): Boolean

    fun isLogin(): Boolean

    /**
     * code selects the channel: 1 for WeChat, 2 for QQ.
     */
    fun startLogin(code: Int, activity: Activity)

    fun isTencentAppInstalled(context: Context): Boolean

    fun handWxResp(resp: BaseResp)

    fun loginresult(userLoginInfo: UserLoginInfo)

    /**
     * A null response reports a cancelled or failed QQ login.
     */
    fun handQQResp(response: Any? = null)
}
