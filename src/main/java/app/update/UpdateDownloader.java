/*
 * Downloads an update APK through the system DownloadManager and installs it when the download
 * finishes. download() checks the network and a static in-progress flag, then enqueues the request
 * into the app's external files update folder. It registers a completion receiver and stores the
 * bean as JSON in PrefsStore under the download id. DownloadReceiver resolves the finished file
 * through queryLocalPath and reads the bean back. It marks the bean local, passes it through
 * UpdateService to cache it, then launches the installer. The static pendingUpdate and downloading
 * fields are shared across instances.
 */
package app.update;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralvovio.paperwalk.R;
import com.google.gson.Gson;
import com.ralvovio.paperwalk.model.UpdateInfoBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import util.ApkInstaller;
import app.toast.ErrorToaster;
import util.FileRxUtil;
import util.NetworkUtil;
import util.PathUtil;
import util.PrefsStore;

import java.io.File;

public class UpdateDownloader {

    public Context context;

    /**
     * At most one receiver is registered at a time, because registerReceiver unregisters the
     * previous one first.
     */
    public DownloadReceiver receiver;

    public UpdateDownloader(Application application) {
        this.context = application.getApplicationContext();
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        updateService = new UpdateService(context);
    }

    /**
     * Set by the receiver to the downloaded bean, carrying its local path and the local flag.
     */
    public static UpdateInfoBean pendingUpdate = null;

    public UpdateService updateService;

    /**
     * Set true after a successful enqueue and cleared in the receiver's finally block, so a second
     * download is refused until a completion broadcast has been handled.
     */
    public static boolean downloading = false;
    public DownloadManager downloadManager;

    public void download(final UpdateInfoBean bean) {
        try {
            if (!NetworkUtil.isConnected(context)) {
                ErrorToaster.show("无网络");
                return;
            }
            if (downloading) {
                ErrorToaster.show("正在下载");
                return;
            }
            File file = new File(PathUtil.getRootPath() + "/update");
            file.mkdirs();
            // Example: newVersion "2.1" gives the file name "V2.1.apk".
            String fileName = "V" + bean.getNewVersion() + ".apk";
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bean.getApkUrl()));
            String fileDesc = context.getString(R.string.app_name);
            String title = context.getString(R.string.notify_version, fileDesc, bean.getNewVersion());
            request.setTitle(fileDesc);
            request.setDescription(title);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // A progress notification shows during the download, but the file is kept out of the
            // system downloads list.
            request.setVisibleInDownloadsUi(false);
            request.setDestinationInExternalFilesDir(context, "/update", fileName);
            // Registering before enqueue means the completion broadcast cannot arrive before
            // anything listens for it.
            registerReceiver();
            final long id = downloadManager.enqueue(request);
            downloading = true;
            Gson gson = new Gson();
            // The key is the id as a string, for example 42 becomes "42", which the receiver uses
            // to look the bean up again.
            PrefsStore.put("update_download", String.valueOf(id), gson.toJson(bean));
            ErrorToaster.show("开始下载");
        } catch (Exception e) {
            ErrorToaster.show("更新下载失败");
        }
    }

    /**
     * Returns a path only when the download's status is STATUS_SUCCESSFUL. Any other status shows
     * a failure toast, and that case, a missing row or an exception all return null. The cursor is
     * closed in every case.
     */
    public final String queryLocalPath(long id) {
        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // Above API 23 the path is taken from the local URI column; older versions
                        // read the local filename column directly.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {//android 7.0以上的
                            String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            Uri uri = Uri.parse(uriString);
                            return uri.getPath();
                        } else {
                            return cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        }
                    // Failed, paused, pending and running states all land here and fall through to
                    // the null return.
                    default:
                        ErrorToaster.show("下载失败");
                }
            }
        } catch (Exception e) {
            Log.e("DownloadManager", "error", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Relies on the bean's local save path, which only the receiver sets.
     */
    public void install(final UpdateInfoBean bean) {
        ApkInstaller.install(context, bean.getLocalSavePath());
    }

    public final void registerReceiver() {
        try {
            if (null != receiver) {
                unregisterReceiver();
            }
            receiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            Log.e("down", "error", e);
        }

    }

    /**
     * receiver is reset to null so repeated calls do nothing.
     */
    public final void unregisterReceiver() {
        try {
            if (null != receiver) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            Log.e("down", "error", e);
        }
    }

    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // -1 is the default used when the broadcast carries no id.
                final long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (-1 == id) {
                    ErrorToaster.show("下载任务异常");
                    return;
                }
                final String localPath = queryLocalPath(id);
                if (TextUtils.isEmpty(localPath)) {
                    ErrorToaster.show("获取本地安装包失败");
                    Log.e("DownloadUpdateReceiver", "get apk file path error");
                    return;
                }
                Log.d("DownloadUpdateReceiver", "local path =" + localPath);
                Gson gson = new Gson();
                final Object tasks = PrefsStore.get("update_download", String.valueOf(id), "");
                String data = tasks.toString();
                UpdateInfoBean bean = gson.fromJson(data, UpdateInfoBean.class);
                File apk = new File(localPath);
                // The chain passes the file name through, then sets the bean's local path and
                // local flag, stores it as pendingUpdate and caches it via fetchInfo. The
                // installer starts when that emits. The work is subscribed on the io scheduler, so
                // onReceive returns before the install starts.
                FileRxUtil.fromFile(apk)
                        .flatMap(new Function<String, ObservableSource<String>>() {
                            @Override
                            public ObservableSource<String> apply(String name) throws Exception {
                                return Observable.just(name);
                            }
                        })
                        .flatMap(new Function<String, Observable<UpdateInfoBean>>() {
                            @Override
                            public Observable<UpdateInfoBean> apply(String name) throws Exception {
                                bean.setLocalSavePath(apk.getPath());
                                pendingUpdate = bean;
                                bean.setUpdateInLocal(true);
                                return updateService.fetchInfo(bean);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<UpdateInfoBean>() {
                            @Override
                            public void accept(UpdateInfoBean bean) throws Exception {
                                ApkInstaller.install(context, bean.getLocalSavePath());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {

                            }
                        }, new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {

                            }
                        });
            } catch (Exception e) {
                Log.e("DownloadUpdateReceiver", "error", e);
            } finally {
                // Runs whatever the outcome, and before the asynchronous install chain has
                // finished.
                downloading = false;
            }
        }
    }

}
