/*
 * Holds a row whose TextView is found by IdRes.textView once, when the holder is created.
 */
package ui.picker

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import calendar.util.IdRes

class TextViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView)
{
    val textView = itemView.findViewById<TextView>(IdRes.textView)
}
