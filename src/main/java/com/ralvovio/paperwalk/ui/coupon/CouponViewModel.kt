/*
 * Redeems a code through the repository inside runSafely. loadState goes to LOADING, then to
 * COMPLETE only for a Success; any other result ends in ERROR, and an Error also posts its text to
 * messages.
 */
package com.ralvovio.paperwalk.ui.coupon

import androidx.lifecycle.MutableLiveData
import app.coupon.ui.CouponRepository
import app.state.LoadState
import app.ui.loadmore.ErrorHandlingViewModel
import com.ralvovio.paperwalk.model.ResultBean

/**
 * Redeems a coupon code; a refusal's text goes to messages.
 */
class CouponViewModel(private val repository: CouponRepository) : ErrorHandlingViewModel() {
    val loadState = MutableLiveData<LoadState>()

    fun exchangeCoupon(code: String) {
        runSafely {
            loadState.value = LoadState.LOADING
            val result = repository.redeem(code)
            if (result is ResultBean.Error) messages.value = result.toString()
            loadState.value = if (result is ResultBean.Success) LoadState.COMPLETE else LoadState.ERROR
        }
    }
}
