/*
 * Reacts to a notification-click broadcast by opening the link it carries through JumpHelper;
 * broadcasts with any other action do nothing.
 */
package com.ralvovio.paperwalk.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import helper.JumpHelper

class PaperPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "com.ralvovio.paperwalk.notification.PushClick") {
            val link = intent.getStringExtra("EXTRA_INTENT_PUSH_LINK")
            JumpHelper.jump(link)
        }
    }
}
