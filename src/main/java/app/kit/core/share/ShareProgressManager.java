/*
 * Forwards share progress to one ProgressListener. prepare and send always pass through, while
 * cancel, error and result go through finish, which lets only the first of them past.
 * ShareProgressInfo pairs the target name with its bean.
 */
package app.kit.core.share;

import com.ralvovio.paperwalk.share.model.ShareInfoBean;

/**
 * Passes a share method's progress to the share screen. Only the first of cancel, error and
 * result is passed on.
 */
public class ShareProgressManager {

    public interface ProgressListener {
        void onPrepare(ShareProgressInfo pInfo);

        void onSend(ShareProgressInfo pInfo);

        void onCancel(ShareProgressInfo pInfo);

        void onError(ShareProgressInfo pInfo);

        void onResult(ShareProgressInfo pInfo);
    }

    public static class ShareProgressInfo {
        private final String shareType;
        private final ShareInfoBean shareInfo;

        public ShareProgressInfo(String shareType, ShareInfoBean shareInfo) {
            this.shareType = shareType;
            this.shareInfo = shareInfo;
        }

        public String getShareType() {
            return shareType;
        }

        public ShareInfoBean getShareInfo() {
            return shareInfo;
        }
    }

    private final ProgressListener listener;
    /**
     * Set by the first end call and not cleared in this class, so once any share through this
     * manager has ended, later ends through it are dropped too.
     */
    private boolean finished;

    public ShareProgressManager(ProgressListener listener) {
        this.listener = listener;
    }

    public void prepare(ShareProgressInfo info) {
        listener.onPrepare(info);
    }

    public void send(ShareProgressInfo info) {
        listener.onSend(info);
    }

    public void cancel(ShareProgressInfo info) {
        if (finish()) listener.onCancel(info);
    }

    public void error(ShareProgressInfo info) {
        if (finish()) listener.onError(info);
    }

    public void result(ShareProgressInfo info) {
        if (finish()) listener.onResult(info);
    }

    /**
     * Returns true only on the first call; for example, result followed by cancel passes the
     * result and drops the cancel.
     */
    private boolean finish() {
        if (finished) return false;
        finished = true;
        return true;
    }
}
