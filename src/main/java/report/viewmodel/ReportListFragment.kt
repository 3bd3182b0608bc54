/*
 * Shows one paged list of reports for a single type taken from the fragment arguments, with
 * ReportListViewModel supplying data and LoadMoreController handling refresh, paging, empty and
 * error views. onViewReady passes the type to the view model before it wires the controller.
 * setupViews attaches an adapter over viewModel.items, and observeData reacts to loadState and
 * logout. A refresh starts on every resume.
 */
package report.viewmodel

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.state.ListStatus
import app.toast.ErrorToaster
import helper.JumpHelper
import app.ui.loadmore.LoadMoreController
import app.ui.loadmore.ViewModelFragment
import multitype.MultiTypeAdapter
import holder.MultiTypeViewHolder
import app.util.UmLogger
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.ReportBean
import com.ralvovio.paperwalk.service.AppService
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import holder.ExtraHolder

class ReportListFragment : ViewModelFragment<ReportListViewModel>() {

    companion object {
        /**
         * Create fragments through this factory, because onViewReady throws if the INTENT_TYPE
         * argument is missing.
         */
        fun newInstance(type: String): ReportListFragment {
            return ReportListFragment().apply {
                arguments = Bundle().apply {
                    putString("INTENT_TYPE", type)
                }
            }
        }
    }

    private val viewModel: ReportListViewModel by viewModel()

    private var adapter: MultiTypeAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_report_list_content
    }

    /**
     * This also runs on the first resume, so the list reloads each time the fragment comes back to
     * the foreground.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    override fun onViewReady() {
        // The type must reach the view model before initialize(), because setAutoLoadFirst(true)
        // can start the first load and that load depends on the type.
        val type = requireArguments().getString("INTENT_TYPE")
            ?: throw IllegalArgumentException("订单类型不能是null，请检测传入的type")
        Log.d("ReportListFragment","type=$type")
        viewModel.setType(type)
        
        LoadMoreController()
            .setRefreshLayout(requireView().findViewById(R.id.refresh_layout))
            .setEmptyView(requireView().findViewById(R.id.empty_layout))
            .setErrorView(requireView().findViewById(R.id.error_layout))
            .setRecyclerView(requireView().findViewById(R.id.rv_list))
            .setAutoLoadFirst(true)
            .setLoadStatus(this, this.viewModel.loadState)
            .setRefreshListener(object : LoadMoreController.OnRefreshListener {
                override fun onRefresh() {
                    this@ReportListFragment.viewModel.refresh()
                }
            })
            .setLoadMoreListener(object : LoadMoreController.OnLoadMoreListener {
                override fun onLoadMore() {
                    this@ReportListFragment.viewModel.reload()
                }

            })
            .initialize()
    }

    override fun setupViews() {
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager

        // The adapter reads viewModel.items directly, so rows change only when the COMPLETE branch
        // below calls notifyDataSetChanged. One ReportItemBinder.instance serves every
        // ReportItemViewHolder, and ExtraHolder is registered without a binder.
        adapter = MultiTypeAdapter.Builder.from(viewModel.items)
            .bind(ReportItemViewHolder::class.java, ReportItemBinder.instance)
            .register(ExtraHolder::class.java)
            .build()
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        UmLogger.log("report_page_list_show")
    }

    override fun observeData() {
        // Any logout emission, whatever its value, calls clearAndFail on this list's view model.
        AppService.getLoginService().logoutFinishLiveData.observe(this, Observer {
            viewModel.clearAndFail()
        })

        viewModel.loadState.observe(this, Observer {
            // A null state is skipped. Statuses other than the three handled here do nothing in
            // this observer.
            it?.let {
                when (it) {
                    ListStatus.COMPLETE -> {
                        adapter?.notifyDataSetChanged()
                    }
                    // Reaching the last page turns off load-more on the refresh layout.
                    ListStatus.NO_MORE -> {
                        // 没有更多时刷新控件设置
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
                    }
                    ListStatus.ERROR_MORE -> {
                        // 如果是“加载更多”的错误调用
                        ErrorToaster.show(this@ReportListFragment.getString(R.string.failed_to_more))
                    }
                    else -> {}
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Every holder gets the same stateless click handler, so a single shared instance is enough.
     */
    class ReportItemBinder : MultiTypeViewHolder.Binder<ReportItemViewHolder> {

        companion object {
            val instance = ReportItemBinder()
        }

        override fun bind(holder: ReportItemViewHolder) {
            holder.setOnItemClickedListener(ReportItemClickHandler)
        }

        object ReportItemClickHandler : (ReportBean) -> Unit {

            override fun invoke(report: ReportBean) {
                // Status 1 or 4 only shows a toast and never jumps. Every other status follows the
                // report's jump link.
                if (report.status == 1||report.status == 4) {
                    ErrorToaster.show("正在检测中，请完成后点击查看")
                } else {
                    val link = report.jump
                    // A null or empty jump is only logged. Any other value goes to JumpHelper.
                    if (link.isNullOrEmpty()) {
                        Log.d("ReportListFragment", "Report jump link is empty")
                    } else {
                        JumpHelper.jump(link)
                    }
                }
            }
        }
    }
}
