package app.update;

import android.content.Context;

import com.ralvovio.paperwalk.model.UpdateInfoBean;

import s9.f_2;

public class UpdateService {

    public Context context;
    public VersionInfoFetcher fetcher;

    public UpdateService(Context context) {
        this.context = context;
        fetcher = new VersionInfoFetcher();
    }

    public f_2<UpdateInfoBean> fetchInfo(UpdateInfoBean info) {
        return fetcher.fetchVersionInfo(info);
    }
}
