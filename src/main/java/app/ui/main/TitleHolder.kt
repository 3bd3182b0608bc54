/*
 * Shows a section title item by copying the bound data's title text into one text view found once
 * at construction.
 */
package app.ui.main

import android.view.View
import android.widget.TextView
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.MainListBean
import holder.MultiTypeViewHolder

class TitleHolder(view: View) : MultiTypeViewHolder<MainListBean>(view) {

    private var mTitle : TextView? = null

    companion object {
        @JvmField
        var MAPPER: MultiTypeViewHolder.LayoutProvider = MultiTypeViewHolder.LayoutProvider { R.layout.viewholder_title }
    }

    init {
        mTitle = view.findViewById(R.id.title_view)
    }

    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {
        // A missing title bean sets the text to null, which clears any title left from a recycled
        // item.
        mTitle?.text = itemData.mainListTitleBean?.title
    }
}
