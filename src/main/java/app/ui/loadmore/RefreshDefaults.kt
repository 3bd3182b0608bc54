package app.ui.loadmore

import android.content.Context
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * SmartRefreshLayout 2's kernel has no header or footer of its own (the 1.x library the lists were
 * written for made a default pair), and without them a list never refreshes or pages: plain ones.
 */
object RefreshDefaults {
    fun install() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> Header(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> Footer(context) }
    }

    private class Header(context: Context) : SimpleComponent(context, null, 0), RefreshHeader

    private class Footer(context: Context) : SimpleComponent(context, null, 0), RefreshFooter {
        override fun setNoMoreData(noMoreData: Boolean) = true
    }
}
