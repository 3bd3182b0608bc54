/*
 * Receives callbacks from the igexin push SDK through GTIntentService overrides, most of which
 * only log. The one with an effect is onReceiveMessageData. It decodes a non-null payload to a
 * string and passes it as the pushData extra to a service in this app, started by action name.
 * Command results are logged with their sn and code for the two action codes handled. Other
 * actions appear only in the generic log line, and the pid and online-state callbacks do nothing.
 */
package com.ralvovio.paperwalk.ui.service

import android.content.Context
import android.content.Intent
import android.util.Log
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage

class PaperIntentService : GTIntentService() {

    companion object {
        private const val TAG = "PaperIntentService"
    }

    override fun onReceiveServicePid(context: Context, pid: Int) {

    }

    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        Log.i(TAG, "taskId=" + msg.taskId)
        // A null payload skips forwarding, and only the task id is logged.
        msg.payload?.let {
            // Kotlin's String(ByteArray) decodes as UTF-8.
            val result = String(it)
            Log.i(TAG, "result=$result")
            val intent = Intent("com.ralvovio.paperwalk.manager.push.service.action")
            // Restricting the intent to this app's package makes it explicit, which startService
            // requires on newer Android.
            intent.setPackage(packageName)
            intent.putExtra("pushData",result)
            context.startService(intent)
        }
    }

    override fun onReceiveClientId(context: Context, clientid: String) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid)
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {

    }

    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
        Log.i(TAG, "taskId=" + msg.taskId + ", content=" + msg.content)
    }

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
        Log.i(TAG, "MessageClicked")
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        Log.d("GTIntentService", "onReceiveCommandResult -> $cmdMessage")
        val action = cmdMessage.action
        when (action) {
            // bind alias result
            10010 -> {
                val bindAliasCmdData = cmdMessage as BindAliasCmdMessage
                Log.d(
                    "GTIntentService",
                    "bind alias result sn = " + bindAliasCmdData.sn
                        .toString() + ", code = " + bindAliasCmdData.code
                )
            }
            // unbind alias result
            10011 -> {
                val unBindAliasCmdData = cmdMessage as UnBindAliasCmdMessage
                Log.d(
                    TAG,
                    "unbindAlias result sn = " + unBindAliasCmdData.sn
                        .toString() + ", code = " + unBindAliasCmdData.code
                )
            }
        }
    }

}
