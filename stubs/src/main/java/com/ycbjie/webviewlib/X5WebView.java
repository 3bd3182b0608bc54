// Stand-in for YCWebView (com.ycbjie.webviewlib.X5WebView, a BridgeWebView on the served TBS WebView).
// JS bridge: the page calls WebViewJavascriptBridge.callHandler(handlerName, data, callbackId)
// (a @JavascriptInterface added under JS_BRIDGE_NAME); the registered handler (or the default
// handler when no name is given) runs on the main thread; its answer calls the page's global JS
// function named callbackId, if any. Tests call getJsBridge().callHandler(...) or dispatch(...).
package com.ycbjie.webviewlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class X5WebView extends WebView {
    public static final String JS_BRIDGE_NAME = "WebViewJavascriptBridge";
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private final X5WebChromeClient x5WebChromeClient = new X5WebChromeClient();
    private final X5WebViewClient x5WebViewClient = new X5WebViewClient();
    private final JsBridge jsBridge = new JsBridge();

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(x5WebChromeClient);
        setWebViewClient(x5WebViewClient);
        addJavascriptInterface(jsBridge, JS_BRIDGE_NAME);
    }

    public X5WebChromeClient getX5WebChromeClient() {
        return x5WebChromeClient;
    }

    public X5WebViewClient getX5WebViewClient() {
        return x5WebViewClient;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) messageHandlers.put(handlerName, handler);
    }

    public void unregisterHandler(String handlerName) {
        messageHandlers.remove(handlerName);
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    /** Hands a page message to the handler registered under handlerName (default handler if empty). */
    public void dispatch(String handlerName, String data, CallBackFunction function) {
        BridgeHandler handler = TextUtils.isEmpty(handlerName) ? defaultHandler : messageHandlers.get(handlerName);
        if (handler != null) handler.handler(data, function);
    }

    public class JsBridge {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            final CallBackFunction function = new CallBackFunction() {
                @Override
                public void onCallBack(String answer) {
                    if (!TextUtils.isEmpty(callbackId)) {
                        loadUrl("javascript:" + callbackId + "(" + JSONObject.quote(answer) + ")");
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                dispatch(handlerName, data, function);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(handlerName, data, function);
                    }
                });
            }
        }
    }
}
