/*
 * Builds the contact screen with four parts: a dial row, a row that opens a chat deep link, a
 * version label, and a user-protocol view bound by a helper. The dial row is shown only when the
 * launching intent carries the extra "isvip" equal to "true". Everything is wired once in
 * initView, and initData does nothing.
 */
package com.melvira.paper.ui.setting.contact

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.melvira.paper.ui.base.BaseActivity
import com.melvira.paper.ui.protocol.UserProtocolHelper
import kotlinx.android.synthetic.main.activity_contact.*

/**
 * 联系我们页面
 */
@Route(path = "/jump/lianxikefu")
class ContactActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_contact
    }

    override fun initData() {

    }

    override fun initView() {
        setTitleRes(R.string.contact_title)
        // getStringExtra gives null when the extra is absent, so a missing extra or any value
        // other than "true" takes the else branch and hides the row.
        if(intent.getStringExtra("isvip")=="true")
        {
            findViewById<LinearLayout>(R.id.rl_phone).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.rl_phone).setOnClickListener {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is involved.
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:000-00000000")
                intent.data = data
                startActivity(intent)
            }
        }
        else
        {
            findViewById<LinearLayout>(R.id.rl_phone).visibility=View.GONE
        }


        //qq
        rl_QQ.setOnClickListener {

            // startActivity throws when no installed app handles the link's scheme, and the catch
            // turns that into a short toast instead of a crash.
            try {
                //跳转到qq
                startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")))
            }
            catch (e:Exception){

                val toast= Toast.makeText(this, getString(R.string.un_install_qq),Toast.LENGTH_SHORT)
                toast.show()
            }
        }

        //版本号
        try {
            // The version shown is a fixed string formatted into the resource template, not a
            // value read from the package info.
            tv_version.text = getString(R.string.contact_version_text, "1.0.9")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        //用户协议
        UserProtocolHelper.bind(findViewById(R.id.tv_user_protocol))
    }
}
