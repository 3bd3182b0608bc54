/*
 * Shows an update offer built from an UpdateInfoBean, which is given through setInfo before
 * showDialog. createView inflates the layout and wires the close and action buttons. bindData
 * fills in the title and description and sets whether the close button shows. The action button
 * hands the info to the listener: onUpdate when the APK is already stored locally, onLater
 * otherwise. For a forced update the dialog stays open, and the back key sends the task to the
 * background instead of closing it.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovio.paperwalk.R;
import com.ralvovio.paperwalk.model.UpdateInfoBean;

import util.HtmlUtil;

public class UpdateDialog extends BaseDialog<View> {

    public interface UpdateActionListener {
        void onUpdate(UpdateInfoBean info);
        void onLater(UpdateInfoBean info);
    }

    public UpdateActionListener downloader;
    public UpdateInfoBean info;
    public ImageView closeButton;
    public TextView titleView, descView;
    public Context appContext;

    public UpdateDialog(Activity activity, UpdateActionListener downloader) {
        super(activity);
        // Centers the dialog, overriding the window's default bottom gravity.
        this.setGravity(Gravity.CENTER);
        appContext = activity.getApplicationContext();
        this.downloader = downloader;
    }

    @Override
    public View createView() {
        // With a null root the layout root's own layout_ attributes are not applied, so the
        // container sizing done in BaseDialog.show decides the size.
        View view = LayoutInflater.from(appContext)
                .inflate(R.layout.dialog_fragment_update, null);
        closeButton = view.findViewById(R.id.update_dialog_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = view.findViewById(R.id.update_dialog_title);
        descView = view.findViewById(R.id.update_dialog_desc_view);
        Button actionBtn = view.findViewById(R.id.update_dialog_action_btn);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the action button only closes the dialog.
                if (null == downloader) {
                    dismiss();
                    return;
                }
                // info is read at click time, so whatever setInfo last stored decides which
                // callback runs.
                if (info.isUpdateInLocal()) {
                    downloader.onUpdate(info);
                } else {
                    downloader.onLater(info);
                }
                // A forced update keeps the dialog open after the action, so the user cannot get
                // past it.
                if (!info.isForceUpdate()) {
                    dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public boolean onBackKey(int keyCode, KeyEvent event) {
        if (null != info) {
            if (info.isForceUpdate()) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Sends the whole task to the background and consumes the key, so the forced
                    // dialog stays on screen. Keys other than back return false and are not
                    // consumed.
                    activity.moveTaskToBack(true);
                    return true;
                }
                return false;
            }
        }
        // Only the back key closes an optional offer; other keys go on as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        dismiss();
        return true;
    }

    @Override
    public void bindData(View view) {
        super.bindData(view);
        if (null == info) {
            return;
        }
        String title = info.getUpdateTitle();
        String desc = info.getUpdateDesc();
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            // The description carries literal backslash-n sequences, which are turned into HTML
            // breaks before parsing. Example: "a\\nb" becomes "a<br>b" and shows on two lines.
            desc = desc.replace("\\n","<br>");
            this.descView.setText(HtmlUtil.fromHtml(desc));
        }
        // Hiding the close button for forced updates leaves the action button as the only way
        // forward.
        if (info.isForceUpdate()) {
            this.closeButton.setVisibility(View.GONE);
        } else {
            this.closeButton.setVisibility(View.VISIBLE);
        }
        // the close button's word sits on it in one frame, which shows and hides with it
        ((View) this.closeButton.getParent()).setVisibility(this.closeButton.getVisibility());
    }

    public void setInfo(UpdateInfoBean info) {
        this.info = info;
    }
}
