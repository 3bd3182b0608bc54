package calendar

/**
 * Holds a month and year with no day component.
 */
data class MonthSnapshot(val month: Int, val year: Int)
