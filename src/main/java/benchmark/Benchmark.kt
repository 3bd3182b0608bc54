/*
 * Times a block with System.nanoTime and returns the elapsed milliseconds as a Double, optionally
 * paired with the block's result.
 */
package benchmark

// 性能耗时测试

fun <T> measureTimeWithResult(code: () -> T): Pair<T, Double> {
    val start = System.nanoTime()
    val result = code()
    val timeTaken = (System.nanoTime() - start) / 1_000_000.0
    return Pair(result, timeTaken)
}

fun measureTimeMillis(code: () -> Unit): Double {
    val start = System.nanoTime()
    code()
    return (System.nanoTime() - start) / 1_000_000.0
}
