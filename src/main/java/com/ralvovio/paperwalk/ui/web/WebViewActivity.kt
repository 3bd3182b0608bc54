/*
 * Shows a web page in an X5WebView and acts on messages the page sends over the bridge channel
 * "nativeChannel". initView sets up the title, the progress bar and the bridge, and starts loading
 * the "url" extra. handleJsMessage reads each message as JSON with "name" and "data" fields. It
 * then jumps, launches QQ, starts a payment or shares. A payment is requested through
 * PayViewModel, and startObserve opens PayActivity when pay info arrives. JavaScript runs only
 * between onResume and onStop, and onDestroy releases the WebView.
 */
package com.ralvovio.paperwalk.ui.web

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.TextView
import androidx.lifecycle.Observer
import app.payment.CookieSync
import app.payment.PayViewModel
import app.util.ResourceHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.share.model.ShareInfoBean
import com.ralvovio.paperwalk.ui.base.BaseVMActivity
import com.ralvovio.paperwalk.ui.pay.PayActivity
import com.ycbjie.webviewlib.WebProgress
import com.ycbjie.webviewlib.X5WebView
import com.ycbjie.webviewlib.BridgeHandler
import com.ycbjie.webviewlib.CallBackFunction
import com.ycbjie.webviewlib.DefaultHandler
import com.ycbjie.webviewlib.InterWebListener
import chat.QqLauncher
import org.koin.androidx.viewmodel.ext.android.getViewModel
import helper.JumpHelper
import sharing.ShareHelper
import app.toast.ErrorToaster
import org.json.JSONException
import org.json.JSONObject

/**
 * Description: 普通的h5页面展示
 */

@Route(path = "/jump/h5")
class WebViewActivity : BaseVMActivity<PayViewModel>() {
    /**
     * Fallback title, used when the page reports no title of its own. It is set in initView before
     * the page starts loading.
     */
    private lateinit var mTitle: String
    /**
     * Nullable so that onDestroy can drop it. Every use goes through ?., so calls made after
     * destruction do nothing.
     */
    private var webView: X5WebView? = null

    override fun getLayoutResId(): Int = R.layout.activity_webview

    override fun initView() {
        mTitle = intent.getStringExtra("title") ?: ResourceHelper.getString(R.string.app_name)
        val url = intent.getStringExtra("url")
        setToolbarTitle(mTitle)

        webView = findViewById<X5WebView>(R.id.x5WebView)
        findViewById<WebProgress>(R.id.progress).setColor(ResourceHelper.getColor(R.color.colorAccent))
        findViewById<WebProgress>(R.id.progress).show()

        CookieSync.syncCookies()
        webView?.x5WebChromeClient?.setWebListener(webListener)
        webView?.x5WebViewClient?.setWebListener(webListener)
        webView?.loadUrl(url)
        initWebViewJsBridge()
    }

    /**
     * One listener is shared by the chrome client and the view client. It maps the page title onto
     * the toolbar and the load progress onto the WebProgress bar.
     */
    private val webListener = object : InterWebListener {

        override fun showTitle(title: String?) {
            findViewById<TextView>(R.id.toolbar_title).text = title ?: mTitle
        }

        override fun showErrorView(type: Int) {
        }

        override fun startProgress(newProgress: Int) {
            findViewById<WebProgress>(R.id.progress).setProgress(newProgress)
        }

        override fun hindProgressBar() {
            findViewById<WebProgress>(R.id.progress).hide()
        }
    }

    // 初始化与web交互的桥梁
    @JavascriptInterface
    fun initWebViewJsBridge() {

        webView?.apply {
            // Messages sent to "nativeChannel" go to handleJsMessage. Any other message falls to
            // the default handler.
            setDefaultHandler(DefaultHandler())

            registerHandler("nativeChannel", object : BridgeHandler {
                override fun handler(data: String, callBackFunction: CallBackFunction) {
                    handleJsMessage(data, callBackFunction)
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code counts here. A RESULT_OK from a started activity closes this page and
        // passes RESULT_OK on to its caller. Any other result leaves the page open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            this@WebViewActivity.finish()
        }
    }

    override fun onDestroy() {
        webView?.let {
            (it.parent as ViewGroup).removeAllViews()
            it.destroy()
            webView = null
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        webView?.let {
            // Only the first press of back (repeatCount 0) navigates back inside the page, and
            // only while it has history. Otherwise the default handling runs.
            if (it.canGoBack() && event.keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                it.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onResume() {
        super.onResume()
        webView?.settings?.javaScriptEnabled = true
    }

    override fun onStop() {
        super.onStop()
        // Scripts are switched off while the activity is stopped and switched on again in
        // onResume.
        webView?.settings?.javaScriptEnabled = false
    }


    fun handleJsMessage(data: String, callBackFunction: CallBackFunction) {
        Log.d(TAG, data)
        // action stays null only when parsing fails. In that case the callback receives the error
        // text and nothing is dispatched. optString turns a missing key into "", so
        // {"name":"callpay"} gives action "callpay" and actionData "".
        var action: String? = null
        var actionData: String? = null
        try {
            val jo = JSONObject(data)
            action = jo.optString("name")
            actionData = jo.optString("data")
        } catch (e: JSONException) {
            Log.d(TAG, e.message ?: "Json error: $data")
            callBackFunction.onCallBack(e.message)
        }
        if (action != null) {
            Log.d(TAG, "actionData: $actionData")
            when (action) {
                JS_ACTION_JUMP -> JumpHelper.jump(actionData)
                JS_ACTION_CALL_QQ -> {
                    // After a successful parse actionData is never null, so an empty "data" still
                    // reaches the launcher.
                    if (actionData != null) QqLauncher.launch(this, actionData)
                }
                JS_ACTION_PAY -> {
                    if (actionData != null) startPayment(actionData)
                }
                JS_ACTION_SHARE -> {
                    // The share result is reported through answerShare to the page's own callback,
                    // not through callBackFunction.
                    ShareHelper.share(this, actionData, object : ShareHelper.Callback{
                        override fun onSuccess(shareInfoBean: ShareInfoBean, platform: String, jsCallback: String) {
                            answerShare(jsCallback, platform, true)
                        }

                        override fun onFailure(shareInfoBean: ShareInfoBean, platform: String, jsCallback: String) {
                            answerShare(jsCallback, platform, false)
                        }
                    })
                }
                else -> {
                    val msg = "Can't handle this action: $action"
                    Log.e(TAG, msg)
                    // Only unknown actions and parse errors answer through callBackFunction. The
                    // known actions never call it.
                    callBackFunction.onCallBack(msg)
                }
            }
        }
    }

    // 把分享结果交给页面指定的 callback
    private fun answerShare(jsCallback: String, platform: String, shared: Boolean) {
        // Example: jsCallback "onShared", platform wechat and success load
        // javascript:onShared("wechat",true). JSONObject.quote turns the platform into a JS string
        // literal. An empty callback name sends nothing.
        if (jsCallback.isNotEmpty()) webView?.loadUrl("javascript:$jsCallback(${JSONObject.quote(platform)},$shared)")
    }

    // 调起充值接口
    fun startPayment(actionData: String) {
        // The request is asynchronous. Its result arrives through payInfo, which is observed in
        // startObserve.
        getWebViewModel().requestPayInfo(actionData)
    }

    override fun startObserve() {
        val viewModel = getWebViewModel()

        // Each pay info received opens PayActivity as a VIP purchase. Error messages from the view
        // model are shown as toasts.
        viewModel.payInfo.observe(this, Observer { payInfo ->
            PayActivity.start(this, payInfo, PayActivity.FROM_VIP_PURCHASE)
        })

        viewModel.messages.observe(this, { errorMsg ->
            ErrorToaster.show(errorMsg)
        })
    }

    companion object {
        const val TAG = "WebViewTag"
        /**
         * These are the values expected in a message's "name" field.
         */
        const val JS_ACTION_JUMP = "jump"
        const val JS_ACTION_CALL_QQ = "callqq"
        const val JS_ACTION_PAY = "callpay"
        const val JS_ACTION_SHARE = "share"
    }

    /**
     * The view model is fetched on first use, from startPayment or startObserve, and the same
     * instance is reused after that.
     */
    private val viewModelLazy = lazy { getViewModel<PayViewModel>() }
    fun getWebViewModel(): PayViewModel = viewModelLazy.value
    override fun initData() {
    }


}
