package paging

import android.view.View
import android.widget.TextView
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.ModifyBean
import helper.JumpHelper
import holder.MultiTypeViewHolder
import util.setVisibility

/**
 * A row of the reduce history; a finished reduce (status "2") opens its report.
 */
class OrderItemHolder(view: View) : MultiTypeViewHolder<ModifyBean>(view) {
    var delegate: Delegate? = null

    interface Delegate

    init {
        view.findViewById<TextView>(R.id.btn).setOnClickListener { JumpHelper.jump(mData.jump) }
    }

    override fun onBindData(itemData: ModifyBean, payloads: MutableList<Any>) {
        itemView.findViewById<TextView>(R.id.title).text = getString(R.string.order_title, itemData.title)
        itemView.findViewById<TextView>(R.id.type).text =
            getString(if (itemData.status == "2") R.string.has_passed else R.string.pending_review)
        itemView.findViewById<TextView>(R.id.idTv).text = getString(R.string.order_author, itemData.author)
        itemView.findViewById<TextView>(R.id.time).text = getString(R.string.order_time, itemData.createTime)
        itemView.findViewById<TextView>(R.id.btn).setVisibility(itemData.status == "2")
        itemView.findViewById<TextView>(R.id.btn).text = getString(R.string.view_report)
    }

    companion object {
        var MAPPER: LayoutProvider = LayoutProvider { R.layout.list_item_check }
    }
}
