/*
 * Builds a bottom sheet in code: a row of target items above a cancel text, in a white full-width
 * window pinned to the bottom. setShareInfoList fills the row from the beans and shows it. A click
 * asks ShareMethod.create for the bean's method, stores it on the activity and runs it.
 */
package app.kit.core.share;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovio.paperwalk.R;
import com.ralvovio.paperwalk.share.SocialShareActivity;
import com.ralvovio.paperwalk.share.model.ShareInfoBean;

import java.util.ArrayList;

/**
 * Bottom sheet of share targets. A click hides it and runs the target's ShareMethod; cancel or
 * back dismisses it.
 */
public class ShareDialog extends Dialog {
    /**
     * TARGETS, LABELS and ICONS must keep the same order and length, because one index from
     * indexOf reads all three; wechat and timeline share an icon.
     */
    private static final String[] TARGETS = {"wechat", "timeline", "QQ", "email", "file_download"};
    private static final String[] LABELS = {"微信", "朋友圈", "QQ", "发送邮箱", "下载本地"};
    private static final int[] ICONS = {R.drawable.mh_bg_wxfriend, R.drawable.mh_bg_wxfriend,
            R.drawable.mh_bg_qqfriend, R.drawable.mh_bg_email, R.drawable.mh_bg_download};

    private final SocialShareActivity activity;
    private final LinearLayout itemsLayout;

    public ShareDialog(SocialShareActivity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        itemsLayout = new LinearLayout(activity);
        itemsLayout.setPadding(0, dp(20), 0, dp(20));
        root.addView(itemsLayout);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setTextSize(16);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, dp(14), 0, dp(14));
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Lists the beans and shows the dialog.
     */
    public void setShareInfoList(ArrayList<ShareInfoBean> shareInfoList) {
        // Clears earlier items, so calling it again replaces the row instead of adding to it.
        itemsLayout.removeAllViews();
        for (ShareInfoBean bean : shareInfoList) {
            int index = indexOf(bean.getShareto());
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(activity);
            // The bean's own placeholder wins, then the table icon, else no image; for target "qq"
            // with placeholder 0, indexOf matches "QQ" ignoring case and gives ICONS[2].
            int iconRes = bean.getPlaceholder() != 0 ? bean.getPlaceholder() : index >= 0 ? ICONS[index] : 0;
            if (iconRes != 0) icon.setImageResource(iconRes);
            item.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            TextView label = new TextView(activity);
            String text = bean.getShareExtra();
            // The label is shareExtra when it is not empty, then the table label, and for an
            // unknown target the raw target text.
            label.setText(!TextUtils.isEmpty(text) ? text : index >= 0 ? LABELS[index] : bean.getShareto());
            label.setPadding(0, dp(8), 0, 0);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            item.addView(label);
            item.setOnClickListener(v -> onItemClick(bean));
            // Width 0 with weight 1 splits the row evenly, so five beans each get a fifth.
            itemsLayout.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        show();
    }

    private void onItemClick(ShareInfoBean bean) {
        ShareMethod method = ShareMethod.create(activity, bean);
        // create matches "wechat" or "email" only in lower case, so a target the table knows can
        // still get no method, and then the click only dismisses.
        if (method == null) {
            dismiss();
            return;
        }
        // hide keeps the dialog and, unlike dismiss, does not run its dismiss listener while the
        // method works; the method is stored on the activity before execute.
        hide();
        activity.setmShareMethod(method);
        method.execute();
    }

    public void release() {
        setOnDismissListener(null);
        dismiss();
    }

    private static int indexOf(String target) {
        for (int i = 0; i < TARGETS.length; i++) {
            if (TARGETS[i].equalsIgnoreCase(target)) return i;
        }
        return -1;
    }

    private int dp(int value) {
        // Truncates, so at density 2.75 dp(14) is 38.5 and becomes 38 pixels.
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }
}
