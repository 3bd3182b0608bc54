/*
 * Copies the file whose path is in the bean's extraAttrs into the shared Downloads folder on a
 * background thread, and reports the outcome on the main thread. execute reports prepare first.
 * copyToDownloads then streams the bytes into whichever stream openDownload picks for the running
 * Android version. Success reports result; any exception shows a fixed failure toast and reports
 * error, with no send step in between.
 */
package app.kit.core.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.ralvovio.paperwalk.share.SocialShareActivity;
import com.ralvovio.paperwalk.share.model.ShareInfoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.toast.ErrorToaster;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Copies the local file (extraAttrs) into the public Downloads folder, where the user keeps it.
 */
class DownloadShareMethod extends ShareMethod {

    DownloadShareMethod(SocialShareActivity activity, ShareInfoBean shareInfo) {
        super(activity, shareInfo);
    }

    @Override
    public void execute() {
        progress.prepare(info);
        // fromCallable runs the copy on the io scheduler, and the returned true is only a success
        // signal, since every failure arrives as an exception.
        disposable = Observable.fromCallable(() -> copyToDownloads(new File(shareInfo.getExtraAttrs())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> progress.result(info), e -> {
                    ErrorToaster.show("保存失败");
                    progress.error(info);
                });
    }

    private boolean copyToDownloads(File source) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = openDownload(source.getName())) {
            // Copies in 8192-byte chunks, so a 20000-byte file is written as 8192, 8192 and 3616
            // bytes before read returns -1; try-with-resources closes both streams even when a
            // write throws.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    private OutputStream openDownload(String name) throws IOException {
        // From Android 10 (Q) the file is inserted through MediaStore under Downloads, and a null
        // uri or stream becomes an IOException so the subscriber reports error; older versions
        // write straight into the public Downloads directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            ContentResolver resolver = activity.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            OutputStream out = uri == null ? null : resolver.openOutputStream(uri);
            if (out == null) throw new IOException("can't create " + name + " in Downloads");
            return out;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return new FileOutputStream(new File(dir, name));
    }
}
