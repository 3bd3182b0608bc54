/*
 * Drives a two-step permission prompt. The text dialog's continue button swaps to the image
 * dialog. The image dialog's previous button swaps back, and its confirm button hides both dialogs
 * and runs the Callback. Cancel on the text dialog hides both dialogs without running it. Each
 * dialog is built on its first show and then reused, so the callback captured when it was built
 * stays bound to its buttons for every later show.
 */
package filelist;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.TextView;

import com.ralvovio.paperwalk.App;
import com.ralvovio.paperwalk.R;
import com.ralvovio.paperwalk.view.DialogWithImage;
import com.ralvovio.paperwalk.view.NormalDialog;

/**
 * 弹出提示框控制类，管理了两个弹窗的显示和隐藏
 */
public class DialogController {

    public Activity activity;
    public NormalDialog normalDialog;
    public DialogWithImage imageDialog;

    public DialogController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The dialog and button arguments are passed along by the click listeners but not read.
     */
    private void switchNormalToImage(DialogController.Callback callback, DialogInterface dialogInterface, int id) {
        hideNormalDialog();
        showImageDialog(callback);
    }

    private void dismissAll(DialogInterface dialogInterface, int id) {
        hideNormalDialog();
        hideImageDialog();
    }

    private void switchImageToNormal(DialogController.Callback callback, DialogInterface dialogInterface, int id) {
        hideImageDialog();
        showNormalDialog(callback);
    }

    /**
     * Both dialogs are hidden before the callback runs, so the callback starts with no prompt on
     * screen.
     */
    private void dismissImageAndRun(DialogController.Callback callback, DialogInterface dialogInterface, int id) {
        hideImageDialog();
        hideNormalDialog();
        callback.run();
    }

    /**
     * Formats the app name into the permission description, then parses the result as HTML, so
     * that string resource may carry markup.
     */
    public static void bindDescription(TextView tv) {
        tv.setText(Html.fromHtml(String.format(App.Companion.getCONTEXT().getResources().getString(R.string.desc_permission_3), App.Companion.getCONTEXT().getResources().getString(R.string.app_name))));
    }

    public final void createNormalDialog(DialogController.Callback callback) {

        // A later call with a different callback leaves the existing dialog, and its first
        // callback, in place.
        if (normalDialog == null) {

            String content = String.format(App.Companion.getCONTEXT().getResources().getString(R.string.msg_permission_1), App.Companion.getCONTEXT().getResources().getString(R.string.app_name));
            // Not cancelable, so back and outside taps do not close it; only the two buttons do.
            normalDialog = (new NormalDialog.Builder(activity)).setCancelable(false).setMessage(content).setPositiveButton(R.string.action_continue, (dialog, which) -> {
                switchNormalToImage(callback, dialog, which);
            }).setNegativeButton(R.string.cancle, (dialog, which) -> {
                dismissAll(dialog, which);
            }).create();
        }
    }

    public final void createImageDialog(DialogController.Callback callback) {

        if (imageDialog == null) {
            imageDialog = (new DialogWithImage.Builder(activity)).setCancelable(false).setTitleRes(R.string.title_permission_4).setMessageListener(tv -> bindDescription(tv)).setImageRes(R.drawable.img_permission_guide).setNegativeButton(R.string.previous, (dialog, which) -> {
                switchImageToNormal(callback, dialog, which);
            }).setPositiveButton(R.string.i_have_grant_the_permission, (dialog, which) -> {
                dismissImageAndRun(callback, dialog, which);
            }).create();

        }
    }

    public void hideNormalDialog() {
        // hide keeps the dialog object for the next show. The checks make hiding a dialog that was
        // never built, or is not visible, a no-op.
        if (normalDialog != null && normalDialog.isShowing()) {
            normalDialog.hide();
        }

    }

    public void hideImageDialog() {
        if (imageDialog != null && imageDialog.isShowing()) {
            imageDialog.hide();
        }

    }

    public void showNormalDialog(DialogController.Callback callback) {
        createNormalDialog(callback);
        // The isShowing check makes a repeated show on a visible dialog a no-op.
        if (normalDialog != null && !normalDialog.isShowing()) {
            normalDialog.show();
        }
    }

    public void showImageDialog(DialogController.Callback callback) {
        createImageDialog(callback);
        if (imageDialog != null && !imageDialog.isShowing()) {
            imageDialog.show();
        }
    }

    public interface Callback {

        void run();
    }
}
