/*
 * Turns a ShareInfoBean into the key/value Bundle used for a QQ share, either a local image share
 * or a link share with title, summary and picture. The two Observable methods differ only in the
 * share type they pass to buildBundle, which decides the cflag value.
 */
package share;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralvovio.paperwalk.share.model.ShareInfoBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class QqShareHelper {
    public static final QqShareHelper instance = new QqShareHelper();
    /**
     * Used as imageUrl for link shares whose picUrl is null or empty; it starts empty.
     */
    public String defaultImageUrl = "";

    public static QqShareHelper getInstance() {
        return instance;
    }

    /**
     * Image shares return early with only appName, cflag, req_type 5 and imageLocalUrl; every
     * other tag gets title, targetUrl, summary, imageUrl and req_type 1. A shareType of 2 sets
     * cflag to 1, and any other value sets it to 0.
     */
    public final Bundle buildBundle(ShareInfoBean shareInfoBean, int shareType) throws Exception {
        Bundle shareBundle = new Bundle();
        shareBundle.putString("appName", "考研");
        shareBundle.putInt("cflag", shareType == 2 ? 1 : 0);
        if ("imgshare".equals(shareInfoBean.getShareTag())) {
            shareBundle.putInt("req_type", 5);
            shareBundle.putString("imageLocalUrl", shareInfoBean.getLocalUrl());
            return shareBundle;
        }
        shareBundle.putString("title", shareInfoBean.getTitle());
        shareBundle.putString("targetUrl", shareInfoBean.getUrl());
        shareBundle.putString("summary", shareInfoBean.getContent());
        String imgUrl = shareInfoBean.getPicUrl();
        shareBundle.putString("imageUrl", TextUtils.isEmpty(imgUrl) ? defaultImageUrl : imgUrl);
        shareBundle.putInt("req_type", 1);
        return shareBundle;
    }

    /**
     * The Bundle is built again on each subscription, and an exception from buildBundle is passed
     * to onError.
     */
    public Observable<Bundle> shareToQqFriend(ShareInfoBean shareInfoBean) {
        return Observable.create(new ObservableOnSubscribe<Bundle>() {
            @Override
            public void subscribe(ObservableEmitter<Bundle> emitter) {
                try {
                    emitter.onNext(buildBundle(shareInfoBean, 1));
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Passes share type 2, so the Bundle carries cflag 1, whereas the friend share passes 1 and
     * gets cflag 0.
     */
    public Observable<Bundle> shareToQzone(ShareInfoBean shareInfoBean) {
        return Observable.create(new ObservableOnSubscribe<Bundle>() {
            @Override
            public void subscribe(ObservableEmitter<Bundle> emitter) {
                try {
                    emitter.onNext(buildBundle(shareInfoBean, 2));
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        });
    }
}
