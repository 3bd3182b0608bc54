/*
 * Formats timestamps as Chinese-locale date strings. Numbers are divided by 100 and rounded half
 * up to two decimal places through BigDecimal.
 */
package util

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 格式化日期
 */
fun Long.formatDate(pattern: String) = SimpleDateFormat(pattern, Locale.CHINA).format(Date(this))

/**
 * 除以 100 后保留两位小数
 */
fun Double.formatBy100() = roundToTwoDecimals(this / 100.0)

/**
 * Same as formatBy100 for whole values; for example, 12345 becomes "123.45".
 */
fun Long.formatLongBy100() = roundToTwoDecimals(this / 100.0)

/**
 * 保留两位小数
 */
fun roundToTwoDecimals(data: Double) = BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
