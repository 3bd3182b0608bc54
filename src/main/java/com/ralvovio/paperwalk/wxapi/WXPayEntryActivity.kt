/*
 * Relays a payment response from the IWXAPI as a PAY_ACTION broadcast with the error code under
 * PAY_CODE, then finishes.
 */
package com.ralvovio.paperwalk.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralvovio.paperwalk.service.AppService
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

// IWXAPI 是第三方app和微信通信的openapi接口
// IWXAPIEventHandler是微信终端向第三方程序发起的发送消息结果回调和微信终端向第三方程序发起的请求消息的回调。

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppService.getTencentService().getWxApi()?.handleIntent(intent, this)
    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this newest intent rather than the one that first
        // started the activity.
        setIntent(intent)
        AppService.getTencentService().getWxApi()?.handleIntent(intent, this)
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    override fun onReq(req: BaseReq) {
    }

    // 发送到微信请求的响应结果
    override fun onResp(resp: BaseResp?) {
        val intent = Intent()
        intent.action = "PAY_ACTION"
        // The code is passed on unchanged, so receivers decide success, cancel or failure from it.
        intent.putExtra("PAY_CODE",resp?.errCode)
        sendBroadcast(intent)
        finish()
    }
}
