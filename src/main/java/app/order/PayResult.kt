package app.order

/**
 * The answer of Alipay's PayTask.payV2: resultStatus "9000" means paid.
 */
class PayResult(private val rawResult: Map<String, String>) {
    private var resultStatus = ""

    fun parse() {
        resultStatus = rawResult["resultStatus"].orEmpty()
    }

    fun resultStatus(): String = resultStatus
}
