// Stand-in for the QQ Open SDK (com.tencent.tauth.Tencent): reaches neither QQ nor any server.
// QQ's answer is simulated by an Intent given to onActivityResultData: extra KEY_RESPONSE holds
// the JSON string handed to onComplete as a JSONObject; a non-zero KEY_ERROR_CODE (with
// KEY_ERROR_MSG / KEY_ERROR_DETAIL) goes to onError; neither goes to onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public boolean isSessionValid() {
        return false;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts nothing: the answer arrives only through onActivityResultData. */
    public int login(Activity activity, String scope, IUiListener listener) {
        return 0;
    }

    /** Starts nothing: as with login, the answer arrives only through onActivityResultData. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) return false;
        int code = data == null ? 0 : data.getIntExtra(KEY_ERROR_CODE, 0);
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
        } else if (response == null) {
            listener.onCancel();
        } else {
            try {
                listener.onComplete(new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "json parse error", response));
            }
        }
        return true;
    }
}
