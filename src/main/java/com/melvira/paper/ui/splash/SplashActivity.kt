package com.melvira.paper.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.ralvovio.paperwalk.R
import com.melvira.paper.ui.home.HomeActivity

class SplashActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish()
      return
    }

    setContentView(R.layout.activity_splash)
    Handler().postDelayed({
      startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
      finish()
    }, 1000)
  }
}
