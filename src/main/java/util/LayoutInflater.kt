package util

import android.content.Context
import android.view.LayoutInflater
import androidx.core.content.ContextCompat

/**
 * Fetches the LayoutInflater service for this context through ContextCompat.
 */
fun Context.layoutInflater() = ContextCompat.getSystemService(this, LayoutInflater::class.java)
