/*
 * Extensions on java.util.Calendar that read and write its day, month and year fields. The two
 * month-jump helpers return a changed clone and leave the receiver as it was, while the setters
 * change the receiver in place.
 */
package calendar.util

import calendar.model.DayOfWeek
import calendar.model.toDayOfWeek
import java.util.Calendar

fun Calendar.previousMonthEnd(): Calendar {
    val calendar = clone() as Calendar
    calendar.add(Calendar.MONTH, -1)
    // Going back a month clamps the day first, so 31 March becomes 28 or 29 February, which is
    // then set to the last day of that month.
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getDaysInMonth())
    return calendar
}

fun Calendar.getDayOfMonth(): Int {
    return this.get(Calendar.DAY_OF_MONTH)
}

fun Calendar.getDayOfWeek(): DayOfWeek {
    return this.get(Calendar.DAY_OF_WEEK).toDayOfWeek()
}

fun Calendar.getMonth(): Int {
    return this.get(Calendar.MONTH)
}

fun Calendar.getDaysInMonth(): Int {
    return this.getActualMaximum(Calendar.DAY_OF_MONTH)
}

fun Calendar.getYear(): Int {
    return this.get(Calendar.YEAR)
}

fun Calendar.nextMonthStart(): Calendar {
    val calendar = clone() as Calendar
    calendar.add(Calendar.MONTH, 1)
    // Setting day 1 after the add keeps the result on the first day, even when the add has clamped
    // it, as 31 January does to the end of February.
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    return calendar
}

fun Calendar.setDayOfMonth(value: Int) {
    this.set(Calendar.DAY_OF_MONTH, value)
}

fun Calendar.setMonth(value: Int) {
    this.set(Calendar.MONTH, value)
}

fun Calendar.setYear(value: Int) {
    this.set(Calendar.YEAR, value)
}
