/*
 * Day-level date value that converts to and from Calendar and orders itself by year, then month,
 * then day.
 */
package calendar

import calendar.util.dayOfMonth
import calendar.util.month
import calendar.util.year
import java.util.Calendar
import java.util.Locale

data class DateSnapshot(
		val month: Int,
		val day: Int,
		val year: Int
)
{

	/**
	 * Starts from the current instant, so time-of-day fields keep the current time; only year,
	 * month and day are replaced.
	 */
	fun toCalendar(): Calendar = Calendar.getInstance(Locale.getDefault()).let { cal ->
		cal.year = year
		cal.month = month
		cal.dayOfMonth = day
		cal
	}
	
	/**
	 * Returns 0, -1 or 1; e.g. same year, month 2 against month 4 gives -1, and anything neither
	 * equal nor earlier gives 1.
	 */
	fun compareDate(other: DateSnapshot): Int =
			when {
				month == other.month && year == other.year && day == other.day     -> 0
				year < other.year                                                  -> -1
				year == other.year && month < other.month                          -> -1
				year == other.year && month == other.month && day < other.day      -> -1
				else                                                               -> 1
			}
	
}

fun Calendar.toDateSnapshot(): DateSnapshot = DateSnapshot(
		month = month,
		day = dayOfMonth,
		year = year
)
