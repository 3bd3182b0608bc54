/*
 * Holds an Android Dialog whose window content is a single FrameLayout. Callers swap the child
 * view with setContentView and resize it with setSize. setup configures the dialog to be
 * cancelable, bottom-aligned, untitled, on a transparent background and with a custom animation.
 * The remaining methods forward to the dialog or its window.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.ralvovio.paperwalk.R;

/**
 * 常规对话框
 */
public class DialogWindow {

    public Dialog dialog; // 真正显示的dialog
    public FrameLayout container; // Dialog里面的真正的布局

    public DialogWindow(Context context) {
        super();
        setup(context);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public final void setup(Context context) {
        container = new FrameLayout(context);
        // The container starts as wrap-content both ways, so setSize normally finds existing
        // params and edits them in place.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);

        dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.CustomDialog_window_animation);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before content is attached, so this comes before
        // setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(container);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setWindowAnimations(int animations) {
        dialog.getWindow().setWindowAnimations(animations);
    }

    public void setCanceledOnTouchOutside(boolean isCancel) {
        dialog.setCanceledOnTouchOutside(isCancel);
    }

    public void setContentView(View view) {
        // Clearing first keeps at most one child, so a repeated show replaces the old view instead
        // of stacking a second one.
        container.removeAllViews();
        container.addView(view);
    }

    public void setGravity(int gravity) {
        dialog.getWindow().setGravity(gravity);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        dialog.setOnKeyListener(onKeyListener);
    }

    /**
     * Sizes the inner container, not the dialog window itself. Values may be pixel counts or
     * LayoutParams constants such as WRAP_CONTENT, and the params are set again so the change is
     * applied.
     */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        container.setLayoutParams(params);
    }

    public void show() {
        dialog.show();
    }
}
