/*
 * Fills one order row from an OrderItem: a service-type label, a status badge styled by status
 * code, and formatted title, number, time and amount lines. Taps go to a listener that the
 * fragment's binder sets. MAPPER tells the multi-type adapter which layout inflates this holder.
 */
package app.orderhistory

import android.view.View
import holder.MultiTypeViewHolder
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.OrderItem
import kotlinx.android.synthetic.main.item_order2.view.*
import util.formatDate
import util.formatLongBy100

class OrderItemViewHolder(view: View) : MultiTypeViewHolder<OrderItem>(view) {
    override fun onBindData(data: OrderItem, payloads: MutableList<Any>) {
        // A service type of 1 gets the test label and style; every other value, including unknown
        // ones, gets the report style.
        if (data.itemServiceType == 1) {
            itemView.tv_label.text = getString(R.string.label_test)
            itemView.tv_label.setBackgroundResource(R.drawable.bg_test)
        } else {
            itemView.tv_label.text = getString(R.string.label_report)
            itemView.tv_label.setBackgroundResource(R.drawable.bg_report)
        }
        itemView.tv_status_pay.text = data.statusDesc
        // Statuses 20 and 30 share the dark badge and always hide the cancel text. For any other
        // status the cancel text shows only at 10, so status 10 gets the light badge, a visible
        // cancel text and a tappable row.
        if (data.status == 20 || data.status == 30) {
            itemView.tv_status_pay.setTextColor(getColor(R.color.color_text_22))
            itemView.tv_status_pay.setBackgroundResource(R.drawable.bg_canceled_title)
            itemView.tv_cancel_desc.visibility = View.GONE
        } else {
            itemView.tv_status_pay.setTextColor(getColor(R.color.color_text_99))
            itemView.tv_status_pay.setBackgroundResource(R.drawable.bg_no_paied_title)
            itemView.tv_cancel_desc.visibility = if (data.status == 10) View.VISIBLE else View.GONE
        }

        // A missing report passes a null title into the format call.
        itemView.tv_order_title.text = String.format(getString(R.string.order_title), data.report?.title)
        itemView.tv_order_id.text = String.format(getString(R.string.order_id), data.orderNo)
        itemView.tv_order_time.text = String.format(getString(R.string.order_time), data.gmtCreate?.formatDate("yyyy.MM.dd HH:mm:ss"))
        itemView.tv_order_realpay.text = String.format(getString(R.string.order_pay), data.amount.formatLongBy100())
        // This listener ignores status, but the text is only visible for status 10.
        itemView.tv_cancel_desc.setOnClickListener {
            mItemClickListener?.invoke(data)
        }
        // Click listeners are set again on every bind, so a reused holder never keeps an earlier
        // item's data.
        itemView.setOnClickListener({
            if (data.status == 10)
                mItemClickListener?.invoke(data)
        })
    }

    /**
     * Until setOnItemClickedListener is called, taps do nothing because of the safe invoke.
     */
    private var mItemClickListener: ((data: OrderItem) -> Unit)? = null

    fun setOnItemClickedListener(itemClickListener: ((data: OrderItem) -> Unit)) {
        mItemClickListener = itemClickListener
    }

    companion object {
        @JvmField
        var MAPPER: MultiTypeViewHolder.LayoutProvider = object : MultiTypeViewHolder.LayoutProvider {
            override fun getLayoutId(): Int = R.layout.item_order2
        }
    }
}
