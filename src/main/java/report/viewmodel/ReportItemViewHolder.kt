/*
 * Fills one report-list row from a ReportBean with the title, report number, formatted creation
 * time and a status label, and passes row clicks to a listener set from outside. The layout id
 * comes from MAPPER, which points to LayoutIdMapper unless it is reassigned.
 */
package report.viewmodel

import android.view.View
import android.widget.TextView
import holder.MultiTypeViewHolder
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.ReportBean
import util.formatDate

class ReportItemViewHolder(view: View) : MultiTypeViewHolder<ReportBean>(view) {

    companion object {
        @JvmField
        var MAPPER: LayoutProvider = LayoutIdMapper
    }

    object LayoutIdMapper : LayoutProvider {

        override fun getLayoutId(): Int {
            return R.layout.item_report_list
        }
    }

    private var mItemClickListener: ((ReportBean) -> Unit)? = null

    fun setOnItemClickedListener(itemClickListener: (ReportBean) -> Unit) {
        mItemClickListener = itemClickListener
    }

    override fun onBindData(itemData: ReportBean, payloads: MutableList<Any>) {
        itemView.findViewById<TextView>(R.id.tv_report_title).text = itemData.title
        itemView.findViewById<TextView>(R.id.tv_report_id).text =
            String.format(getString(R.string.report_id), itemData.reportNo)
        val dateText: String? = itemData.createTime?.formatDate("yyyy.MM.dd HH:mm:ss")
        itemView.findViewById<TextView>(R.id.tv_report_date).text =
            String.format(getString(R.string.report_time), dateText)
        itemView.findViewById<TextView>(R.id.tv_report_status).let {
            it.text = itemData.statusDesc
            // Only status 2 uses color_report, and any other value uses c_f9283d. Both branches
            // set a color, so a recycled row never keeps the previous row's color.
            if (itemData.status == 2) {
                it.setTextColor(getColor(R.color.color_report))
            } else {
                it.setTextColor(getColor(R.color.c_f9283d))
            }
        }
        // The listener is read at click time, so a listener set after binding still applies.
        itemView.setOnClickListener {
            mItemClickListener?.invoke(itemData)
        }
    }
}
