/*
 * Holds one month row, whose root view must be a TextView, and sends its clicks to
 * DateAdapter.selectPosition with the holder's current adapter position.
 */
package ui.picker

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.view.util.setOnSafeClickListener

class DateViewHolder(itemView: View, private val adapter: DateAdapter)
    : RecyclerView.ViewHolder(itemView)
{
    val textView = itemView as TextView

    init {
        itemView.setOnSafeClickListener {
            adapter.selectPosition(adapterPosition)
        }
    }
}
