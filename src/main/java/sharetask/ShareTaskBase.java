package sharetask;

import android.content.Context;

import com.ralvovio.paperwalk.share.model.ShareInfoBean;

/**
 * One share to one platform: execute sends it, release drops what it holds.
 */
public abstract class ShareTaskBase {
    public Context context;
    public ShareInfoBean shareInfo;
    public boolean requestReady;

    public ShareTaskBase(Context context, ShareInfoBean shareInfo) {
        this.context = context;
        this.shareInfo = shareInfo;
    }

    /**
     * Called once the request has been handed to the platform's SDK.
     */
    public void onRequestReady() {
        requestReady = true;
    }

    public abstract void execute();

    public abstract void release();
}
