/*
 * Holds a MonthAdapter row whose root view must be a TextView. A click sets the adapter's
 * selectedPosition directly to this holder's position.
 */
package ui.picker

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.view.util.setOnSafeClickListener

class ItemViewHolder(itemView: View, private val adapter: MonthAdapter)
    : RecyclerView.ViewHolder(itemView)
{
    val textView = itemView as TextView

    init {
        itemView.setOnSafeClickListener {
            adapter.selectedPosition = adapterPosition
        }
    }
}
