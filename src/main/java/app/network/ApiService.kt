/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, which PaperApi turns into a
 * working client. The endpoints cover login, text checking and rewriting, paged record lists,
 * orders and payment, coupons, feedback, update checks and file download. Most methods are suspend
 * functions that post form fields and get the JSON body back as a BaseResponse wrapper.
 * sendReportEmail returns an RxJava Observable instead, and downloadFile returns a raw Call.
 */
package app.network

import com.ralvovio.paperwalk.model.BaseResponse
import com.ralvovio.paperwalk.model.CheckListBean
import com.ralvovio.paperwalk.model.CouponListBean
import com.ralvovio.paperwalk.model.Empty
import com.ralvovio.paperwalk.model.MainBean
import com.ralvovio.paperwalk.model.ModifyListBean
import com.ralvovio.paperwalk.model.OrderBean
import com.ralvovio.paperwalk.model.OrderListBean
import com.ralvovio.paperwalk.model.OrderResutlBean
import com.ralvovio.paperwalk.model.PayInfo
import com.ralvovio.paperwalk.model.PersonInfo
import com.ralvovio.paperwalk.model.ReduceBean
import com.ralvovio.paperwalk.model.ReduceTempData
import com.ralvovio.paperwalk.model.ReportListBean
import com.ralvovio.paperwalk.model.UpdateInfoBean
import com.ralvovio.paperwalk.model.UploadFileBean
import com.ralvovio.paperwalk.model.UserLoginInfo
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import io.reactivex.Observable

/**
 * Paths start with "/", so Retrofit resolves them against the host of the base URL and drops any
 * path prefix the base URL has.
 */
interface ApiService {
    /**
     * loginByCode, loginWithOAuth and loginByPhone all post to the same login path, and only the
     * fields each one sends tell the calls apart.
     */
    @FormUrlEncoded
    @POST("/paper/app/user/login")
    suspend fun loginByCode(@Field("appId") appId: String, @Field("code") code: String): BaseResponse<UserLoginInfo>

    /**
     * openId goes into the URL query string, while appId and accessToken go in the form body.
     */
    @FormUrlEncoded
    @POST("/paper/app/user/login")
    suspend fun loginWithOAuth(
        @Field("appId") appId: String,
        @Field("accessToken") accessToken: String,
        @Query("openId") openId: String
    ): BaseResponse<UserLoginInfo>

    /**
     * type and mobile/code select phone login, with the code coming from sendVerificationCode.
     */
    @FormUrlEncoded
    @POST("/paper/app/user/login")
    suspend fun loginByPhone(
        @Field("type") type: String,
        @Field("mobile") phone: String,
        @Field("code") code: String
    ): BaseResponse<UserLoginInfo>

    /**
     * Sends the text inline as form fields, unlike uploadCheckFile, which sends a file part.
     */
    @FormUrlEncoded
    @POST("/paper/pub/article/checkText")
    suspend fun checkText(
        @Field("title") title: String,
        @Field("content") content: String
    ): BaseResponse<UploadFileBean>

    /**
     * The five list calls below all page by pageNum, and listReports also filters by type.
     */
    @FormUrlEncoded
    @POST("/paper/checkList")
    suspend fun listCheckList(@Field("pageNum") pageNum: Int): BaseResponse<CheckListBean>

    @FormUrlEncoded
    @POST("/paper/modifyList")
    suspend fun listModifies(@Field("pageNum") pageNum: Int): BaseResponse<ModifyListBean>

    @FormUrlEncoded
    @POST("/paper/pub/order/list")
    suspend fun listOrders(@Field("pageNum") pageNum: Int): BaseResponse<OrderListBean>

    @FormUrlEncoded
    @POST("/paper/pub/coupon/list")
    suspend fun listCoupons(@Field("pageNum") pageNum: Int): BaseResponse<CouponListBean>

    @FormUrlEncoded
    @POST("/paper/pub/report/list")
    suspend fun listReports(
        @Field("pageNum") pageNum: Int,
        @Field("type") type: String
    ): BaseResponse<ReportListBean>

    @POST("/paper/app/user/detail")
    suspend fun getUserDetail(): BaseResponse<PersonInfo>

    @FormUrlEncoded
    @POST("/paper/app/news")
    suspend fun getNews(@Field("pageNum") pageNum: Int): BaseResponse<MainBean>

    /**
     * The returned OrderBean feeds the client-side payment step, and its result is later checked
     * with queryPayResult.
     */
    @FormUrlEncoded
    @POST("/paper/pub/order/pay")
    suspend fun payOrder(
        @Field("appId") appId: String,
        @Field("payType") payType: Int,
        @Field("payWay") payWay: Int,
        @Field("orderNo") orderNo: String
    ): BaseResponse<OrderBean>

    /**
     * Unlike the other calls this is not suspend and returns an Observable.
     */
    @FormUrlEncoded
    @POST("/paper/pub/sendEmail")
    fun sendReportEmail(
        @Field("email") email: String,
        @Field("reportNo") reportNo: String
    ): Observable<BaseResponse<String>>

    /**
     * Polled with the payment number to learn whether a payment went through.
     */
    @FormUrlEncoded
    @POST("/paper/pub/pay/query")
    suspend fun queryPayResult(@Field("payNo") payNo: String): BaseResponse<OrderResutlBean>

    @FormUrlEncoded
    @POST("/paper/pub/order/get")
    suspend fun getPayInfo(@Field("orderNo") orderNo: String): BaseResponse<PayInfo>

    @FormUrlEncoded
    @POST("/paper/pub/coupon/redeem")
    suspend fun redeemCoupon(@Field("code") code: String?): BaseResponse<String>

    /**
     * Takes no parameters, so the account is identified only by the headers HeaderInterceptor
     * adds.
     */
    @POST("/paper/pub/user/invalid")
    suspend fun invalidateAccount(): BaseResponse<Empty>

    /**
     * There is no return type, so the caller gets no parsed body back, only completion or an
     * exception.
     */
    @FormUrlEncoded
    @POST("/user/sendcode")
    suspend fun sendVerificationCode(@Field("mobile") phone: String?)

    /**
     * uploadReduceFile and uploadCheckFile send one multipart file part, which the caller must
     * build with a form-data name.
     */
    @Multipart
    @POST("/paper/pub/article/reduceUpload")
    suspend fun uploadReduceFile(@Part file: MultipartBody.Part): BaseResponse<UploadFileBean>

    /**
     * 获取降重结果
     */
    @FormUrlEncoded
    @POST("/paper/pub/article/reduceMachine")
    suspend fun getReduceResult(@Field("reportNo") reportNo: String?): BaseResponse<ReduceBean>

    /**
     * The reportNo in the returned UploadFileBean is what getTempReport and getReduceResult need.
     */
    @Multipart
    @POST("/paper/pub/article/checkUpload")
    suspend fun uploadCheckFile(@Part file: MultipartBody.Part): BaseResponse<UploadFileBean>

    /**
     * 获取检测报告
     */
    @FormUrlEncoded
    @POST("/paper/pub/tempReport")
    suspend fun getTempReport(@Field("reportNo") reportNo: String?): BaseResponse<ReduceTempData>

    /**
     * Both fields are non-null, so callers must pass an empty string when there is no contact.
     */
    @FormUrlEncoded
    @POST("/paper/pub/user/feedback")
    suspend fun submitFeedback(
        @Field("content") content: String,
        @Field("contact") contact: String
    ): BaseResponse<String>

    /**
     * 检查更新
     */
    @FormUrlEncoded
    @POST("/version/upgrade")
    suspend fun getUpdateInfo(@Field("os") os: String, @Field("appv") appv: String?): BaseResponse<UpdateInfoBean>

    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String?): Call<ResponseBody>
}
