/*
 * Wraps a DialogWindow around a content view that each subclass builds. The constructor reads the
 * screen size once and registers itself as the window's key listener. show() runs prepare,
 * createView, setContentView and bindData in that order, then sizes the container. showDialog()
 * does all that before putting the window on screen. Key-down events reach onBackKey, which
 * subclasses override to consume keys.
 */
package app.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 对话框的基类
 */
public abstract class BaseDialog<V extends View> implements
        DialogInterface.OnKeyListener {

    public Activity activity;
    public DialogWindow window; // 新窗体实例
    public int screenWidth, screenHeight;
    /**
     * Both width and height at 0 means no size was chosen, and show() then picks one.
     */
    public int width = 0;
    public int height = 0;

    /**
     * fullHeight is checked before halfHeight, so if both are true the dialog takes the full
     * screen height.
     */
    public boolean fullHeight = false;
    public boolean halfHeight = false;

    public BaseDialog(Activity activity) {
        this.activity = activity;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        window = new DialogWindow(activity);
        window.setOnKeyListener(this);
    }

    public abstract V createView();

    public void dismiss() {
        this.window.dismiss();
    }

    public boolean onBackKey(int keyCode, KeyEvent event) {
        return false;
    }

    public void bindData(V view) {
    }

    /**
     * 显示之前的准备工作
     */
    public void prepare() {

    }

    /**
     * bindData runs after the view is attached to the container, so subclasses fill in a view that
     * is already in place.
     */
    public final void show() {
        prepare();
        V view = createView();
        window.setContentView(view);
        bindData(view);

        // The default applies only when both are 0; if one was set, the other is passed as is.
        // Example: halfHeight on a 1920-pixel-high screen gives height 960.
        if (width == 0 && height == 0) {
            width = screenWidth;
            if (fullHeight) {
                height = screenHeight;
            } else if (halfHeight) {
                height = screenHeight / 2;
            } else {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        window.setSize(width, height);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void setAnimations(int animations) {
        window.setWindowAnimations(animations);
    }

    public void setCanceledOnTouchOutside(boolean isCancel) {
        window.setCanceledOnTouchOutside(isCancel);
    }

    public void setGravity(int gravity) {
        window.setGravity(gravity);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    /**
     * show() has to come first so the content and size are set before the dialog becomes visible.
     */
    public void showDialog() {
        this.show();
        this.window.show();
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
                               KeyEvent event) {
        // Only ACTION_DOWN is forwarded, so one key press reaches onBackKey once and not again on
        // release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return onBackKey(keyCode, event);
        }
        return false;
    }

}
