/*
 * Binds one CouponBean into the item_coupon layout. It fills the value text according to
 * couponType, then the unit, expiry and description texts, and then styles the card. Used or
 * expired coupons get a grey invalid style and binding stops there. Otherwise the type, "check" or
 * "reduce", picks the colour scheme, and any other type throws. The private CouponLayoutMapper
 * supplies the layout id through the companion's MAPPER field.
 */
package app.coupon.ui

import holder.MultiTypeViewHolder
import android.view.View
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.CouponBean
import kotlinx.android.synthetic.main.item_coupon.view.*
import kotlin.jvm.JvmField
import util.formatDate
import util.formatLongBy100

class CouponViewHolder(view: View) : MultiTypeViewHolder<CouponBean>(view) {

    override fun onBindData(itemData: CouponBean, payloads: MutableList<Any>) {
        // couponType 1 formats amount with formatLongBy100, 2 shows the discount string unchanged,
        // and 3 shows fixed text. Any other value leaves tv_coupon_value as it was.
        when (itemData.couponType) {
            1 -> {
                itemView.tv_coupon_value.text = itemData.amount?.formatLongBy100()
            }
            2 -> {
                itemView.tv_coupon_value.text = itemData.discount
            }
            3 -> {
                itemView.tv_coupon_value.text = "1"
            }
        }

        itemView.tv_unit.text = itemData.unit
        itemView.tv_use_desc.text = itemData.description
        // The coupon_time string is a format pattern that receives one argument: expTime formatted
        // as year.month.day with four-digit year and two-digit month and day.
        itemView.tv_time.text = String.format(
            getString(R.string.coupon_time),
            itemData.expTime.formatDate("yyyy.MM.dd")
        )
        itemView.tv_coupon_desc.text =
            getString(if (itemData.type == "check") R.string.coupon_take else R.string.coupon_reduction)

        itemView.tv_use_desc.text =
            getString(if (itemData.type == "check") R.string.use_condition_check else R.string.use_condition_cut)

        // The invalid style applies if either flag equals 1. Every colour and background that the
        // valid branches set is set here too, so nothing from the valid styling remains.
        if (itemData.used == 1 || itemData.expFlag == 1) {
            itemView.layout_coupon_container.setBackgroundResource(R.drawable.bg_coupon_used)
            itemView.iv_invalid.visibility = View.VISIBLE
            // used takes priority: with used = 1 and expFlag = 1, the all-used icon is shown, not
            // the expired one.
            itemView.iv_invalid.setImageResource(if (itemData.used == 1) R.drawable.ic_coupon_all_used else R.drawable.ic_coupon_expired)
            itemView.tv_coupon_desc.setBackgroundResource(R.drawable.coupon_desc_bg_invalid_coupon)
            itemView.tv_coupon_value.setTextColor(getColor(R.color.color_999999))
            itemView.tv_unit.setTextColor(getColor(R.color.color_999999))
            itemView.tv_use_desc.setTextColor(getColor(R.color.color_999999))
            itemView.tv_time.setTextColor(getColor(R.color.color_999999))
            itemView.divider.setBackgroundResource(R.drawable.line_ccc_dot)
            // Returning here skips the type switch, so a used or expired coupon with an unknown
            // type does not throw.
            return
        }

        // Hidden explicitly so that an invalid icon shown by an earlier bind of this view does not
        // stay on a valid coupon.
        itemView.iv_invalid.visibility = View.GONE

        // Only "check" and "reduce" are accepted for a valid coupon; any other type reaches the
        // else branch and throws.
        when (itemData.type) {
            "check" -> {
                itemView.layout_coupon_container.setBackgroundResource(R.drawable.bg_direct_coupon)
                itemView.tv_coupon_desc.setBackgroundResource(R.drawable.coupon_desc_bg_discount_coupon)
                itemView.tv_coupon_value.setTextColor(getColor(R.color.color_FFFFFF))
                itemView.tv_unit.setTextColor(getColor(R.color.color_FFFFFF))
                itemView.tv_use_desc.setTextColor(getColor(R.color.color_FFFFFF))
                itemView.tv_time.setTextColor(getColor(R.color.color_FFFFFF))
                itemView.divider.setBackgroundResource(R.drawable.line_white_dot)
            }
            "reduce" -> {
                itemView.layout_coupon_container.setBackgroundResource(R.drawable.bg_check_coupon)
                itemView.tv_coupon_desc.text = getString(R.string.coupon_reduction)
                itemView.tv_coupon_desc.setBackgroundResource(R.drawable.coupon_desc_bg_direct_coupon)
                itemView.tv_coupon_value.setTextColor(getColor(R.color.color_E7462F))
                itemView.tv_unit.setTextColor(getColor(R.color.color_E7462F))
                itemView.tv_use_desc.setTextColor(getColor(R.color.color_E7462F))
                itemView.tv_time.setTextColor(getColor(R.color.color_E7462F))
                itemView.divider.setBackgroundResource(R.drawable.line_e7462f_dot)
            }
            else -> throw Exception("Error coupon type: ${itemData.type}")
        }
    }

    /**
     * Gives item_coupon as the layout id for this holder type.
     */
    private object CouponLayoutMapper : MultiTypeViewHolder.LayoutProvider {
        override fun getLayoutId(): Int = R.layout.item_coupon
    }

    companion object {
        @JvmField
        var MAPPER: MultiTypeViewHolder.LayoutProvider = CouponLayoutMapper
    }

}
