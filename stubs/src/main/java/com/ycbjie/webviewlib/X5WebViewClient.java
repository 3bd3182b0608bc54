// Stand-in for YCWebView (com.ycbjie.webviewlib.X5WebViewClient): page finished -> hindProgressBar, load error -> showErrorView.
package com.ycbjie.webviewlib;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebViewClient extends WebViewClient {
    private InterWebListener webListener;

    public void setWebListener(InterWebListener webListener) {
        this.webListener = webListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webListener != null) webListener.hindProgressBar();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webListener != null) {
            webListener.showErrorView(errorCode == ERROR_TIMEOUT ? X5WebUtils.ErrorMode.TIME_OUT : X5WebUtils.ErrorMode.RECEIVED_ERROR);
        }
    }
}
