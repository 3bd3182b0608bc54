/*
 * Builds the QQ share bundle on an io thread, then on the main thread hands it to the Tencent API
 * with this object as the UI listener and reports send. The Tencent SDK answers through the
 * activity result, which onActivityResult passes to Tencent.onActivityResultData. Its onComplete,
 * onError and onCancel calls map to result, error and cancel, and warnings are ignored.
 */
package app.kit.core.share;

import android.content.Intent;

import com.ralvovio.paperwalk.share.SocialShareActivity;
import com.ralvovio.paperwalk.share.model.ShareInfoBean;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import share.QqShareHelper;
import share.SdkHolder;

/**
 * QQ friend share; QQ's answer comes back through onActivityResult.
 */
class QqShareMethod extends ShareMethod implements IUiListener {

    QqShareMethod(SocialShareActivity activity, ShareInfoBean shareInfo) {
        super(activity, shareInfo);
    }

    @Override
    public void execute() {
        progress.prepare(info);
        disposable = QqShareHelper.getInstance().shareToQqFriend(shareInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bundle -> {
                    SdkHolder.getTencentApi(activity.getApplicationContext()).shareToQQ(activity, bundle, this);
                    // send is reported once the QQ screen has been asked to open; a failure while
                    // building the bundle reports error instead.
                    progress.send(info);
                }, e -> progress.error(info));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object response) {
        progress.result(info);
    }

    @Override
    public void onError(UiError error) {
        progress.error(info);
    }

    @Override
    public void onCancel() {
        progress.cancel(info);
    }

    @Override
    public void onWarning(int code) {
    }
}
