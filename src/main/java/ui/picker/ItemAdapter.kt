/*
 * Shows a list of CalendarItem values. Header items inflate the header layout and all others
 * inflate the item layout. ItemRenderer fills every row and is given onSelection for clicks on
 * days. Assigning items passes the old and new lists, together with this adapter, to ListDiffer.
 */
package ui.picker

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.view.util.inflateView
import calendar.data.CalendarItem
import calendar.data.ListDiffer
import calendar.util.LayoutRes
import ui.render.ItemRenderer

class ItemAdapter(
    private val renderer: ItemRenderer,
    private val onSelection: (CalendarItem.DayItem) -> Unit
) : RecyclerView.Adapter<TextViewHolder>()
{
    //region Fields

    var items: List<CalendarItem>? = null
        set(newItems) {
            val oldItems = field
            field = newItems
            // The field is replaced before the diff runs, so getItemCount already reports the new
            // size while ListDiffer works.
            ListDiffer.diff(oldItems, newItems, this)
        }

    //endregion

    init {
        // Ids equal positions, as returned by getItemId.
        setHasStableIds(true)
    }

    //region Override

    override fun getItemId(position: Int) = position.toLong()

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        // A null list throws here, since getItemCount reports zero rows in that case.
        renderer.render(
            items?.get(position) ?: throw IllegalStateException("Impossible!"),
            holder.itemView,
            holder.textView,
            onSelection
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        // The view type is the layout resource itself, chosen in getItemViewType.
        return TextViewHolder(parent.inflateView(viewType))
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // A null list also falls through to the item layout.
        return when (items?.get(position)) {
            is CalendarItem.HeaderItem -> LayoutRes.header
            else -> LayoutRes.item
        }
    }

    //endregion
}
