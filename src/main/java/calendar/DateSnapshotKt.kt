package calendar

import calendar.util.dayOfMonth
import calendar.util.month
import calendar.util.year
import java.util.Calendar

/**
 * Only the date fields are kept, so the time of day is dropped.
 */
fun Calendar.toDateSnapshot(): DateSnapshot = DateSnapshot(
		month = month,
		day = dayOfMonth,
		year = year
)
