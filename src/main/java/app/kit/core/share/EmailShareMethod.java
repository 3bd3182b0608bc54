/*
 * Shows a ReportDialog that hands the entered address to send, which asks the server to mail the
 * report named by extraInfo. The sent flag links the server's answer to the dialog's dismiss
 * listener: a dismiss before success reports cancel, and a dismiss after success reports nothing.
 */
package app.kit.core.share;

import com.ralvovio.paperwalk.share.SocialShareActivity;
import com.ralvovio.paperwalk.share.model.ShareInfoBean;
import com.ralvovio.paperwalk.view.ReportDialog;

import app.network.PaperApi;
import app.toast.ErrorToaster;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks for an e-mail address and has the server send the report (number in extraInfo) there.
 * Closing the dialog before the server accepted counts as a cancel.
 */
class EmailShareMethod extends ShareMethod {
    private ReportDialog dialog;
    private boolean sent;

    EmailShareMethod(SocialShareActivity activity, ShareInfoBean shareInfo) {
        super(activity, shareInfo);
    }

    @Override
    public void execute() {
        progress.prepare(info);
        dialog = new ReportDialog(activity, this::send);
        dialog.setOnDismissListener(d -> {
            if (!sent) progress.cancel(info);
        });
        dialog.show();
    }

    private void send(String email) {
        // Drops any request still running, so only the answer to the latest address counts.
        if (disposable != null) disposable.dispose();
        disposable = PaperApi.INSTANCE.getApiService().sendReportEmail(email, shareInfo.getExtraInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() == 10000) {
                        // sent must be set before dismiss, because dismiss runs the listener,
                        // which would otherwise report cancel; any other code leaves the dialog
                        // open for another try.
                        sent = true;
                        dialog.dismiss();
                        progress.result(info);
                    } else {
                        ErrorToaster.show(response.getMessage());
                    }
                }, e -> ErrorToaster.show("发送失败，请重试"));
    }

    @Override
    public void release() {
        super.release();
        if (dialog != null) {
            // The listener is removed first, so closing the dialog here reports no cancel.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
