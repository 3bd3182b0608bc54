/*
 * Keeps a growing list of loaded items and a page counter, fetching pages from the repository and
 * reporting progress through loadState and uiModel. Each non-empty page is appended and advances
 * page, so reload retries the page that last failed. Whether a load counts as the first page is
 * judged from page, not from the pageNum argument.
 */
package app.paging

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.state.ListStatus
import app.ui.loadmore.ErrorHandlingViewModel
import com.ralvovio.paperwalk.model.FootNoDataBean
import com.ralvovio.paperwalk.model.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PagingViewModel(val repository: PageRepository) :
    ErrorHandlingViewModel() {
    val loadState: MutableLiveData<ListStatus> = MutableLiveData()
    val items: MutableList<Any> = mutableListOf()
    /**
     * Number of the next page to load; it starts at 1 and rises by one per non-empty page, so
     * after pages 1 and 2 it is 3.
     */
    var page: Int = 1
    val uiModel: MutableLiveData<UiModel> = MutableLiveData<UiModel>()
    val dialogModel: MutableLiveData<UiDialogModel> = MutableLiveData()
    private fun isFirstPage(): Boolean {
        return page == 1
    }

    fun hasItems() = items.size > 0

    fun postUiModel(isListSuccess: Boolean?, isLastPage: Boolean?) {
        uiModel.value = UiModel(isListSuccess, isLastPage)
    }

    fun refresh() {
        page = 1
        loadPage(1)
    }

    fun loadPage(pageNum: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            if (isFirstPage()) loadState.value = ListStatus.REFRESH else loadState.value =
                ListStatus.LOAD_MORE
            // The fetch runs on the IO dispatcher, and the result returns to the main dispatcher,
            // where the items list and the LiveData values are written.
            val response = withContext(Dispatchers.IO) {
                repository.fetchPage(pageNum)
            }
            when (response) {
                is ResultBean.Success -> {
                    val result = response.data
                    //是否有数据
                    val hasList: Boolean = !result?.listBean.isNullOrEmpty()
                    //显示数据
                    if (hasList) {
                        if (isFirstPage()) {
                            // Old items are cleared only once a refresh returns data, so a failed
                            // or empty refresh leaves the previous list in place.
                            items.clear()
                        }
                        items.addAll(result!!.listBean!!)
                        page += 1
                        loadState.value = ListStatus.COMPLETE
                        if (result.lastPage == true) {
                            // On the last page a FootNoDataBean is appended after the loaded items
                            // as the final list entry.
                            items.add(FootNoDataBean())
                        }
                    } else {
                        if (isFirstPage()) {
                            if (hasItems()) {//刷新时没有数据但是有老数据
                                loadState.value = ListStatus.COMPLETE
                            } else {//初次进入，什么也没返回
                                loadState.value = ListStatus.EMPTY
                            }
                        } else {//中间页，没有数据，结束
                            loadState.value = ListStatus.COMPLETE
                        }
                    }
                    //判断是否有数据，update uiModel
                    postUiModel(hasList, result?.lastPage)
                }

                else -> {
                    if (isFirstPage()) {//第一页
                        if (hasItems()) {//刷新时没有数据但是有老数据
                            loadState.value = ListStatus.COMPLETE
                        } else {//初次进入
                            loadState.value = ListStatus.ERROR
                        }
                    } else {//中间页面错误
                        // A later page failed and page was not advanced, so reload asks for the
                        // same page again.
                        loadState.value = ListStatus.ERROR_MORE
                    }
                }
            }
        }
    }

    data class UiModel(val isListSuccess: Boolean?, val isLastPage: Boolean?)
    data class UiDialogModel(
        var isShowLoading: Boolean? = null,
        var isSuccess: Boolean? = null,
        var toastMsg: String? = null
    )

    fun reload() {
        loadPage(page)
    }
}
