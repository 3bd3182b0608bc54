package holder

import android.view.View
import android.widget.TextView
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.FootNoDataBean

/**
 * The last row of a list that has no more pages.
 */
class ExtraHolder(view: View) : MultiTypeViewHolder<FootNoDataBean>(view) {
    companion object {
        var MAPPER: LayoutProvider = LayoutProvider { R.layout.viewholder_extra }
    }

    override fun onBindData(itemData: FootNoDataBean, payloads: MutableList<Any>) {
        (itemView as TextView).text = itemData.tip
    }
}
