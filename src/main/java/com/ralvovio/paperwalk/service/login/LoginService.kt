/*
 * Runs the WeChat and QQ login flow and keeps login state in preference-backed fields. init must
 * run first, because it creates the WeChat and Tencent clients that startLogin uses. Platform
 * replies enter through handWxResp or handQQResp and go out on respLiveData tagged with the
 * recorded login code. loginresult stores the final token and user id and emits success or failure
 * on the login-finish stream.
 */
package com.ralvovio.paperwalk.service.login

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import app.payment.CookieSync
import app.util.HeaderManager
import app.util.PreferenceDelegate
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.common.NonStickyLiveData
import com.ralvovio.paperwalk.model.UserLoginInfo
import com.ralvovio.paperwalk.service.tencent.ITencentService
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import model.ValueHolder
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import router.Router

@Route(path = "/service/loginservice", name = "登录服务")
class LoginService: ILoginService {
    /**
     * Login state hinges on this value: isLogin is true exactly when it is non-empty.
     */
    private var mUserPPu: String by PreferenceDelegate("user_ppu", "")
    private var mUserId: Long by PreferenceDelegate("user_id", 0L)

    private val _mLogoutFinishLiveData = NonStickyLiveData<ValueHolder>()
    private val _mLoginFinishLiveData = NonStickyLiveData<ValueHolder>()
    private val _mRespLiveData = NonStickyLiveData<ValueHolder>()

    override val loginFinishLiveData: LiveData<ValueHolder>
        get() = loginLiveData
    override val logoutFinishLiveData: LiveData<ValueHolder>
        get() = logoutLiveData
    override val respLiveData: LiveData<ValueHolder>
        get() = _mRespLiveData

    override val isLogin: Boolean
        get() = mUserPPu.isNotEmpty()

    override fun loginOut() {
        mUserPPu = ""
        mUserId = 0L
        _mLogoutFinishLiveData.value = ValueHolder()
    }

    override fun loginresult(loginInfo: UserLoginInfo) {
        // A null or empty ppu fails the login and leaves any stored ppu and user id unchanged.
        if(TextUtils.isEmpty(loginInfo.ppu)){
            _mLoginFinishLiveData.value = ValueHolder().apply {
                flag = false
            }
        }else{
            mUserPPu = loginInfo.ppu?:""
            mUserId = loginInfo.user?.userId?:0L
            // Headers and cookies are refreshed before the success event, so observers that react
            // to it already see the new values.
            syncCookieAndHeader()
            _mLoginFinishLiveData.value = ValueHolder().apply {
                flag = true
            }
        }
    }

    private fun syncCookieAndHeader() {
        HeaderManager.fillHeaders()
        CookieSync.syncCookies()
    }

    override fun init(context: Context) {
        // Both clients are lateinit; calling startLogin before init throws
        // UninitializedPropertyAccessException.
        iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true)
        iwxapi.registerApp(APP_ID)

        tencent = Tencent.createInstance(QQ_APP_ID, context)
    }

    @Deprecated(message = "隐私原因，不能使用", replaceWith = ReplaceWith("true"))
    override fun isTencentAppInstalled(context: Context): Boolean {
        // Always true regardless of what is installed; handleWechatLogin does its own WeChat
        // check.
        return true
    }

    @Deprecated(message = "隐私原因，不能使用", replaceWith = ReplaceWith("true"))
    override fun isWXAppInstalled(): Boolean {
        return true
    }

    override fun startLogin(code: Int, activity: Activity) {
        // The code is recorded before dispatch so later replies carry it; any code other than 1 or
        // 2 is stored but starts no login.
        mCode = code
        when (code) {
            TYPE_WX -> handleWechatLogin()
            TYPE_QQ -> handleQQLogin(activity)
        }
    }

    private fun handleWechatLogin() {
        // A missing WeChat app fails on the login-finish stream directly, with no event on
        // respLiveData.
        if (!iwxapi.isWXAppInstalled) {
            _mLoginFinishLiveData.value = ValueHolder().apply {
                flag = false
            }
            return
        }

        val req = SendAuth.Req()
        req.scope = SCOPE
        req.state = STATE
        // The reply is the SendAuth.Resp that handWxResp accepts; its code becomes the event text.
        iwxapi.sendReq(req)
    }


    private fun handleQQLogin(activity: Activity) {
        // The listener comes from ITencentService, whose callbacks route QQ results back to
        // handQQResp.
        mIUiListener = Router.getService(ITencentService::class.java).getIUiListener()

        if (!tencent.isSessionValid()) {
            tencent.login(activity, "get_user_info", mIUiListener)
        } else {
            // With a valid session no login is started and no event is emitted, only this log
            // line.
            Log.e(TAG, "已登录QQ")
        }
    }

    private val logoutLiveData: LiveData<ValueHolder> get() = _mLogoutFinishLiveData

    private val loginLiveData: LiveData<ValueHolder> get() = _mLoginFinishLiveData

    override fun handWxResp(baseResp: BaseResp) {
        // ERR_OK means success. postValue may be called from any thread, unlike handQQResp,
        // which sets value and must run on the main thread.
        val flag = baseResp.errCode == BaseResp.ErrCode.ERR_OK
        // Only WeChat's answer to the SendAuth request is a login response.
        val text =  (baseResp as? SendAuth.Resp ?: return).code
        _mRespLiveData.postValue(ValueHolder().apply {
            this.number = mCode
            this.flag = flag
            this.text = text
        })
    }

    override fun handQQResp(obj: Any?) {
        val flag = obj != null
        // Cancel and error pass null, giving flag false and text null; onComplete passes the
        // response object, giving flag true and its toString as text.
        val text = obj?.toString()
        _mRespLiveData.value = ValueHolder().apply {
            this.number = mCode
            this.flag = flag
            this.text = text
        }
    }

    private var mIUiListener: IUiListener? = null
    private lateinit var iwxapi: IWXAPI
    private lateinit var tencent: Tencent
    private var mCode: Int? = null
    companion object {
        private const val TYPE_WX = 1
        private const val TYPE_QQ = 2

        private const val APP_ID = "YOUR_WX_APP_ID"
        private const val QQ_APP_ID = "YOUR_QQ_APP_ID"
        private const val SCOPE = "snsapi_userinfo"
        private const val STATE = "xsb_wechat_login"
        private const val TAG = "LoginService"
    }
}
