// Stand-in for YCWebView (com.ycbjie.webviewlib): the answer a BridgeHandler sends back to the page.
package com.ycbjie.webviewlib;

public interface CallBackFunction {
    void onCallBack(String data);
}
