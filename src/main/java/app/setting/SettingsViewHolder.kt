/*
 * Binds one SettingsDataDetail to a settings row, showing its title and loading its image into a
 * SimpleDraweeView, and passes row taps to an optional listener set with setDelegate.
 */
package app.setting

import holder.MultiTypeViewHolder
import android.view.View
import android.widget.TextView
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.SettingsDataDetail
import com.facebook.drawee.view.SimpleDraweeView

class SettingsViewHolder(view: View) : MultiTypeViewHolder<SettingsDataDetail>(view) {

    private val mIcon: SimpleDraweeView? = view.findViewById(R.id.setting_item_icon)
    private val mTitle: TextView? = view.findViewById(R.id.setting_item_title)

    init {
        // The listener reads mDelegate at tap time, so a delegate set after construction is still
        // used; with none set, taps do nothing.
        view.setOnClickListener {
            mDelegate?.onItemClick(mData)
        }
    }

    private var mDelegate: OnItemClickListener? = null

    fun setDelegate(delegate: OnItemClickListener?) {
        mDelegate = delegate
    }

    override fun onBindData(itemData: SettingsDataDetail, payloads: MutableList<Any>) {
        mTitle?.text = itemData.title
        mIcon?.setImageURI(itemData.image)
    }

    interface OnItemClickListener {
        fun onItemClick(dataDetail: SettingsDataDetail)
    }

    companion object {
        @JvmField
        var MAPPER: MultiTypeViewHolder.LayoutProvider = SettingsLayoutMapper
    }
}
