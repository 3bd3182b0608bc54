// Stand-in for YCWebView (com.ycbjie.webviewlib): page state callbacks of X5WebChromeClient/X5WebViewClient.
package com.ycbjie.webviewlib;

public interface InterWebListener {
    void hindProgressBar();

    void showErrorView(int type);

    void startProgress(int newProgress);

    void showTitle(String title);
}
