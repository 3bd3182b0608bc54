/*
 * Checks the network layer against the backend. It covers how OrderRepository turns answers into
 * Success or Error, and shows that a feed row with null data leaves the rest of the page parsed.
 * It also checks that a refused connection becomes an Error that keeps the IOException as cause,
 * and which headers each request carries. The header test adds a network interceptor to a copy of
 * the app's client, so it records each request as it goes out.
 */
package com.ralvovio.paperwalk.network

import app.network.ApiService
import app.network.PaperApi
import app.orderhistory.OrderRepository
import app.util.HeaderManager
import com.ralvovio.paperwalk.AppTest
import com.ralvovio.paperwalk.model.MainBean
import com.ralvovio.paperwalk.model.ResultBean
import download.NetworkCaller
import java.io.IOException
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NetworkTest : AppTest() {
    @Test
    fun payInfoComesFromTheBackendAndOnlyCode10000IsSuccess() = runBlocking {
        loginAs("net-user")
        // A real order is created through the API, so the repository has one to fetch.
        val orderNo = PaperApi.apiService.checkText("网络测试", "这是一段需要检测的文字。".repeat(20)).data!!.orderNo!!
        val repository = OrderRepository() // as PayViewModel calls it
        val info = (repository.fetchPayInfo(orderNo) as ResultBean.Success).data!!
        assertEquals(orderNo, info.orderNo)
        assertEquals("网络测试", info.title)

        // failNext makes the next call to this path answer code 10002; the Error must carry the
        // server's message.
        backend.failNext("/paper/pub/order/get", 10002, "参数错误")
        assertEquals("参数错误", (repository.fetchPayInfo(orderNo) as ResultBean.Error).exception!!.message)
        // An order number the backend does not know also yields an Error with the backend's
        // message.
        assertEquals("订单不存在", (repository.fetchPayInfo("O404") as ResultBean.Error).exception!!.message)
    }

    @Test
    fun aFeedRowWithoutADataObjectKeepsTheRestOfThePage() {
        val page = PaperApi.moshi.adapter(MainBean::class.java)
            .fromJson("""{"listData":[{"type":"main_title","data":null},{"type":"main_title","data":{"title":"必读"}}]}""")!!
        // The first row maps to a null title and the second to its title, so the null data object
        // drops neither the row nor the list.
        assertEquals(listOf(null, "必读"), page.mainListBean!!.map { it.mainListTitleBean?.title })
    }

    @Test
    fun aNetworkFailureBecomesAnError() = runBlocking {
        // Binding to port 0 and closing the socket frees a port that nothing listens on, so the
        // connection is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val unreachable = PaperApi.createService(ApiService::class.java, "http://127.0.0.1:$closedPort")
        // safeApiCall must turn the thrown IOException into an Error with the network-failure
        // message, keeping the exception as cause.
        val result = NetworkCaller().safeApiCall { NetworkCaller().executeResponse(unreachable.getPayInfo("O1")) }
        val error = (result as ResultBean.Error).exception!!
        assertEquals("网络错误，请重试", error.message)
        assertTrue(error.cause is IOException)
    }

    @Test
    fun everyCallSendsTheDeviceAndLoginHeadersOfTheMoment() {
        val sent = mutableListOf<Request>()
        // newBuilder copies the app's client, so its own interceptors still fill the headers; the
        // added network interceptor records each request after they have run.
        val client = PaperApi.createHttpClient().newBuilder()
            .addNetworkInterceptor { chain -> chain.proceed(chain.request().also { sent += it }) }.build()
        fun call(): String = client.newCall(Request.Builder().url(backend.baseUrl() + "/paper/app/user/detail")
            .post(RequestBody.create(null, ByteArray(0))).build()).execute().body()!!.string()

        val first = loginAs("header-user-1")
        assertTrue(call().contains("\"code\":10000"))
        val second = loginAs("header-user-2")
        call()
        // After the headers are cleared, the third call must still send the second user's ppu.
        HeaderManager.clearHeaders()
        call()

        val headers = sent[0].headers()
        assertEquals(listOf("android", "app", first), listOf(headers["os"], headers["pua"], headers["ppu"]))
        // Each device header sent must equal HeaderManager's current value; the header name is the
        // assertion message.
        for (name in listOf("imei", "appv", "osv", "model")) assertEquals(name, HeaderManager.getHeaders()[name], headers[name])
        assertTrue(headers["Cookie"]!!.contains("ppu=$first; channel="))
        assertEquals(second, sent[1].header("ppu"))
        assertEquals(second, sent[2].header("ppu")) // filled again from the stored login
    }
}
