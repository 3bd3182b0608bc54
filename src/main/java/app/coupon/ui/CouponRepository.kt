/*
 * Fetches coupon pages and redeems codes through PaperApi, with each call wrapped in safeApiCall
 * and executeResponse to yield a ResultBean.
 */
package app.coupon.ui

import app.network.PaperApi
import com.ralvovio.paperwalk.model.CouponListBean
import com.ralvovio.paperwalk.model.ResultBean
import download.NetworkCaller

class CouponRepository : NetworkCaller() {

    suspend fun fetchPage(pageNum: Int): ResultBean<CouponListBean> =
        safeApiCall { executeResponse(PaperApi.apiService.listCoupons(pageNum)) }

    suspend fun redeem(code: String): ResultBean<String> =
        safeApiCall { executeResponse(PaperApi.apiService.redeemCoupon(code)) }
}
