/*
 * Wires a RecyclerView, a refresh layout and optional empty and error views to a LiveData of
 * ListStatus. The setters only store references and return the controller for chaining.
 * initialize() must follow them, because it hides the views, registers the layout and click
 * listeners, starts observing the status and may trigger the first refresh. After that,
 * LoadStatusObserver maps each status to view visibility and to the finishRefresh/finishLoadMore
 * calls that end the layout's animations. Tapping the empty or error view retries through
 * autoRefresh().
 */
package app.ui.loadmore

import android.view.View
import android.view.View.GONE
import android.view.View.OnClickListener
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.paperwalk.R
import app.state.ListStatus
import app.util.ResourceHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener as OnLayoutLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener as OnLayoutRefreshListener

/**
 * Every collaborator is optional. A null field makes the matching ?. call a no-op, so a screen
 * without an error view still works.
 */
class LoadMoreController {

    private var recyclerView: RecyclerView? = null

    private var refreshLayout: RefreshLayout? = null

    /**
     * 数据加载和错误监听
     */
    private var loadStatus: LiveData<ListStatus>? = null
    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * 空数据和加载错误UI
     */
    private var emptyView: ViewGroup? = null

    private var errorView: ViewGroup? = null

    /**
     * 分页加载和刷新监听
     */
    private var loadMoreListener: OnLoadMoreListener? = null

    private var refreshListener: OnRefreshListener? = null

    /**
     * 自动加载首页数据控制
     */
    private var autoLoadFirst = true

    /**
     * Reads the fields when called, so the setters must come first. Each call registers a further
     * LoadStatusObserver on the LiveData.
     */
    fun initialize() {
        //初始化Page
        recyclerView?.visibility = GONE
        emptyView?.visibility = GONE
        errorView?.visibility = GONE

        //加载分页控制
        refreshLayout?.also { layout ->
            layout.setEnableLoadMore(loadMoreListener != null)
            // Both adapters read the listener field when the event fires, so a refresh listener
            // replaced after initialize() is still the one called.
            layout.setOnRefreshListener(object : OnLayoutRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    refreshListener?.onRefresh()
                }
            })
            layout.setOnLoadMoreListener(object : OnLayoutLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadMoreListener?.onLoadMore()
                }
            })
        }

        //空数据&错误界面控制
        emptyView?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                // Hides the tapped view before calling autoRefresh() on the layout, so the view does not
                // stay on screen during the retry.
                view.visibility = GONE
                refreshLayout?.autoRefresh()
            }
        })
        errorView?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                view.visibility = GONE
                refreshLayout?.autoRefresh()
            }
        })
        // Nothing is observed unless setLoadStatus() ran, because the owner and the LiveData are
        // stored together there. The observer follows the owner's lifecycle.
        loadStatus?.also { data ->
            lifecycleOwner?.also { owner ->
                data.observe(owner, LoadStatusObserver(data))
            }
        }

        //立即加载数据
        if (autoLoadFirst) {
            // With autoLoadFirst false, autoRefresh() is not called here, and the list stays hidden until a
            // status arrives.
            refreshLayout?.autoRefresh()
        }
    }

    /**
     * 空数据View
     */
    fun setEmptyView(emptyView: ViewGroup): LoadMoreController {
        // A view set after initialize() still has its visibility switched by the observer but gets
        // no retry click listener.
        this.emptyView = emptyView
        return this
    }

    /**
     * 加载失败View
     */
    fun setErrorView(errorView: ViewGroup): LoadMoreController {
        this.errorView = errorView
        return this
    }

    /**
     * 控制是否自动刷新首页
     */
    fun setAutoLoadFirst(firstAutoLoad: Boolean): LoadMoreController {
        // Defaults to true; false leaves the first load to the caller.
        this.autoLoadFirst = firstAutoLoad
        return this
    }

    /**
     * 加载状态监听
     */
    fun setLoadStatus(
        lifecycleOwner: LifecycleOwner,
        loadStatus: LiveData<ListStatus>
    ): LoadMoreController {
        this.lifecycleOwner = lifecycleOwner
        this.loadStatus = loadStatus
        return this
    }

    /**
     * 加载更多
     */
    fun setLoadMoreListener(onLoadMoreListener: OnLoadMoreListener): LoadMoreController {
        // Whether a listener is present when initialize() runs decides if the layout allows
        // load-more at all.
        this.loadMoreListener = onLoadMoreListener
        return this
    }

    /**
     * 刷新监听
     */
    fun setRefreshListener(onRefreshListener: OnRefreshListener): LoadMoreController {
        this.refreshListener = onRefreshListener
        return this
    }

    /**
     * 列表控件
     */
    fun setRecyclerView(recyclerView: RecyclerView): LoadMoreController {
        this.recyclerView = recyclerView
        return this
    }

    /**
     * 刷新控件
     */
    fun setRefreshLayout(refreshLayout: RefreshLayout): LoadMoreController {
        this.refreshLayout = refreshLayout
        return this
    }

    /**
     * 加载更多监听
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * 刷新监听
     */
    interface OnRefreshListener {
        /**
         * Called for pull-to-refresh and for each autoRefresh(), including the taps on the empty
         * and error views.
         */
        fun onRefresh()
    }

    /**
     * Inner, so it can change the enclosing controller's views and layout directly.
     */
    inner class LoadStatusObserver(private val loadStatus: LiveData<ListStatus>) :
        Observer<ListStatus> {
        /**
         * A null status is ignored and leaves every view as it is.
         */
        override fun onChanged(status: ListStatus?) {

            status?.run {
                when (this) {
                    // While a load runs, the empty and error views are hidden, but the list keeps
                    // its visibility and the layout's animation keeps running.
                    ListStatus.REFRESH -> {
                        emptyView?.visibility = GONE
                        errorView?.visibility = GONE
                    }
                    ListStatus.LOAD_MORE -> {
                        emptyView?.visibility = GONE
                        errorView?.visibility = GONE
                    }
                    ListStatus.COMPLETE, ListStatus.NO_MORE -> {
                        // COMPLETE, NO_MORE, EMPTY and ERROR all finish the refresh and the
                        // load-more before switching views; NO_MORE also ends the paging.
                        refreshLayout?.finishRefresh()
                        if (this == ListStatus.NO_MORE) refreshLayout?.finishLoadMoreWithNoMoreData()
                        else refreshLayout?.finishLoadMore()
                        // The list is shown only here, so after initialize() it stays hidden until
                        // a COMPLETE or NO_MORE status arrives.
                        recyclerView?.visibility = VISIBLE
                        emptyView?.visibility = GONE
                        errorView?.visibility = GONE
                    }
                    // An empty result swaps the list for the empty view, and a tap on that view
                    // starts a refresh again.
                    ListStatus.EMPTY -> {
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        emptyView?.visibility = VISIBLE
                        errorView?.visibility = GONE
                        recyclerView?.visibility = GONE
                    }
                    // Same handling as EMPTY, but the error view is shown instead.
                    ListStatus.ERROR -> {
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        errorView?.visibility = VISIBLE
                        emptyView?.visibility = GONE
                        recyclerView?.visibility = GONE
                    }
                    // ERROR_MORE leaves every view unchanged, so items already loaded stay
                    // visible. It shows a toast and finishes the load-more as failed, so the user
                    // can pull again.
                    ListStatus.ERROR_MORE -> {
                        ResourceHelper.showToast(R.string.toast_loading_error)
                        refreshLayout?.finishLoadMore(false)
                    }
                }
            }

        }

    }
}
