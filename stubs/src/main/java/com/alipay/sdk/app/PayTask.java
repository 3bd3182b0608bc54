// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): takes no payment. payV2 answers
// "6001" (cancelled, unpaid) unless a test has called setNextResult, which is used once.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            Map<String, String> result = nextResult;
            nextResult = null;
            if (result != null) return new HashMap<>(result);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }

    /** Test hook: the map the next payV2 call returns. */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }
}
