package util

import android.content.Context
import android.view.LayoutInflater
import app.context.ContextServices

/**
 * Fetches the LayoutInflater service for this context through ContextServices.
 */
fun Context.layoutInflater() = ContextServices.getService(this, LayoutInflater::class.java)
