package ui.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.login.LoginRepository
import app.state.LoadState
import app.ui.loadmore.ErrorHandlingViewModel
import com.ralvovio.paperwalk.model.ResultBean
import com.ralvovio.paperwalk.service.AppService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Login by phone number and the code the server sends to it.
 */
class LoginViewModel : ErrorHandlingViewModel() {
    private val mLoginRepository = LoginRepository()
    private var phone = ""
    private var code = ""
    private var countdown: Job? = null

    val phoneValid = MutableLiveData(false)
    val loginEnabled = MutableLiveData(false)
    val countdownSeconds = MutableLiveData(0L)
    val countingDownLive = MutableLiveData(false)
    val loginState = MutableLiveData<LoadState>()
    val toastMessage = MutableLiveData<String>()

    fun onPhoneChanged(phone: String) {
        this.phone = phone
        updateStates()
    }

    fun onCodeChanged(code: String) {
        this.code = code
        updateStates()
    }

    private fun updateStates() {
        val valid = PHONE.matches(phone)
        phoneValid.value = valid && countdown?.isActive != true
        loginEnabled.value = valid && code.isNotEmpty()
    }

    /** Sends a code to the phone, then lets the user ask again after 60 seconds. */
    fun startCountdown() {
        countdown = viewModelScope.launch {
            phoneValid.value = false
            countingDownLive.value = true
            mLoginRepository.sendCode(phone)
            for (seconds in 60L downTo 1L) {
                countdownSeconds.value = seconds
                delay(1000)
            }
            countdownSeconds.value = 0L
            countingDownLive.value = false
            phoneValid.value = PHONE.matches(phone)
        }
    }

    fun login() {
        viewModelScope.launch {
            loginState.value = LoadState.LOADING
            val result = mLoginRepository.loginByPhone(phone, code)
            loginState.value = LoadState.COMPLETE
            when (result) {
                is ResultBean.Success -> AppService.getLoginService().loginresult(result.data!!)
                is ResultBean.Error -> toastMessage.value = result.exception?.message
            }
        }
    }

    companion object {
        private val PHONE = Regex("1\\d{10}")
    }
}
