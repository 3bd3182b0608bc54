// Stand-in for the TBS document reader (com.tencent.smtt.sdk.TbsReaderView): the class in the
// served tbssdk 44286 jar throws "Current SDK not support TbsReaderView" when built, so this one
// (compiled into the app's classes, ahead of the jar) replaces it. It renders no documents: it
// shows a .txt/.html file's text, or the file name for other types.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {
    public static final String KEY_FILE_PATH = "filePath";
    public static final String KEY_TEMP_PATH = "tempPath";
    private static final List<String> SUPPORTED = Arrays.asList("txt", "html", "pdf", "doc", "docx");
    private final TextView textView;

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean preOpen(String ext, boolean force) {
        return ext != null && SUPPORTED.contains(ext.replace(".", "").toLowerCase(Locale.ROOT));
    }

    public void openFile(Bundle bundle) {
        String path = bundle == null ? null : bundle.getString(KEY_FILE_PATH);
        if (path == null) return;
        File file = new File(path);
        String name = file.getName().toLowerCase(Locale.ROOT);
        String text = file.getName();
        if (name.endsWith(".txt") || name.endsWith(".html")) {
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                text = out.toString("UTF-8");
            } catch (IOException ignored) {
            }
        }
        textView.setText(text);
    }

    public void onStop() {
    }
}
