/*
 * Shows the splash layout for 1000 ms, then starts HomeActivity and finishes, so Back from home
 * does not return here. The shared Handler holds the delayed start, and onDestroy clears it.
 */
package com.ralvovio.paperwalk.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.home.HomeActivity

class SplashActivity : AppCompatActivity() {
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 防止重复启动
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        setContentView(R.layout.activity_splash)
        // Finishing right after starting home keeps the splash screen out of the back stack.
        handler.postDelayed({
            startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
            finish()
        }, 1000)
    }

    // Leaving within the delay (Back) drops the pending start of home.
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }
}
