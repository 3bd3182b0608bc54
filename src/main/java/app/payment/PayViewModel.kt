/*
 * Loads payment details for an order from the repository and exposes them as LiveData, reporting
 * failures as text through the inherited messages.
 */
package app.payment

import androidx.lifecycle.MutableLiveData
import app.orderhistory.OrderRepository
import app.ui.loadmore.ErrorHandlingViewModel
import com.ralvovio.paperwalk.model.PayInfo
import com.ralvovio.paperwalk.model.ResultBean

class PayViewModel constructor(
    private val repository: OrderRepository
) : ErrorHandlingViewModel() {

    val payInfo = MutableLiveData<PayInfo>()

    fun requestPayInfo(orderNo: String) {
        runSafely {
            // A Success result publishes its data to payInfo, and every other result is turned
            // into its string form for messages.
            when (val result = repository.fetchPayInfo(orderNo)) {
                is ResultBean.Success -> {
                    payInfo.value = result.data!!
                }
                else -> {
                    messages.value = (result as ResultBean.Error).toString()
                }
            }
        }
    }
}
