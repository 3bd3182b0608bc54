/*
 * Decodes the pushData JSON extra into PushData on the IntentService worker thread, then posts it
 * to the app as a Message with what set to 0.
 */
package com.melvira.paper.manager

import android.app.IntentService
import android.content.Intent
import android.os.Message
import android.util.Log
import com.google.gson.Gson
import com.melvira.paper.App
import com.melvira.paper.model.PushData

class PushIntentService : IntentService("PushIntentService") {

    override fun onHandleIntent(intent: Intent?) {
       // A null extra makes fromJson return null, so pushBean.data throws; that and bad JSON are
       // only logged and nothing is sent.
       try {
           val pushData = intent?.getStringExtra("pushData")
           Log.i("PushIntentService", "data=$pushData")
           val gson = Gson()
           val pushBean = gson.fromJson(pushData, PushData::class.java)
           Log.i("PaperIntentService", "onReceiveMessageData,pushData=" + pushBean.data)
           val msg = Message()
           msg.obj = pushBean
           msg.what = 0
           App.sendMessage(msg)
       }catch (e:Exception){
           Log.e("PaperIntentService",e.message, e)
       }
    }
}
