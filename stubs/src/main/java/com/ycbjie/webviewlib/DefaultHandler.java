// Stand-in for YCWebView (com.ycbjie.webviewlib): handles JS messages that name no handler.
package com.ycbjie.webviewlib;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) function.onCallBack("DefaultHandler response data");
    }
}
