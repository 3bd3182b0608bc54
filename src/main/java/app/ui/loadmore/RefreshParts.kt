package app.ui.loadmore

import android.content.Context
import android.view.View
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * SmartRefreshLayout refreshes (autoRefresh too) and loads more only through a header and a
 * footer; App sets these plain ones as the defaults of every list.
 */
class RefreshHeaderView(context: Context) : SimpleComponent(View(context)), RefreshHeader

class RefreshFooterView(context: Context) : SimpleComponent(View(context)), RefreshFooter
