/*
 * Finds Word documents through the Storage Access Framework. Three methods open the system folder
 * picker at a starting folder under Android/data and ask for read, write and persistable grants.
 * hasPersistedPermission tests whether a grant is held for a given URI. collectWordFiles walks a
 * DocumentFile tree and appends matching files to a list the caller owns. Each match test first
 * requires the entry to exist, then checks a MIME type, a name suffix or a substring of the URI.
 */
package filelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import androidx.documentfile.provider.DocumentFile;

public class WordFileUtils {

    /**
     * 判断是否是word文件
     */
    public static boolean isWordFile(DocumentFile fileEntry) {
        // Matches on the name suffix only (.doc or .docx), and the match is case sensitive. An
        // entry that does not exist never counts.
        return fileEntry != null && fileEntry.exists() && (fileEntry.getName().endsWith(".doc") || fileEntry.getName().endsWith(".docx"));
    }

    /**
     * 判断是否是指定的文件类型
     */
    public static boolean hasMimeType(DocumentFile fileEntry, String mimeType) {
        // TextUtils.equals counts two nulls as equal, so a null mimeType matches an entry that
        // reports no type.
        return fileEntry != null && fileEntry.exists() && TextUtils.equals(fileEntry.getType(), mimeType);
    }

    /**
     * 判断文件路径是否包含指定的字符串
     */
    public static boolean pathContains(DocumentFile fileEntry, String str) {
        // The test runs on the encoded URI string, where a '/' inside the document id appears as
        // %2F, so a str written with '/' may not match.
        return fileEntry != null && fileEntry.exists() && fileEntry.getUri().toString().contains(str);
    }

    /**
     * 判断是否授权
     */
    public static boolean hasPersistedPermission(Context context, String uri) {
        // Only grants kept with takePersistableUriPermission are listed here; an empty list gives
        // false.
        List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
        for (UriPermission uriPermission : persistedUriPermissions) {
            //授权记录中是 tree 形式的 uri，先把 document 形式转换后再比较
            String tree = uri.replace("/document/", "/tree/");
            if (uriPermission.getUri().toString().equals(tree)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开目录选择器，初始位置为 Android/data 下的指定目录
     */
    public static void openAndroidDataPicker(Activity activity, int documentRequestCode, String packageName) {
        try {
            // %3A and %2F are the encoded ":" and "/", so package name "x" gives the document id
            // "primary:Android/data/x".
            Uri intentUri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fdata%2F" + packageName);

            // Asks for a folder pick. EXTRA_INITIAL_URI only sets where the picker opens, and the
            // chosen tree returns to the activity's onActivityResult under documentRequestCode.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, intentUri);
            // The persistable flag lets the receiver keep the grant across restarts with
            // takePersistableUriPermission, which is the list hasPersistedPermission reads.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

            activity.startActivityForResult(intent, documentRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开目录选择器，初始位置为qq缓存文件夹
     */
    public static void openQqCachePicker(Activity activity, int documentRequestCode) {
        try {
            // Same picker setup as openAndroidDataPicker, with a fixed starting folder instead of
            // one built from a package name.
            String uri = "content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fdata%2Fcom.tencent.mobileqq%2Fcache";
            Uri intentUri = Uri.parse(uri);

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, intentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

            activity.startActivityForResult(intent, documentRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openWeChatDownloadPicker(Activity activity, int documentRequestCode) {
        try {
            // Same setup again, with another fixed starting folder.
            String uri = "content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fdata%2Fcom.tencent.mm%2FMicroMsg%2FDownload";
            Uri intentUri = Uri.parse(uri);

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, intentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

            activity.startActivityForResult(intent, documentRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 遍历所有文件
     */
    public static void collectWordFiles(DocumentFile rootFileEntry, List<DocumentFile> fileEntryList, String packageName) {
        // A missing root ends the call and leaves the list unchanged.
        if (rootFileEntry == null || !rootFileEntry.exists()) {
            Log.d("DocScan", "traverseAllFiles: 文件不存在!");
            return;
        }
        DocumentFile[] files = rootFileEntry.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        // Depth-first in listFiles order. Files are appended in that order without a duplicate
        // check, so two calls with the same list add the same entries twice.
        for (DocumentFile f : files) {
            if (f.isDirectory()) {
                // A subfolder whose URI lacks packageName is skipped together with its whole
                // subtree.
                if (pathContains(f, packageName)) {
                    collectWordFiles(f, fileEntryList, packageName);
                }
            } else {
                //判断文件类型，添加需要的文件
                if (pathContains(f, packageName)
                        && (hasMimeType(f, "application/msword") || hasMimeType(f, "application/vnd.openxmlformats-officedocument.wordprocessingml.document") || isWordFile(f))) {
                    Log.d("DocScan", "traverseAllFiles:  ,uri = " + f.getUri() + " ,name = " + f.getName()
                            + " ,type = " + f.getType() + " ,isDirectory = " + f.isDirectory()
                            + " ,isFile = " + f.isFile());
                    // Added when the URI contains packageName and either the MIME type is one of
                    // the two Word types or the name ends in .doc or .docx, so a .docx with a
                    // generic type still counts.
                    fileEntryList.add(f);
                }
            }
        }
    }
}
