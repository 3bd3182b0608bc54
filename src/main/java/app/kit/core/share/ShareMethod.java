/*
 * Base of the per-target share methods. create picks the subclass from the bean's target; the
 * dialog stores it on the activity and calls execute, which reports through the activity's
 * ShareProgressManager. release disposes the running subscription, and subclasses add their own
 * cleanup after calling it.
 */
package app.kit.core.share;

import android.content.Intent;

import com.ralvovio.paperwalk.share.SocialShareActivity;
import com.ralvovio.paperwalk.share.model.ShareInfoBean;

import io.reactivex.disposables.Disposable;

/**
 * One share of one bean to its target (bean.getShareto()), reporting to the screen's
 * ShareProgressManager.
 */
public abstract class ShareMethod {
    protected final SocialShareActivity activity;
    protected final ShareInfoBean shareInfo;
    protected final ShareProgressManager progress;
    protected final ShareProgressManager.ShareProgressInfo info;
    protected Disposable disposable;

    protected ShareMethod(SocialShareActivity activity, ShareInfoBean shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        // The manager is read once here, so the activity must have created it before create is
        // called.
        this.progress = activity.getmShareProgressManager();
        this.info = new ShareProgressManager.ShareProgressInfo(shareInfo.getShareto(), shareInfo);
    }

    /**
     * Returns null for a target no method serves.
     */
    public static ShareMethod create(SocialShareActivity activity, ShareInfoBean shareInfo) {
        String target = shareInfo.getShareto();
        // These targets match case-sensitively and only "qq" ignores case; a null target fails
        // every test and gets null.
        if ("wechat".equals(target) || "timeline".equals(target) || "miniprogram".equals(target)) {
            return new WeChatShareMethod(activity, shareInfo);
        } else if ("qq".equalsIgnoreCase(target)) {
            return new QqShareMethod(activity, shareInfo);
        } else if ("email".equals(target)) {
            return new EmailShareMethod(activity, shareInfo);
        } else if ("file_download".equals(target)) {
            return new DownloadShareMethod(activity, shareInfo);
        }
        return null;
    }

    public abstract void execute();

    /**
     * Empty by default; QqShareMethod overrides onActivityResult to receive QQ's answer.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void release() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
