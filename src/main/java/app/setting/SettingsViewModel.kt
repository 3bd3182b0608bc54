/*
 * Loads PersonInfo through SettingsRepository and exposes it as read-only LiveData. Every refresh
 * publishes a value: the fetched data on success, or fallback data on any other result.
 */
package app.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralvovio.paperwalk.model.PersonInfo
import com.ralvovio.paperwalk.model.ResultBean
import com.ralvovio.paperwalk.model.ServiceDetail
import com.ralvovio.paperwalk.model.SettingsDataDetail
import com.ralvovio.paperwalk.model.UserInfo
import app.ui.loadmore.ErrorHandlingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsViewModel(private val repository: SettingsRepository) : ErrorHandlingViewModel() {
    private val personInfoLiveData = MutableLiveData<PersonInfo>()
    val personInfo: LiveData<PersonInfo> get() = personInfoLiveData

    fun refresh() {
        // Runs on the main dispatcher so value can be set directly. Each call starts a separate
        // coroutine in viewModelScope, and overlapping calls publish in the order they finish.
        viewModelScope.launch(Dispatchers.Main) {
            when (val ret = repository.fetchPersonInfo()) {
                is ResultBean.Success -> {
                    personInfoLiveData.value = ret.data
                }

                else -> {
                    // Fallback: empty lists and a placeholder UserInfo, so observers still redraw.
                    // The empty service list makes the fragment keep its current service rows.
                    val serviceData = mutableListOf<ServiceDetail>()
                    val userInfo = UserInfo("", "", 1, expTime = 0L, vipJump = "")
                    val settingsData = mutableListOf<SettingsDataDetail>()

                    personInfoLiveData.value = PersonInfo(
                        serviceData,
                        userInfo,
                        settingsData
                    )
                }
            }
        }
    }
}
