/*
 * Hosts an X5WebView that loads the url extra under the title extra, or under the app name when no
 * title is given. Page callbacks update the toolbar title and the progress bar. The nativeChannel
 * JS bridge sends JSON messages to QQ, jump, share or pay handling according to their name field.
 * Payment runs through WebH5ViewModel, whose payInfo opens the pay screen. JavaScript is on only
 * between resume and stop.
 */
package com.melvira.paper.ui.web

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.common.utils.QQHelper
import com.melvira.paper.common.toast.ErrorToastUtils
import com.melvira.paper.router.jump.JumpRouter
import com.melvira.paper.share.ShareReporter
import com.melvira.paper.share.model.ShareInfoBean
import com.melvira.paper.ui.base.BaseVMActivity
import com.melvira.paper.ui.pay.PayActivity
import com.melvira.paper.ui.web.header.HeaderSync
import com.melvira.paper.utils.ResourceUtils
import com.umeng.umzid.R
import com.ycbjie.webviewlib.X5WebView
import com.ycbjie.webviewlib.CallBackFunction
import com.ycbjie.webviewlib.DefaultHandler
import com.ycbjie.webviewlib.InterWebListener
import kotlinx.android.synthetic.main.activity_webview.*
import org.json.JSONException
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 用于打开WebView的activity
 * 主要用法是传入Intent extra参数： title 和url
 */
@Route(path = "/jump/h5")
class WebViewActivity : BaseVMActivity<WebH5ViewModel>() {
  override fun getLayoutResId(): Int {
    return com.ralvovio.paperwalk.R.layout.activity_webview
  }

  /**
   * Nullable so that onDestroy can release it, and every use goes through a null-safe call.
   */
  private var webView: X5WebView? = null
  /**
   * Set in initView before any page loads, and used when a page reports a null title.
   */
  private lateinit var mTitle: String

  override fun initView() {
    mTitle = intent.getStringExtra("title") ?: ResourceUtils.getString(R.string.app_name)
    val url = intent.getStringExtra("url")
    toolbarTitle = mTitle
    webView = findViewById(com.ralvovio.paperwalk.R.id.web_view)
    progress
        .setColor(ResourceUtils.getColor(com.ralvovio.paperwalk.R.color.colorPrimaryDark))
    progress.show()
    HeaderSync.sync()
    webView?.let {
      it.x5WebChromeClient.setWebListener(pageListener)
      it.x5WebViewClient.setWebListener(pageListener)
      it.loadUrl(url)
    }
    initWebViewJsBridge()
  }

  /**
   * One listener serves both the chrome client and the view client, and its showErrorView does
   * nothing.
   */
  private val pageListener: InterWebListener =
    object : InterWebListener {
      override fun showErrorView(type: Int) {
      }

      override fun showTitle(title: String?) {
        toolbar_title.text = title ?: mTitle
      }

      override fun hindProgressBar() {
        progress.hide()
      }

      override fun startProgress(newProgress: Int) {
        progress.setProgress(newProgress)
      }
    }

  override fun initData() {

  }

  @SuppressLint("SetJavaScriptEnabled")
  override fun onResume() {
    super.onResume()
    // Turned on here and off in onStop, so scripts run only while the activity is resumed.
    webView?.apply { settings.javaScriptEnabled = true }
  }

  override fun onStop() {
    super.onStop()
    webView?.apply { settings.javaScriptEnabled = false }

  }

  override fun onDestroy() {
    webView?.apply {
      (this.parent as ViewGroup).removeAllViews()
      this.destroy()
    }
    webView = null
    super.onDestroy()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Any request code that returns RESULT_OK passes OK up to the caller and closes this page.
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK)
      finish()
    }
  }


  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    webView?.apply {
      // Only the first back-key event, not a held repeat, steps back in page history, and with no
      // history the key goes to the base behaviour.
      if (canGoBack() && event.keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
        goBack()
        return true
      }
    }
    return super.onKeyDown(keyCode, event)
  }


  /**
   * Values of the name field in bridge messages, each of which picks a branch in handleJsMessage.
   */
  companion object {
    const val TAG = "WebViewTag"
    const val JS_ACTION_CALL_QQ: String = "callqq"
    const val JS_ACTION_JUMP: String = "jump"
    const val JS_ACTION_SHARE: String = "share"
    const val JS_ACTION_PAY: String = "callpay"
  }

  @JavascriptInterface
  fun initWebViewJsBridge() {
    // 注册js调用Android的通道
    webView?.apply {
      this.setDefaultHandler(DefaultHandler())
      this.registerHandler("nativeChannel") { data, function ->
        handleJsMessage(data, function)
      }
    }
  }

  /**
   * 处理h5网页发过来的消息
   */
  fun handleJsMessage(data: String, function: CallBackFunction) {
    Log.d(TAG, data)
    val actionName: String?
    val actionData: String?
    try {
      // The message must be a JSON object such as {"name":"callpay","data":"..."}, and optString
      // gives an empty string for a missing key. Bad JSON sends the parse error text back to the
      // page.
      val jsonObject = JSONObject(data)
      actionName = jsonObject.optString("name")
      actionData = jsonObject.optString("data")
    } catch (e: JSONException) {
      Log.d(TAG, e.message ?: "Json error: $data")
      function.onCallBack(e.message)
      return
    }
    if (actionName == null) return
    Log.d(TAG, "actionData: $actionData")
    // Unknown names, including an empty one, get an error string back through the callback, while
    // the known actions send no reply.
    when (actionName) {
      JS_ACTION_CALL_QQ -> {
        actionData?.let {
          QQHelper.callQQ(this, it)
        }
      }
      JS_ACTION_JUMP -> JumpRouter.jump(actionData)
      JS_ACTION_SHARE -> {
        // Both callbacks are empty, so the page hears nothing about the share outcome.
        ShareReporter.share(this, actionData, object : ShareReporter.ShareCallback {
          override fun onSuccess(shareInfo: ShareInfoBean?, platform: String?, message: String?) {}

          override fun onFailure(shareInfo: ShareInfoBean?, platform: String?, message: String?) {}
        })
      }
      JS_ACTION_PAY -> {
        // Starts the view model's pay call, and its payInfo result is handled in startObserve.
        actionData?.let { startPay(it) }
      }
      else -> {
        val msg = "Can't handle this action: $actionName"
        Log.e(TAG, msg)
        function.onCallBack(msg)
      }
    }

  }

  private val mViewModel: WebH5ViewModel by viewModel()

  override fun startObserve() {
    // Each payInfo value opens the pay screen marked as a VIP purchase.
    mViewModel.payInfo.observe(this, Observer {
      PayActivity.start2(this, it, PayActivity.FROM_VIP_PURCHASE)
    })
    mViewModel.message.observe(this, MessageObserver)
  }

  fun startPay(actionData: String) {
    mViewModel.callPay(actionData)
  }

  /**
   * Shows each view model message as an error toast.
   */
  private object MessageObserver : Observer<String> {
    override fun onChanged(message: String) {
      ErrorToastUtils.show(message)
    }
  }


}
