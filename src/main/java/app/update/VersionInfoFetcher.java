/*
 * Caches an UpdateInfoBean as JSON in PrefsStore and emits the same bean back, with the work
 * delayed until someone subscribes.
 */
package app.update;

import android.util.Log;

import com.ralvovio.paperwalk.model.UpdateInfoBean;

import util.PrefsStore;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class VersionInfoFetcher {

    public Observable<UpdateInfoBean> fetchVersionInfo(final UpdateInfoBean info) {
        // Nothing is written until subscription, and it runs on the subscriber's scheduler, which
        // is the io scheduler when called from UpdateDownloader.
        return Observable.create(new ObservableOnSubscribe<UpdateInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<UpdateInfoBean> emitter) throws Exception {
                try {
                    final Gson gson = new Gson();
                    String json = gson.toJson(info);
                    // The JSON is stored twice in the update_info group: under the version string,
                    // for example "2.1", and under a fixed key, so the latest bean can be found
                    // without knowing its version.
                    PrefsStore.put("update_info", info.getNewVersion(), json);
                    PrefsStore.put("update_info", "last_download_version", json);
                    //-----cache last download version------------
                    Log.d("VersionInfoByVersion", "success , version = " + json);
                    emitter.onNext(info);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }

}
