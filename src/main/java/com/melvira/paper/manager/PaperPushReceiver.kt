/*
 * Forwards notification clicks: only broadcasts with the PushClick action pass their push-link
 * extra, possibly null, to PushClickHandler.
 */
package com.melvira.paper.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import core.common.push.link.PushClickHandler

class PaperPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if ("com.melvira.paper.notification.PushClick" == intent.action) {
            val extraIntentPushLink = intent.getStringExtra("EXTRA_INTENT_PUSH_LINK")
            PushClickHandler.handle(extraIntentPushLink)
        }
    }
}
