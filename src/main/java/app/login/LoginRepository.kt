/*
 * Wraps the login-related PaperApi calls: sending a verification code, phone login and two
 * third-party logins. Each login method hands a request lambda and an error message to the
 * inherited safeApiCall. The lambda passes the raw response to executeResponse to get a
 * ResultBean<UserLoginInfo>.
 */
package app.login

import app.network.PaperApi
import com.ralvovio.paperwalk.model.ResultBean
import com.ralvovio.paperwalk.model.UserLoginInfo
import download.NetworkCaller

class LoginRepository : NetworkCaller() {

    suspend fun sendCode(phone: String) {
        try {
            PaperApi.apiService.sendVerificationCode(phone)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun loginByPhone(phone: String, validCode: String): ResultBean<UserLoginInfo> {
        // Passes an empty error message, unlike the other two login methods.
        return safeApiCall(call = {
            val response = PaperApi.apiService.loginByPhone("mobile", phone, validCode)
            executeResponse(response)
        },"")
    }


    suspend fun loginByAccessToken(accessToken: String, openId: String): ResultBean<UserLoginInfo> {
        return safeApiCall(
            call = { requestOpenIdLogin(accessToken, openId)},
            errorMessage = "网络错误"
        )
    }

    /**
     * 授权码登录
     */
    suspend fun loginByWechatCode(code: String): ResultBean<UserLoginInfo> {
        return safeApiCall(
            call = {requestAuthLogin(code)},
            errorMessage = "网络错误"
        )
    }

    /**
     * 发起授权码登录请求
     */
    suspend fun requestAuthLogin(code: String): ResultBean<UserLoginInfo>{
        // Public and unwrapped, so direct callers bypass safeApiCall's handling.
        val response = PaperApi.apiService.loginByCode("FOQSDJ01DZ",code)
        return executeResponse(response)
    }

    /**
     * 发起openID登录请求
     */
    suspend fun requestOpenIdLogin(accessToken: String, openId: String):  ResultBean<UserLoginInfo>{
        val response = PaperApi.apiService.loginWithOAuth("46QFADQSSY", accessToken, openId)
        return executeResponse(response)
    }
}
