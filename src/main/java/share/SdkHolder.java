/*
 * Lazily creates one QQ and one WeChat SDK object on first request and then keeps them in static
 * fields; both getters lock the class, so concurrent first calls create only one of each.
 */
package share;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.tencent.tauth.Tencent;

public class SdkHolder {
    public static IWXAPI wxApi;
    public static Tencent tencentApi;

    public synchronized static Tencent getTencentApi(Context context) {
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        return tencentApi;
    }

    public synchronized static IWXAPI getWxApi(Context context) {
        if (wxApi == null) {
            // registerApp runs only when the object is first created, so the Context from that
            // first call is the one kept.
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
        return wxApi;
    }
}
