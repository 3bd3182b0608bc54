// Stand-in for YCWebView (com.ycbjie.webviewlib.X5WebUtils): init loads no X5 core (TBS falls back to the system WebView).
package com.ycbjie.webviewlib;

import android.content.Context;

public final class X5WebUtils {
    private X5WebUtils() {
    }

    public static void init(Context context) {
    }

    public interface ErrorMode {
        int NO_NET = 1001;
        int STATE_404 = 1002;
        int RECEIVED_ERROR = 1003;
        int SSL_ERROR = 1004;
        int TIME_OUT = 1005;
        int STATE_500 = 1006;
    }
}
