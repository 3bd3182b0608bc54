/*
 * Submits feedback and exposes two read-only LiveData values: the load state and the outcome.
 */
package feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.state.LoadState
import app.ui.loadmore.ErrorHandlingViewModel
import com.ralvovio.paperwalk.model.ResultBean

class FeedbackViewModel(private val repository: FeedRepository) : ErrorHandlingViewModel() {
    private val submitResult = MutableLiveData<Boolean>()
    private val loadState = MutableLiveData<LoadState>()

    fun getSubmitResult(): LiveData<Boolean> = submitResult

    fun getLoadState(): LiveData<LoadState> = loadState

    fun submitFeedback(content: String, contact: String) {
        runSafely {
            loadState.value = LoadState.LOADING
            val result = repository.submitFeedback(content, contact)
            // COMPLETE is posted whether or not the submit worked; the outcome is only in
            // submitResult, which is true for a Success and false otherwise.
            loadState.value = LoadState.COMPLETE
            submitResult.value = result is ResultBean.Success
        }
    }
}
