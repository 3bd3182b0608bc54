/*
 * Drives a RecyclerView of month rows. Each position is formatted through a shared Calendar and
 * DayFormatter, and the selected row gets the selection text size and medium font. A click in
 * DateViewHolder calls selectPosition. That reports the position to onSelection, then moves
 * selectedPosition, whose setter rebinds the old and new rows.
 */
package ui.picker

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import app.view.util.SelectorDrawables
import app.view.util.inflateView
import calendar.data.DayFormatter
import calendar.util.DimenRes
import calendar.util.LayoutRes
import calendar.util.setMonth
import java.util.Calendar

class DateAdapter(
    @ColorInt private val selectionColor: Int,
    private val normalFont: Typeface,
    private val mediumFont: Typeface,
    private val dateFormatter: DayFormatter,
    private val onSelection: (Int) -> Unit
) : RecyclerView.Adapter<DateViewHolder>()
{
    //region Fields

    private val calendar = Calendar.getInstance()

    /** 选中绘制位置 */
    var selectedPosition: Int? = null
        set(position) {
            // Keeps the previous selection so both rows are redrawn. For example, moving from 2 to
            // 5 refreshes rows 2 and 5, while moving from null refreshes only the new row.
            val old = field
            field = position
            old?.let(::notifyItemChanged)
            position?.let(::notifyItemChanged)
        }

    //endregion

    init {
        // Stable ids are simply the positions returned by getItemId.
        setHasStableIds(true)
    }

    fun formatDay(day: Int): String {
        // The one shared calendar is reused, so each call overwrites the month set by the previous
        // call.
        calendar.setMonth(day)
        return dateFormatter.format(calendar)
    }

    //region Override

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
        // A null selectedPosition never matches, so no row is drawn as selected.
        val isSelected = position == selectedPosition
        with (holder.itemView.context.resources) {
            holder.textView.text = formatDay(position)
            holder.textView.isSelected = isSelected
            holder.textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getDimension(if (isSelected) DimenRes.selectedText else DimenRes.normalText)
            )
            holder.textView.typeface = if (isSelected) mediumFont else normalFont
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
        val context = parent.context
        val view = parent.inflateView(LayoutRes.date)
        return DateViewHolder(view, this).apply {
            textView.setTextColor(SelectorDrawables.createTextColorStateList(context, selectionColor, false))
        }
    }

    override fun getItemCount(): Int {
        // For a Gregorian calendar the actual maximum MONTH is 11, giving 12 rows.
        return calendar.getActualMaximum(Calendar.MONTH) + 1
    }

    //endregion

    fun selectPosition(position: Int) {
        // The callback runs before selectedPosition changes, so at that point it still sees the
        // old selection.
        onSelection(position)
        selectedPosition = position
    }
}
