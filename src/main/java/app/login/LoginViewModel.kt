/*
 * Runs the login screen's two sign-in paths. Each public method launches on viewModelScope, shows
 * progress through uiState, calls LoginRepository on the IO dispatcher, hides progress and passes
 * the outcome to AppService.getLoginService().loginresult. loginWithQq first parses a JSON string
 * into QQLoginResp and passes its token and openid on, while loginWithCode passes its code through
 * unchanged. An Error result is reported as a UserLoginInfo whose three fields are null, not as an
 * exception. uiState holds only the progress flag.
 */
package app.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralvovio.paperwalk.model.QQLoginResp
import com.ralvovio.paperwalk.model.ResultBean
import com.ralvovio.paperwalk.model.UserLoginInfo
import com.ralvovio.paperwalk.service.AppService
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.loadmore.ErrorHandlingViewModel

class LoginViewModel : ErrorHandlingViewModel() {

    private val _uiState = MutableLiveData<LoginUiModel>()
    val uiState: LiveData<LoginUiModel>
        get() = _uiState

    /**
     * Created on first use, which happens inside the IO block of whichever login call runs first.
     */
    private val mLoginRepository: LoginRepository by lazy {
        LoginRepository()
    }

    /**
     * Show or hide the progress bar.
     */
    private fun setProgressVisible(showProgress: Boolean) {
        // Each call replaces the whole state object; setting value is allowed here because
        // viewModelScope runs on the main thread outside the withContext blocks.
        _uiState.value = LoginUiModel(showProgress)
    }

    /**
     * Hide the progress.
     */
    private fun hideProgress() {
        setProgressVisible(false)
    }


    /**
     * Show the progress.
     */
    private fun showProgress() {
        setProgressVisible(true)

    }

    fun loginWithQq(qqResponse: String) {
        viewModelScope.launch {
            showProgress()
            val responseData = withContext(Dispatchers.IO) {
                // KotlinJsonAdapterFactory lets Moshi map JSON fields onto the Kotlin class by
                // reflection; the Moshi instance is built again on each call.
                val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                val adapter =
                    moshi.adapter(QQLoginResp::class.java)
                // A malformed or null answer is a failed login, as a refused one is.
                val resp =
                    runCatching { adapter.fromJson(qqResponse) }.getOrNull()
                        ?: return@withContext ResultBean.Error(null)
                // A missing token or openid is sent as an empty string instead of ending the login
                // here.
                mLoginRepository.loginByAccessToken(
                    resp.accessToken.orEmpty(),
                    resp.openid.orEmpty()
                )
            }
            // Progress is hidden before the branch, so it goes away on both Success and Error.
            hideProgress()
            when (responseData) {
                is ResultBean.Success -> {
                    // A Success is expected to carry data; a null value would throw a
                    // NullPointerException inside the coroutine.
                    AppService.getLoginService().loginresult(
                        responseData.data!!
                    )
                }
                is ResultBean.Error -> {
                    responseData.exception?.message
                    // The login service must treat a UserLoginInfo with all fields null as a
                    // failed login.
                    AppService.getLoginService().loginresult(
                        UserLoginInfo(
                            null,
                            null,
                            null
                        )
                    )
                }
            }
        }
    }

    fun loginWithCode(code: String) {
        viewModelScope.launch {
            showProgress()
            val responseData = withContext(Dispatchers.IO) {
                mLoginRepository.loginByWechatCode(
                    code
                )
            }
            hideProgress()
            when (responseData) {
                is ResultBean.Success -> {
                    AppService.getLoginService().loginresult(
                        responseData.data!!
                    )
                }
                is ResultBean.Error -> {
                    responseData.exception?.message
                    AppService.getLoginService().loginresult(
                        UserLoginInfo(
                            null,
                            null,
                            null
                        )
                    )
                }
            }
        }
    }

    /**
     * Data class that captures the UI state of the login screen
     */
    data class LoginUiModel(
            val showProgress: Boolean
    )
}
