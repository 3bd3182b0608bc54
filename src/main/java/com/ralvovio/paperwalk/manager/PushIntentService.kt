/*
 * Runs on the IntentService worker thread: it reads a JSON string from the intent, turns it into a
 * PushData with Gson, and hands it to App.sendMessage as a Message.
 */
package com.ralvovio.paperwalk.manager

import android.app.IntentService
import android.content.Intent
import android.os.Message
import android.util.Log

import com.ralvovio.paperwalk.App
import com.ralvovio.paperwalk.model.PushData

import com.google.gson.Gson

/**
 * Parses the push payload and forwards it to the app as a message.
 */
class PushIntentService : IntentService("PushIntentService") {
    override fun onHandleIntent(intent: Intent?) {
        try {
            val data = intent?.getStringExtra("pushData")
            Log.i("PushIntentService", "data=$data")
            // A missing payload or malformed JSON throws here, and the catch below only logs it.
            val pushData: PushData = Gson().fromJson(data, PushData::class.java)
            Log.i("PaperIntentService", "onReceiveMessageData,pushData=" + pushData.data)
            val msg = Message()
            msg.obj = pushData
            msg.what = 0
            App.sendMessage(msg)
        } catch (e: Exception) {
            Log.e("PaperIntentService", e.message, e)
        }
    }

}
