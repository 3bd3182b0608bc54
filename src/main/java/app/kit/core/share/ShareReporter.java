/*
 * Reports the share screen's outcome to the callback registered with ShareHelper: success goes to
 * onSuccess and cancel to onFailure. When no callback is set, nothing happens. A null bean becomes
 * a new empty ShareInfoBean, and a null type or jsCallback becomes an empty string, so the
 * callback gets no null from here.
 */
package app.kit.core.share;

import com.ralvovio.paperwalk.share.model.ShareInfoBean;

import sharing.ShareHelper;

/**
 * Hands the share screen's result to the callback given to ShareHelper.
 */
public class ShareReporter {

    public static void reportSuccess(ShareInfoBean shareInfo, String type, String jsCallback) {
        ShareHelper.Callback callback = ShareHelper.getCallback();
        if (callback != null) {
            callback.onSuccess(orEmpty(shareInfo), type == null ? "" : type, jsCallback == null ? "" : jsCallback);
        }
    }

    public static void reportCancel(ShareInfoBean shareInfo, String type, String jsCallback) {
        ShareHelper.Callback callback = ShareHelper.getCallback();
        if (callback != null) {
            callback.onFailure(orEmpty(shareInfo), type == null ? "" : type, jsCallback == null ? "" : jsCallback);
        }
    }

    private static ShareInfoBean orEmpty(ShareInfoBean shareInfo) {
        return shareInfo == null ? new ShareInfoBean() : shareInfo;
    }
}
