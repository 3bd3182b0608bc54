package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.state.LoadState
import app.ui.loadmore.ErrorHandlingViewModel
import com.ralvovio.paperwalk.model.ResultBean
import subsetting.SubSettingsRepository

/**
 * Unregisters the logged-in account at the server.
 */
class SubSettingsViewModel(private val repository: SubSettingsRepository) : ErrorHandlingViewModel() {
    private val unregisterState = MutableLiveData<LoadState>()

    fun unregisterState(): LiveData<LoadState> = unregisterState

    fun errorMessage(): LiveData<String> = messages

    fun unregister() {
        runSafely {
            unregisterState.value = LoadState.LOADING
            val result = repository.invalidateAccount()
            if (result is ResultBean.Error) messages.value = result.toString()
            unregisterState.value = if (result is ResultBean.Success) LoadState.COMPLETE else LoadState.ERROR
        }
    }
}
