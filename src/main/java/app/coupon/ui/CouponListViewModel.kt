/*
 * Drives a paged coupon list. refresh restarts at page 1, and reloadCurrentPage requests the page
 * after the last one that returned data. loadPage fetches on the IO dispatcher, then on the main
 * thread appends items, advances pageNum and publishes loadState and listState.
 */
package app.coupon.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.state.ListStatus
import app.ui.loadmore.ErrorHandlingViewModel
import com.ralvovio.paperwalk.model.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Paged coupon list state: loads pages from the repository and publishes the list status.
 */
class CouponListViewModel(private val repository: CouponRepository) : ErrorHandlingViewModel() {

    val loadState = MutableLiveData<ListStatus>()
    val coupons: MutableList<Any> = mutableListOf()

    /**
     * Advances only after a non-empty page, so isFirstPage stays true until page 1 returns data.
     */
    private var pageNum = 1

    val listState = MutableLiveData<UiModel>()
    val dialogState = MutableLiveData<UiDialogModel>()

    fun refresh() {
        pageNum = 1
        loadPage(pageNum)
    }

    fun reloadCurrentPage() {
        loadPage(pageNum)
    }

    private fun loadPage(requestPageNum: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            // The status is set before fetching. Page 1 shows REFRESH, and later pages show
            // LOAD_MORE.
            loadState.value = if (isFirstPage()) ListStatus.REFRESH else ListStatus.LOAD_MORE
            val bean = withContext(Dispatchers.IO) { repository.fetchPage(requestPageNum) }
            // A refresh since this request reset the page: its late answer is dropped.
            if (requestPageNum != pageNum) return@launch
            if (bean is ResultBean.Success) {
                val data = bean.data
                // A null data or an empty listBean means no data. For example, an empty page 3
                // keeps pageNum at 3 and reports COMPLETE.
                val isListSuccess = data?.listBean?.isNotEmpty() == true
                if (isListSuccess) {
                    // The list is cleared only once page 1 returns items, so an empty or failed
                    // refresh keeps old items shown.
                    if (isFirstPage()) coupons.clear()
                    coupons.addAll(data?.listBean!!)
                    pageNum++
                    loadState.value = ListStatus.COMPLETE
                } else if (isFirstPage()) {
                    loadState.value = if (hasCoupons()) ListStatus.COMPLETE else ListStatus.EMPTY
                } else {
                    loadState.value = ListStatus.COMPLETE
                }
                postListState(isListSuccess, data?.lastPage)
            } else if (isFirstPage()) {
                loadState.value = if (hasCoupons()) ListStatus.COMPLETE else ListStatus.ERROR
            } else {
                // pageNum is unchanged, so reloadCurrentPage retries this same page.
                loadState.value = ListStatus.ERROR_MORE
            }
        }
    }

    private fun postListState(isListSuccess: Boolean?, isLastPage: Boolean?) {
        listState.value = UiModel(isListSuccess, isLastPage)
    }

    private fun isFirstPage(): Boolean = pageNum == 1

    private fun hasCoupons(): Boolean = coupons.size > 0

    data class UiModel(val isListSuccess: Boolean?, val isLastPage: Boolean?)

    data class UiDialogModel(
        var isShowLoading: Boolean? = null,
        var isSuccess: Boolean? = null,
        var toastMsg: String? = null
    )
}
