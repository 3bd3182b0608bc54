/*
 * A thin layer that hands an UpdateInfoBean to VersionInfoFetcher and returns its Observable
 * unchanged.
 */
package app.update;

import android.content.Context;

import com.ralvovio.paperwalk.model.UpdateInfoBean;

import io.reactivex.Observable;

public class UpdateService {

    public Context context;
    public VersionInfoFetcher fetcher;

    public UpdateService(Context context) {
        this.context = context;
        fetcher = new VersionInfoFetcher();
    }

    public Observable<UpdateInfoBean> fetchInfo(UpdateInfoBean info) {
        return fetcher.fetchVersionInfo(info);
    }
}
