package holder

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of [multitype.MultiTypeAdapter]. Each subclass has a (View) constructor and a static
 * `MAPPER` field (a [LayoutProvider]) naming its layout; its type argument is the data it shows.
 */
abstract class MultiTypeViewHolder<T : Any>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var mData: T
    val mContext: Context get() = itemView.context

    abstract fun onBindData(itemData: T, payloads: MutableList<Any>)

    fun getString(@StringRes id: Int, vararg args: Any?): String =
        if (args.isEmpty()) mContext.getString(id) else mContext.getString(id, *args)

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(mContext, id)

    fun interface LayoutProvider {
        @LayoutRes
        fun getLayoutId(): Int
    }

    /** Called once for each holder the adapter creates. */
    fun interface Binder<VH> {
        fun bind(holder: VH)
    }
}
