/*
 * Converts between MonthSnapshot and Calendar; toCalendar needs a day, and toMonthSnapshot keeps
 * only month and year.
 */
package calendar

import calendar.util.dayOfMonth
import calendar.util.month
import calendar.util.year
import java.util.Calendar
import java.util.Locale

fun MonthSnapshot.toCalendar(day: Int): Calendar = Calendar.getInstance(Locale.getDefault()).let { cal ->
	cal.year = year
	cal.month = month
	cal.dayOfMonth = day
	cal
}

fun Calendar.toMonthSnapshot(): MonthSnapshot = MonthSnapshot(month, year)
