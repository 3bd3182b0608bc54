/*
 * Binds one CheckBean to a list row: onBindData fills the title, author and time from formatted
 * string resources, and maps the status code to a review label and to whether the report button is
 * visible. The button's click listener is set once at construction and hands the item's jump value
 * to JumpHelper. LayoutIdMapper, exposed through MAPPER, supplies the row layout.
 */
package checklist

import holder.MultiTypeViewHolder
import android.view.View
import android.widget.TextView
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.CheckBean
import helper.JumpHelper
import util.setVisibility

class CheckItemHolder(itemView: View) : MultiTypeViewHolder<CheckBean>(itemView) {

    private val mTitle: TextView? = itemView.findViewById(R.id.title)
    private val mType: TextView? = itemView.findViewById(R.id.type)
    private val mId: TextView? = itemView.findViewById(R.id.idTv)
    private val mTime: TextView? = itemView.findViewById(R.id.time)
    private val mBtn: TextView? = itemView.findViewById(R.id.btn)

    init {
        // The lambda reads mData when the button is clicked, not when the listener is created, so
        // a recycled row acts on whichever item it last bound; a null jump makes the click do
        // nothing.
        mBtn?.setOnClickListener {
            if (mData.jump != null) {
                JumpHelper.jump(mData.jump)
            }
        }
    }

    override fun onBindData(itemData: CheckBean, payloads: MutableList<Any>) {
        mTitle?.text = String.format(getString(R.string.order_title), itemData.title)
        // only status "2" shows the report button
        when (itemData.status) {
            "0", "1", "3" -> {
                mType?.text = getString(R.string.pending_review)
                mBtn?.setVisibility(false)
            }
            "2" -> {
                mType?.text = getString(R.string.has_passed)
                mBtn?.setVisibility(true)
            }
            else -> {
                // Any other status clears the label so a recycled row shows no stale text.
                mType?.text = ""
                mBtn?.setVisibility(false)
            }
        }
        mId?.text = String.format(getString(R.string.order_author), itemData.author)
        mTime?.text = String.format(getString(R.string.order_time), itemData.createTime)
        mBtn?.text = getString(R.string.view_report)
    }

    object LayoutIdMapper : MultiTypeViewHolder.LayoutProvider {
        override fun getLayoutId(): Int {
            return R.layout.list_item_check
        }
    }

    companion object {
        @JvmField
        var MAPPER: MultiTypeViewHolder.LayoutProvider = LayoutIdMapper
    }
}
