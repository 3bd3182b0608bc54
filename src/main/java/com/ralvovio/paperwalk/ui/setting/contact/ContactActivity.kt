/*
 * Contact screen reached at "/jump/lianxikefu" that offers a dial row for VIP callers, a QQ chat
 * link, a version line and terms links. The VIP flag comes from the launching intent as a string
 * extra.
 */
package com.ralvovio.paperwalk.ui.setting.contact

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.login.AgreementTextBinder
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.base.BaseActivity

@Route(path = "/jump/lianxikefu")
class ContactActivity : BaseActivity() {

    override fun getLayoutResId() = R.layout.activity_contact

    override fun initData() {
    }

    override fun initView() {
        setToolbarTitleRes(
            R.string.contact
        )

        // Only the exact string "true" shows the phone row; a missing extra or any other value
        // hides it.
        val isvip = intent.getStringExtra("isvip")
        if(isvip == "true"){
            findViewById<LinearLayout>(R.id.rl_phone).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.rl_phone).setOnClickListener {
                val phone = "012-34567890"
                // This local intent shadows the activity's launch intent inside the listener;
                // ACTION_DIAL opens the dialer with the number filled in, without placing the
                // call.
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:$phone")
                intent.data = data
                startActivity(intent)
            }
        }else{
            findViewById<LinearLayout>(R.id.rl_phone).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.rl_QQ).setOnClickListener {
            try {
                val qqNum = "123456789"
                val uri = Uri.parse(
                    "mqqwpa://im/chat?chat_type=wpa&uin=$qqNum"
                )
                // If no installed app handles the mqqwpa scheme, startActivity throws and the
                // catch below shows the uninstall_QQ_tip toast.
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(
                    this,
                    getString(R.string.uninstall_QQ_tip),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        try {
            val versionName = "1.2.8"
            val tvVersion = findViewById<TextView>(R.id.tv_version)
            // The version text is a fixed literal formatted into the version_info string, not read
            // from the package manager.
            tvVersion.text = getString(R.string.version_info, versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        //服务协议
        AgreementTextBinder.bindTermsLinks(
            findViewById<TextView>(R.id.tv_user_protocol)
        )

    }

}
