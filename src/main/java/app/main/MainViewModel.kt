/*
 * Drives a home screen's paged list and banner data. loadPage fetches a page from MainRepository
 * off the main thread, then, back on the main thread, updates the private banner list, the public
 * listItems list and the page counter, and reports progress through loadState and a summary
 * through uiState. pageNum is the shared cursor: refresh resets it to 1, each successful page that
 * carries list entries advances it, and loadNextPage requests whatever it currently holds.
 * loadBanner separately fetches update information into updateInfo.
 */
package app.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.state.ListStatus
import app.ui.loadmore.ErrorHandlingViewModel
import com.ralvovio.paperwalk.model.FootNoDataBean
import com.ralvovio.paperwalk.model.MainBean
import com.ralvovio.paperwalk.model.MainListBean
import com.ralvovio.paperwalk.model.MainListTitleBean
import com.ralvovio.paperwalk.model.MainTopBean
import com.ralvovio.paperwalk.model.ResultBean
import com.ralvovio.paperwalk.model.UpdateInfoBean
import com.ralvovio.paperwalk.model.parser.MainBeanAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(
    private val repository: MainRepository
) : ErrorHandlingViewModel() {

    /**
     * Summary posted after each successful fetch; isLastPage is null when the response carried no
     * bean or no lastPage value.
     */
    data class UiModel(
        private val isBannerSuccess: Boolean?,
        val isListSuccess: Boolean?,
        val isLastPage: Boolean?
    ) {
        override fun toString(): String {
            return "UiModel(isBannerSuccess=$isBannerSuccess, isListSuccess=$isListSuccess, isLastPage=$isLastPage)"
        }
    }

    val uiState = MutableLiveData<UiModel>()
    private val topBeans = mutableListOf<MainTopBean>()
    /**
     * Not observable itself; observers learn of changes through loadState and uiState, which are
     * always set after the list has been modified.
     */
    val listItems = mutableListOf<Any>()
    val updateInfo = MutableLiveData<UpdateInfoBean?>()
    private var pageNum = 1

    private val isFirstPage: Boolean
        get() = pageNum == 1

    /**
     * Lets a failed or empty first-page reload report COMPLETE and keep showing existing content
     * instead of switching to EMPTY or ERROR.
     */
    private val hasItems: Boolean
        get() = topBeans.size > 0 || listItems.size > 0

    /**
     * 列表加载状态
     */
    val loadState = MutableLiveData<ListStatus>()

    private fun postUiModel(
        isBannerSuccess: Boolean?,
        isListSuccess: Boolean?,
        isLastPage: Boolean?
    ) {
        uiState.value = UiModel(isBannerSuccess, isListSuccess, isLastPage)
    }

    fun refresh() {
        pageNum = 1
        loadPage(pageNum)
    }

    fun loadPage(page: Int) {
        // Launching on Main lets LiveData.value be assigned directly, since setValue must run on
        // the main thread; only the repository call moves to IO.
        viewModelScope.launch(Dispatchers.Main) {
            // The mode comes from pageNum, not from the page argument.
            if (isFirstPage) {
                loadState.value = ListStatus.REFRESH
            } else {
                loadState.value = ListStatus.LOAD_MORE
            }
            val response = withContext(Dispatchers.IO) {
                repository.fetchPage(page)
            }
            if (response is ResultBean.Success) {
                val bean = response.data
                // A null bean counts as having neither list nor banner entries.
                var hasMainList = !bean?.mainListBean.isNullOrEmpty()
                var hasBanner = !bean?.mainTopBean.isNullOrEmpty()
                if (!hasMainList && !hasBanner) {
                    if (isFirstPage) {
                        if (hasItems) {
                            loadState.value = ListStatus.COMPLETE
                        } else {
                            loadState.value = ListStatus.EMPTY
                        }
                    } else {
                        loadState.value = ListStatus.COMPLETE
                    }
                } else {
                    if (hasMainList) {
                        if (isFirstPage) {
                            // A first page rebuilds listItems in this order: the entries parsed
                            // from the JSON literal below, then a main_title header, then the
                            // fetched entries.
                            listItems.clear()
                            val mockDataJson =
                                "{\n" +
                                        "\t\"listData\": [{\n" +
                                        "\t\t\"type\": \"main_check\",\n" +
                                        "\t\t\"data\": {\n" +
                                        "\t\t\t\"title\": \"论文检测专家\",\n" +
                                        "\t\t\t\"jump\": \"ppw://jump/check?type=check&login=1\"\n" +
                                        "\t\t}\n" +
                                        "\t}, {\n" +
                                        "\t\t\"type\": \"main_cate\",\n" +
                                        "\t\t\"data\": {\n" +
                                        "\t\t\t\"itemList\": [{\n" +
                                        "\t\t\t\t\"title\": \"文本查重\",\n" +
                                        "\t\t\t\t\"subTitle\": \"输入文字查重\",\n" +
                                        "\t\t\t\t\"icon\": \"main_cate_text\",\n" +
                                        "\t\t\t\t\"jump\": \"ppw://jump/textcheck?login=1\"\n" +
                                        "\t\t\t}, {\n" +
                                        "\t\t\t\t\"title\": \"论文降重\",\n" +
                                        "\t\t\t\t\"subTitle\": \"AI智能降重\",\n" +
                                        "\t\t\t\t\"icon\": \"main_cate_reduce\",\n" +
                                        "\t\t\t\t\"jump\": \"ppw://jump/check?type=reduce&login=1\"\n" +
                                        "\t\t\t}]\n" +
                                        "\t\t}\n" +
                                        "\t}]\n" +
                                        "}"
                            //加入“推荐功能列表”
                            Moshi.Builder()
                                .add(MainBeanAdapter())
                                .add(KotlinJsonAdapterFactory())
                                .build()
                                .adapter(MainBean::class.java)
                                .fromJson(mockDataJson)?.mainListBean?.let { listItems.addAll(it) }

                            val popItem = MainListBean().apply {
                                type = "main_title"
                                mainListTitleBean = MainListTitleBean("必读攻略", "")
                            }
                            listItems.add(popItem)
                        }
                        // hasMainList being true means bean and its list are non-null, which these
                        // !! rely on. Example: a refresh returning 10 entries with lastPage true
                        // leaves the parsed entries, the header, the 10 entries and a
                        // FootNoDataBean footer, and pageNum becomes 2.
                        listItems.addAll(bean?.mainListBean!!)
                        // The cursor advances only when list entries arrived, so a banner-only
                        // response makes the next load ask for the same page again.
                        pageNum++
                        if (bean!!.lastPage == true) {
                            listItems.add(FootNoDataBean())
                        }
                    }
                    if (hasBanner) {
                        // Banners are replaced on every response that has them, not accumulated
                        // across pages.
                        topBeans.clear()
                        topBeans.addAll(bean?.mainTopBean!!)
                    }
                    loadState.value = ListStatus.COMPLETE
                }
                // uiState is posted only on success; failures are reported solely through
                // loadState.
                postUiModel(hasBanner, hasMainList, bean?.lastPage)
            } else {
                if (isFirstPage) {
                    if (hasItems) {
                        loadState.value = ListStatus.COMPLETE
                    } else {
                        loadState.value = ListStatus.ERROR
                    }
                } else {
                    // pageNum stays unchanged on failure, so loadNextPage retries the same page.
                    loadState.value = ListStatus.ERROR_MORE
                }
            }
        }
    }

    fun loadNextPage() {
        loadPage(pageNum)
    }

    /**
     * Fetches update information; a non-success result is ignored and leaves updateInfo as it was.
     */
    fun loadBanner() {
        viewModelScope.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) { repository.fetchUpdateInfo() }
            if (response is ResultBean.Success) {
                updateInfo.value = response.data
            }
        }
    }
}
