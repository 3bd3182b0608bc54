/*
 * Loads a paged report list for one type and accumulates the rows in items, reporting each phase
 * through loadState. setType must be called before any load, since reading mType before then
 * throws. page holds the next page to request: refresh resets it to 1, and each successful page
 * that is not the last increments it, so reload repeats the page that last failed.
 */
package report.viewmodel

import androidx.lifecycle.MutableLiveData
import app.state.ListStatus
import app.ui.loadmore.ErrorHandlingViewModel
import com.ralvovio.paperwalk.model.FootNoDataBean
import com.ralvovio.paperwalk.model.ReportBean
import com.ralvovio.paperwalk.model.ReportListBean
import com.ralvovio.paperwalk.model.ResultBean

class ReportListViewModel(private val repository: ReportRepository) : ErrorHandlingViewModel() {


    private lateinit var mType: String
    /**
     * Loading State
     */
    val loadState = MutableLiveData<ListStatus>()
    val items = mutableListOf<Any>()
    /**
     * For example, after refresh loads page 1 and more pages remain, page becomes 2, and reload
     * fetches page 2.
     */
    private var page = 1



    fun refresh() {
        page = 1
        loadPage(page)
    }

    fun loadPage(pageNum: Int) {
        runSafely {
            // The first-page check reads the field page, not pageNum, so refresh or load-more
            // status follows the field.
            if (isFirstPage()) {
                loadState.value = ListStatus.REFRESH
            } else {
                loadState.value = ListStatus.LOAD_MORE
            }
            val res = repository.fetchReportList(pageNum, mType)
            if (res is ResultBean.Success) {
                if (isFirstPage())
                    items.clear()

                res.data?.listBean?.let { items.addAll(it) }

                if (items.isNullOrEmpty() && isFirstPage()) {
                    loadState.value = ListStatus.EMPTY
                } else {
                    // On the last page a FootNoDataBean footer row is appended and page stays
                    // unchanged; both branches then fall through to COMPLETE, which replaces
                    // NO_MORE as the value.
                    if (res.data?.lastPage == true) {
                        loadState.value = ListStatus.NO_MORE
                        items.add(FootNoDataBean())
                    } else page++

                        loadState.value = ListStatus.COMPLETE

                }
            } else if (isFirstPage()) {
                loadState.value = ListStatus.ERROR
            } else {
                loadState.value = ListStatus.ERROR_MORE
            }

        }

    }

    fun reload() {
        loadPage(page)
    }

    fun setType(type: String) {
        mType = type
    }

    fun isFirstPage(): Boolean {
        return page == 1
    }

    /**
     * Resets to an empty first page, so the next reload requests page 1 again.
     */
    fun clearAndFail() {
        page = 1
        items.clear()
        loadState.value = ListStatus.ERROR
    }


}
