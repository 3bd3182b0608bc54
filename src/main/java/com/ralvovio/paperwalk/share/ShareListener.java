/*
 * Callback a share task uses to report numbered statuses; buildStatusData only wraps the platform
 * name and bean in a new ShareProgressInfo.
 */
package com.ralvovio.paperwalk.share;

import com.ralvovio.paperwalk.share.model.ShareInfoBean;

import app.kit.core.share.ShareProgressManager;

/**
 * Status of a share task: 3 sent, 4 success, 5 cancel, 6 error.
 */
public interface ShareListener {
    void onShareStatus(int status, ShareProgressManager.ShareProgressInfo data);

    static ShareProgressManager.ShareProgressInfo buildStatusData(String platform, ShareInfoBean shareInfo) {
        return new ShareProgressManager.ShareProgressInfo(platform, shareInfo);
    }
}
