/*
 * Receives responses through the IWXAPI handler: a share result is broadcast as a success, cancel
 * or error action, any other response goes to the login service, and the activity finishes once a
 * response arrives.
 */
package com.ralvovio.paperwalk.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralvovio.paperwalk.service.AppService
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity: AppCompatActivity(), IWXAPIEventHandler{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleIntent reads the intent and calls back onReq or onResp on this activity; if
        // getWxApi() returns null nothing is dispatched.
        AppService.getTencentService().getWxApi()?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        AppService.getTencentService().getWxApi()?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        // A shared message's result is broadcast; everything else is handled by the service
        if (resp.type != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
            AppService.getLoginService().handWxResp(resp)
        } else {
            val intent = Intent()
            // Only OK and user cancel have their own action; every other error code becomes the
            // error action. The broadcast carries just the action, with no extras.
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    intent.action = "ACTION_WX_SHARE_RESULT_SUCCESS"
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    intent.action = "ACTION_WX_SHARE_RESULT_CANCEL"
                }
                else -> {
                    intent.action = "ACTION_WX_SHARE_RESULT_ERROR"
                }
            }
            sendBroadcast(intent)
        }

        finish()
    }
}
