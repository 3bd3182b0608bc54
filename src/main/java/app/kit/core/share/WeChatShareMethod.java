/*
 * Picks the task by target: "timeline" gets a WeChatShare, and every other target, "wechat" and
 * "miniprogram" included, gets a WeChatSessionShare. The task reports numbered statuses to
 * onShareStatus, which turns them into progress calls. release disposes the subscription and then
 * releases the task.
 */
package app.kit.core.share;

import com.ralvovio.paperwalk.share.ShareListener;
import com.ralvovio.paperwalk.share.SocialShareActivity;
import com.ralvovio.paperwalk.share.WeChatSessionShare;
import com.ralvovio.paperwalk.share.WeChatShare;
import com.ralvovio.paperwalk.share.model.ShareInfoBean;

/**
 * WeChat friend (session), or the timeline for target "timeline". WXEntryActivity's result
 * broadcast comes back through the task's ShareListener.
 */
class WeChatShareMethod extends ShareMethod implements ShareListener {
    private WeChatShare task;

    WeChatShareMethod(SocialShareActivity activity, ShareInfoBean shareInfo) {
        super(activity, shareInfo);
    }

    @Override
    public void execute() {
        progress.prepare(info);
        task = "timeline".equals(shareInfo.getShareto())
                ? new WeChatShare(activity, shareInfo, this)
                : new WeChatSessionShare(activity, shareInfo, this);
        task.execute();
    }

    @Override
    public void onShareStatus(int status, ShareProgressManager.ShareProgressInfo data) {
        // The codes follow ShareListener (3 send, 4 result, 5 cancel, 6 error), and others are
        // ignored; the task's own info is passed on, not this method's info.
        switch (status) {
            case 3: progress.send(data); break;
            case 4: progress.result(data); break;
            case 5: progress.cancel(data); break;
            case 6: progress.error(data); break;
            default: break;
        }
    }

    @Override
    public void release() {
        super.release();
        if (task != null) {
            task.release();
        }
    }
}
