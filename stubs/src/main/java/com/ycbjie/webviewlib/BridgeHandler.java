// Stand-in for YCWebView (com.ycbjie.webviewlib): a native handler the page's JS calls by name.
package com.ycbjie.webviewlib;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
