/*
 * Runs WeChat and QQ login and keeps the signed-in state in delegated properties. startLogin
 * records the channel and hands off to the chosen SDK. SDK replies become respLiveData events
 * tagged with that channel. loginresult stores the returned ppu and user id, syncs cookies and
 * headers, saves a cache entry and reports on loginFinishLiveData, and loginOut undoes this and
 * reports on logoutFinishLiveData. init must run before any SDK-backed method, because the
 * lateinit handles are set only there.
 */
package com.melvira.paper.service.login

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.LiveData

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvira.paper.App
import com.melvira.paper.common.NonStickyLiveData
import com.melvira.paper.model.UserLoginInfo
import com.melvira.paper.service.tencent.ITencentService
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

import com.melvira.paper.util.BooleanPreference
import com.melvira.paper.util.CookieSync
import com.melvira.paper.cache.CacheUtil
import com.melvira.paper.login.event.LoginEvent
import com.melvira.paper.network.request.header.HeaderSync

@Route(path = "/service/loginservice", name = "登录服务")
class LoginService : ILoginService {

    private val _mLogoutFinishLiveData = NonStickyLiveData<LoginEvent>()
    private val _mLoginFinishLiveData = NonStickyLiveData<LoginEvent>()

    private val _mRespLiveData = NonStickyLiveData<LoginEvent>()

    override val loginFinishLiveData: LiveData<LoginEvent>
        get() = loginLiveData

    override val logoutFinishLiveData: LiveData<LoginEvent>
        get() = logoutLiveData

    override val respLiveData: LiveData<LoginEvent>
        get() = _mRespLiveData

    /**
     * isLogin depends only on mUserPPu being non-empty, and loginOut resets both values to their
     * defaults.
     */
    private var mUserPPu: String by BooleanPreference("user_ppu", "")
    private var mUserId: Long by BooleanPreference("user_id", 0L)

    private var mQQLoginListener: IUiListener? = null

    private val loginLiveData: LiveData<LoginEvent>
        get() {
            return _mLoginFinishLiveData
        }

    private val logoutLiveData: LiveData<LoginEvent>
        get() {
            return _mLogoutFinishLiveData
        }


    /**
     * Holds the last channel passed to startLogin and is copied as type into every response event;
     * it stays null until the first startLogin.
     */
    private var mCode: Int? = null

    private lateinit var tencent: Tencent
    private lateinit var iwxapi: IWXAPI

    override fun init(context: Context) {
        iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true)
        iwxapi.registerApp("YOUR_WX_APP_ID")
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context)
    }

    override fun isWXAppInstalled(): Boolean {
        return iwxapi.isWXAppInstalled
    }

    override fun isLogin(): Boolean {
        return mUserPPu.isNotEmpty()
    }

    override fun loginOut() {
        // The cache entry is removed under the current id before mUserId is zeroed; reversing the
        // order would target key "0" instead of, for example, "42".
        CacheUtil.remove(App.instance, mUserId.toString())
        mUserPPu = ""
        mUserId = 0
        _mLogoutFinishLiveData.value = LoginEvent()
    }

    /**
     * Codes other than 1 and 2 still overwrite mCode but start nothing.
     */
    override fun startLogin(code: Int, activity: Activity) {
        mCode = code
        // 1: WeChat, 2: QQ
        when (code) {
            1 -> {
                handleWechatLogin()
            }
            2 -> {
                handleQQLogin(activity)
            }
        }
    }

    private fun handleQQLogin(activity: Activity) {
        mQQLoginListener =
            ARouter.getInstance().navigation(ITencentService::class.java).getQQLoginListener()
        // With a valid session no login is started and no event is emitted, so observers get no
        // answer.
        if (!tencent.isSessionValid) {
            tencent.login(activity, "get_user_info", mQQLoginListener)
        } else {
            Log.e("LoginService", "已登录QQ")
        }
    }

    private fun handleWechatLogin() {
        // A missing WeChat app fails at once on loginFinishLiveData rather than on respLiveData.
        if (!iwxapi.isWXAppInstalled) {
            _mLoginFinishLiveData.value = LoginEvent().apply { isSuccess = false }
            return
        }
        SendAuth.Req().also {
            it.scope = "snsapi_userinfo"
            it.state = "xsb_wechat_login"
        }.run {
            // sendReq only dispatches the request, so this method reports nothing on success.
            iwxapi.sendReq(this)
        }
    }

    override fun isTencentAppInstalled(context: Context): Boolean {
        return tencent.isQQInstalled(context)
    }

    override fun handWxResp(resp: BaseResp) {
        // resp must be a SendAuth.Resp or the cast throws; any errCode other than 0 marks failure,
        // and postValue lets this run off the main thread.
        val ok = resp.errCode == 0
        _mRespLiveData.postValue(LoginEvent().apply {
            data = (resp as SendAuth.Resp).code
            type = mCode
            isSuccess = ok
        })
    }

    override fun loginresult(userLoginInfo: UserLoginInfo) {
        if (TextUtils.isEmpty(userLoginInfo.ppu)) {
            _mLoginFinishLiveData.value = LoginEvent().apply { isSuccess = false }
            return
        }
        mUserPPu = userLoginInfo.ppu.orEmpty()
        // A missing user yields id 0, so the cache entry is saved under "0".
        mUserId = userLoginInfo.user?.userId ?: 0
        // The ppu and id are stored first, and the success event is sent only after syncing and
        // caching.
        syncCookieAndHeader()
        CacheUtil.save(App.instance, mUserId.toString())
        _mLoginFinishLiveData.value = LoginEvent().apply { isSuccess = true }
    }

    override fun handQQResp(response: Any?) {
        // Set directly, so this must run on the main thread; a null response, from cancel or error,
        // marks failure.
        _mRespLiveData.value = LoginEvent().apply {
            data = response?.toString()
            type = mCode
            isSuccess = response != null
        }
    }

    private fun syncCookieAndHeader() {
        CookieSync.sync()
        HeaderSync.sync()
    }

}
