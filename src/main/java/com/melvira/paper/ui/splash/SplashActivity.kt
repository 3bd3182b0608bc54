/*
 * Shows a splash layout for one second, then opens the home screen and closes itself.
 */
package com.melvira.paper.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.ralvovio.paperwalk.R
import com.melvira.paper.ui.home.HomeActivity

class SplashActivity : AppCompatActivity() {
  private val handler = Handler()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A launch that only brings an existing task forward closes at once and skips the delay.
    if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish()
      return
    }

    setContentView(R.layout.activity_splash)
    handler.postDelayed({
      startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
      finish()
    }, 1000)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Drops the pending jump if the activity is destroyed before the second passes.
    handler.removeCallbacksAndMessages(null)
  }
}
