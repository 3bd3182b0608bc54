/*
 * Pages through the check list. refresh and loadNextPage fetch a page on the IO dispatcher through
 * CheckRepository, then, back on the main thread, merge its items into a shared list and publish a
 * ListStatus to states and a UiModel to uiModel. The pageNum field is shared by every call; it
 * holds the next page to request and decides whether a load counts as a refresh.
 */
package checklist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.state.ListStatus
import app.ui.loadmore.ErrorHandlingViewModel
import com.ralvovio.paperwalk.model.FootNoDataBean
import com.ralvovio.paperwalk.model.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CheckViewModel(private val repository: CheckRepository) : ErrorHandlingViewModel() {
    val states = MutableLiveData<ListStatus>()
    private val items = mutableListOf<Any>()

    /**
     * Advances only after a page that has items, so a failed or empty page is requested again on
     * the next call.
     */
    private var pageNum = 1

    data class UiModel(val isListSuccess: Boolean?, val isLastPage: Boolean?)

    val uiModel: MutableLiveData<UiModel> = MutableLiveData()

    fun getDataList(): List<Any> = items

    private fun hasData() = items.size > 0

    private fun isFirstPage() = pageNum == 1

    private fun postUiModel(isListSuccess: Boolean?, isLastPage: Boolean?) {
        uiModel.value = UiModel(isListSuccess, isLastPage)
    }

    fun refresh() {
        pageNum = 1
        loadPage(pageNum)
    }

    fun loadNextPage() {
        loadPage(pageNum)
    }

    fun loadPage(pageNum: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            if (isFirstPage()) {
                states.value = ListStatus.REFRESH
            } else {
                states.value = ListStatus.LOAD_MORE
            }
            val resultBean = withContext(Dispatchers.IO) {
                repository.fetchPage(pageNum)
            }
            if (resultBean is ResultBean.Success) {
                val data = resultBean.data
                val isHasData = data?.listBean?.isNotEmpty() ?: false
                if (isHasData) {
                    if (isFirstPage()) {
                        // Clearing waits until the new page has items, so a failed or empty
                        // refresh keeps the old rows and reports COMPLETE instead of EMPTY or
                        // ERROR.
                        items.clear()
                    }
                    items.addAll(data!!.listBean!!)
                    // For example, starting from 1, a refresh that returns ten items leaves ten
                    // rows and pageNum 2, so loadNextPage then asks for page 2 and reports
                    // LOAD_MORE.
                    this@CheckViewModel.pageNum++
                    states.value = ListStatus.COMPLETE
                    if (data.lastPage == true) {
                        // The footer marker goes after the last page's rows, so it ends the list.
                        items.add(FootNoDataBean())
                    }
                } else {
                    if (isFirstPage()) {
                        if (hasData()) {
                            states.value = ListStatus.COMPLETE
                        } else {
                            states.value = ListStatus.EMPTY
                        }
                    } else {
                        states.value = ListStatus.COMPLETE
                    }
                }
                // uiModel is posted only on success; failures are reported through states alone.
                postUiModel(isHasData, data?.lastPage)
            } else {
                if (isFirstPage()) {
                    if (hasData()) {
                        states.value = ListStatus.COMPLETE
                    } else {
                        states.value = ListStatus.ERROR
                    }
                } else {
                    states.value = ListStatus.ERROR_MORE
                }
            }
        }
    }
}
