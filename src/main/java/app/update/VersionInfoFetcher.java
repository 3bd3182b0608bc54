package app.update;

import android.util.Log;

import com.ralvovio.paperwalk.model.UpdateInfoBean;

import util.PrefsStore;

import s9.f_2;
import s9.g_2;
import s9.h_2;

public class VersionInfoFetcher {

    public f_2<UpdateInfoBean> fetchVersionInfo(final UpdateInfoBean info) {
        return f_2.c(new h_2<UpdateInfoBean>() {
            @Override
            public void a(g_2<UpdateInfoBean> emitter) throws Exception {
                try {
                    final z7.e_2 mCloudJson = new z7.e_2();
                    String json = mCloudJson.q(info);
                    PrefsStore.put("update_info", info.getNewVersion(), json);
                    PrefsStore.put("update_info", "last_download_version", json);
                    //-----cache last download version------------
                    Log.d("VersionInfoByVersion", "success , version = " + json);
                    emitter.d(info);
                } catch (Exception e) {
                    emitter.c(e);
                } finally {
                    emitter.a();
                }
            }
        });
    }

}
