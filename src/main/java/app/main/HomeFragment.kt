/*
 * Shows the paged home list. onViewReady connects a LoadMoreController to MainViewModel's refresh
 * and next-page calls and requests the banner. setupViews builds a MultiTypeAdapter over the view
 * model's listItems and picks a holder for each MainListBean by its type. observeData watches
 * uiState to redraw the list and toggle load-more, and watches updateInfo to show an update
 * dialog.
 */
package app.main

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import org.koin.androidx.viewmodel.ext.android.getViewModel
import multitype.MultiTypeAdapter
import holder.MultiTypeViewHolder
import holder.ExtraHolder
import app.ui.loadmore.LoadMoreController
import app.ui.loadmore.ViewModelFragment
import app.ui.main.CateHolder
import app.ui.main.EmptyHolder
import app.ui.main.IconHolder
import app.ui.main.LottieHolder
import app.ui.main.SecondIconHolder
import app.ui.main.TitleAuthorHolder
import app.ui.main.TitleHolder
import app.update.UpdateDialog
import app.update.UpdateDownloader
import app.util.UmLogger
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.MainListBean
import com.ralvovio.paperwalk.model.UpdateInfoBean
import kotlinx.android.synthetic.main.fm_list_refresh.*

class HomeFragment : ViewModelFragment<MainViewModel>() {

    // Created on first use, so every callback below shares one MainViewModel instance.
    private val mViewModel: MainViewModel by lazy {
        getViewModel<MainViewModel>()
    }

    // Stays null until setupViews builds it, so the safe calls in observeData do nothing before
    // then.
    private var adapter: MultiTypeAdapter? = null

    override fun getLayoutId(): Int = R.layout.fm_list_refresh

    override fun onViewReady() {
        // All views and listeners are set before initialize() is called. The refresh and load-more
        // callbacks only forward to the view model.
        LoadMoreController().apply {
            setRefreshLayout(refresh_layout)
            setEmptyView(empty_layout)
            setErrorView(error_layout)
            setRecyclerView(rv_list_home)
            setLoadStatus(this@HomeFragment, mViewModel.loadState)
            setRefreshListener(object : LoadMoreController.OnRefreshListener {
                override fun onRefresh() {
                    mViewModel.refresh()
                }
            })
            setLoadMoreListener(object : LoadMoreController.OnLoadMoreListener {
                override fun onLoadMore() {
                    mViewModel.loadNextPage()
                }
            })
            initialize()
        }
        // The banner is requested on its own, apart from the list paging that the controller
        // drives.
        mViewModel.loadBanner()
    }


    override fun setupViews() {
        val layoutManager = LinearLayoutManager(context)
        val recyclerView = rv_list_home
        recyclerView.layoutManager = layoutManager
        // Built directly on the view model's listItems, so after that list changes, the uiState
        // observer only needs to call notifyDataSetChanged.
        adapter = MultiTypeAdapter.Builder.from(mViewModel.listItems)
        .register(LottieHolder::class.java)
        .register(SecondIconHolder::class.java)
        .register(IconHolder::class.java)
        .register(TitleHolder::class.java)
            .register(CateHolder::class.java)
        .register(TitleAuthorHolder::class.java)
            .register(ExtraHolder::class.java)
            .register(EmptyHolder::class.java)
            .build()
        // Maps each MainListBean to a holder by its type. For example, "main_item_bigImg" and
        // "main_item_normal" both give TitleAuthorHolder, while a null, empty or unlisted type
        // falls through to EmptyHolder.
        adapter?.registerSelector(
                MainListBean::class.java,
                object :
                    MultiTypeAdapter.TypeSelector<MainListBean>() {
                    override fun select(data: MainListBean): Class<out MultiTypeViewHolder<*>?> {
                        // TextUtils.isEmpty is true for both null and "", so either one goes to
                        // EmptyHolder.
                        if (TextUtils.isEmpty(data.type)) {
                            return EmptyHolder::class.java
                        }
                        when (data.type) {
                            "main_item_normal", "main_item_bigImg" ->
                                return TitleAuthorHolder::class.java
                            "main_check" ->
                                return LottieHolder::class.java
                            "main_cate" ->
                                return CateHolder::class.java
                            "main_title" ->
                                return TitleHolder::class.java

                            else -> {}
                        }
                        return EmptyHolder::class.java

                    }
                })

        recyclerView.adapter = adapter

        // Records the "main_page_show" event each time setupViews runs.
        UmLogger.log("main_page_show")

    }

    override fun observeData() {
        mViewModel.uiState.observe(this, Observer { uiModel ->
            if (uiModel.isListSuccess == true) {
                adapter?.notifyDataSetChanged()
            }
            var refreshLayout = refresh_layout
            // The no-more-data flag is cleared on every emission. Load-more is then turned on only
            // when isLastPage is exactly false, so true or null turns it off.
            refreshLayout.setNoMoreData(false)
            refreshLayout.setEnableLoadMore(uiModel.isLastPage == false)
        })
        mViewModel.updateInfo.observe(this, Observer { updateInfoBean ->
            showUpdateDialog(updateInfoBean ?: return@Observer)
        })
    }

    private fun showUpdateDialog(updateInfoBean: UpdateInfoBean) {
        try {
            // Returns while the fragment has no context, before requireActivity, which would throw
            // IllegalStateException.
            if(null == context) return
            val updateDownloader =
                UpdateDownloader(requireActivity().application)
            val updateDialog = UpdateDialog(
                requireActivity(),
                object : UpdateDialog.UpdateActionListener {
                    override fun onUpdate(updateInfoBean: UpdateInfoBean) {
                        updateDownloader.install(updateInfoBean)
                    }

                    override fun onLater(updateInfoBean: UpdateInfoBean) {
                        updateDownloader.download(updateInfoBean)
                    }
                })
            // The dialog is already built, but it is shown only when both the APK URL and its MD5
            // are non-empty.
            if (TextUtils.isEmpty(updateInfoBean.apkUrl) ||
                TextUtils.isEmpty(updateInfoBean.apkMD5)) {
                return
            }
            updateDialog.setInfo(updateInfoBean)
            if (updateDialog.isShowing)
                return
            updateDialog.setCanceledOnTouchOutside(false)
            updateDialog.showDialog()
        } catch (e: Exception) {
            Log.e("update", e.message, e)
        }
    }
}
