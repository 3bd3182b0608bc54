/*
 * Provides the holder for the empty list item layout; binding does nothing, so the row shows only
 * what its layout declares.
 */
package app.ui.main

import android.view.View
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.MainListBean
import holder.MultiTypeViewHolder

class EmptyHolder(view: View) : MultiTypeViewHolder<MainListBean>(view) {


    companion object {
        @JvmField
        var MAPPER: MultiTypeViewHolder.LayoutProvider = MultiTypeViewHolder.LayoutProvider { R.layout.viewholder_empty }
    }

    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {
    }
}
