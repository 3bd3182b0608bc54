/*
 * Receives share settings through its launching Intent and hands them to a ShareDialog. The
 * settings arrive either as a JSON string that parseShareConfig turns into ShareInfoBean objects,
 * or as a ready list of parcelled beans. Progress from the share flow arrives on progressListener
 * through the ShareProgressManager created in onCreate. Cancel and error report a cancellation,
 * while a result shows a toast, broadcasts the bean and reports success; each of the three then
 * ends the activity. shareSent, receivedResult and jsCallback survive recreation through the
 * instance-state Bundle, and onResume closes the page once a share has been sent.
 */
package com.ralvovio.paperwalk.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvovio.paperwalk.share.model.ShareInfoBean;

import app.kit.core.share.ShareDialog;
import app.kit.core.share.ShareMethod;
import app.kit.core.share.ShareProgressManager;
import app.kit.core.share.ShareReporter;
import app.toast.ErrorToaster;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社会化分享页
 */
public class SocialShareActivity extends AppCompatActivity {

    //分享参数
    public static final String INTENT_PARAMS = "protocol";
    public static final String INTENT_PARAMS_SHARE_INFO = "share_info";

    //分享弹框
    public ShareDialog mShareDialog;

    //H5回调的callback名字
    public String jsCallback;

    //分享方式回调
    public ShareMethod shareMethod;

    //分享进度管理类
    public ShareProgressManager mShareProgressManager;

    //是否已经发送完成
    public boolean shareSent;

    //是否已收到分享结果
    public boolean receivedResult;

    //分享进度管理监听回调
    public ShareProgressManager.ProgressListener progressListener = new ShareProgressManager.ProgressListener() {

        @Override
        public void onPrepare(ShareProgressManager.ShareProgressInfo pInfo) {
            Log.d("shareProgressHandler", "begin prepare data");
        }

        @Override
        public void onSend(ShareProgressManager.ShareProgressInfo pInfo) {
            //分享发送
            Log.d("shareProgressHandler", "share send");
            // Marks the share as sent; onResume then finishes the page when the user comes back,
            // and restoreState treats a sent share with no result as cancelled.
            shareSent = true;
        }

        @Override
        public void onCancel(ShareProgressManager.ShareProgressInfo pInfo) {
            Log.e("shareProgressHandler", "share cancel");
            // pInfo may be null; the report is then made with a null bean and type.
            ShareInfoBean shareInfo = null;
            String shareType = null;
            if (pInfo != null) {
                shareType = pInfo.getShareType();
                shareInfo = pInfo.getShareInfo();
            }
            //上报分享类型是取消结果
            ShareReporter.reportCancel(shareInfo, shareType, jsCallback);
            //while shareMethod cancel,finish the shareActivity
            finish();
        }

        @Override
        public void onError(ShareProgressManager.ShareProgressInfo pInfo) {
            //分享失败
            Log.e("shareProgressHandler", "share error");
            ShareInfoBean shareInfo = null;
            String shareType = null;
            if (pInfo != null) {
                shareType = pInfo.getShareType();
                shareInfo = pInfo.getShareInfo();
            }
            //上报分享失败
            ShareReporter.reportCancel(shareInfo, shareType, jsCallback);
            finish();
        }

        @Override
        public void onResult(ShareProgressManager.ShareProgressInfo pInfo) {
            //分享结果响应
            receivedResult = true;
            Log.d("shareProgressHandler", "receive share result");
            ShareInfoBean shareInfo = null;
            String shareType = null;
            if (pInfo != null) {
                shareType = pInfo.getShareType();
                shareInfo = pInfo.getShareInfo();
            }

            ErrorToaster.show("分享成功");
            // The broadcast carries the bean as a Parcelable extra, which is null when pInfo was
            // null.
            sendShareSuccessBroadcast(shareInfo);
            //统计
            ShareReporter.reportSuccess(shareInfo, shareType, jsCallback);
            finish();
        }
    };

    /**
     * finish with no transition
     */
    @Override
    public void finish() {
        // Zero animations after super.finish() suppress the exit transition; every finish call in
        // this class, including those in the listener, goes through here.
        super.finish();
        overridePendingTransition(0, 0);
    }

    public ShareProgressManager getmShareProgressManager() {
        return mShareProgressManager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // shareMethod is only set through setmShareMethod, so until then results from other
        // activities are not forwarded.
        if (shareMethod != null) {
            shareMethod.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //no transition animation
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // Restores the flags and jsCallback before the progress manager exists, so its callbacks
        // see the state saved by a previous instance.
        restoreState(savedInstanceState);
        mShareProgressManager = new ShareProgressManager(progressListener);
        //初始化分享
        if (getIntent() == null) {
            Log.e("initShare", "intent is null");
            finish();
            return;
        }
        // The JSON extra wins when both extras are present; with neither, no dialog is built.
        if (getIntent().hasExtra(INTENT_PARAMS)) {
            String jsonStr = getIntent().getStringExtra(INTENT_PARAMS);
            ArrayList<ShareInfoBean> shareInfoBeans = parseShareConfig(jsonStr);
            showShareDialog(shareInfoBeans);
        } else if (getIntent().hasExtra(INTENT_PARAMS_SHARE_INFO)) {
            ArrayList<ShareInfoBean> shareInfoBeans = getIntent().getParcelableArrayListExtra(INTENT_PARAMS_SHARE_INFO);
            showShareDialog(shareInfoBeans);
        }
    }

    @Override
    public void onDestroy() {
        // Either reference may be null if onCreate ended early or no share method was set, hence
        // the checks before release.
        if (shareMethod != null) {
            shareMethod.release();
        }
        if (mShareDialog != null) {
            mShareDialog.release();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareMethod != null) {
            shareMethod.onNewIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the page after the share went out closes it, whether or not a result
        // callback has arrived.
        if (shareSent) {
            //说明分享发送了
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones restoreState reads.
        outState.putBoolean("save_key_share_send", shareSent);
        outState.putString("save_key_js_callback", jsCallback);
        outState.putBoolean("save_key_received_result", receivedResult);
        super.onSaveInstanceState(outState);
    }

    public void setmShareMethod(ShareMethod shareMethod) {
        this.shareMethod = shareMethod;
    }

    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        shareSent = savedInstanceState.getBoolean("save_key_share_send", false);
        receivedResult = savedInstanceState.getBoolean("save_key_received_result", false);
        jsCallback = savedInstanceState.getString("save_key_js_callback");
        // Example: the page is recreated after onSend set shareSent but before onResult, so the
        // bundle holds true and false. A cancel is then reported with only the saved jsCallback,
        // since bean and type are not saved, and the page finishes.
        if (shareSent && !receivedResult) {
            //分享已发送但未收到结果
            Log.d("SocialShareActivity", "resume , go to finish");
            ShareReporter.reportCancel(null, null, jsCallback);
            finish();
        }
    }

    public final void showShareDialog(ArrayList<ShareInfoBean> shareInfoBeans) {
        // A null list, as from a failed parse, or an empty one closes the page at once.
        if (shareInfoBeans == null || shareInfoBeans.size() == 0) {
            finish();
            return;
        }

        mShareDialog = new ShareDialog(this);
        mShareDialog.setShareInfoList(shareInfoBeans);

        // Closing the dialog in any way ends the activity.
        mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * 发送分享成功的broadcast
     */
    public final void sendShareSuccessBroadcast(ShareInfoBean shareInfoBean) {
        // Sent with only the action set, to receivers registered for that action.
        Intent intent = new Intent();
        intent.setAction("ACTION_GLOABL_SHARE_SUCCESS");
        intent.putExtra("BORADCAST_KEY_SHARE_BEAN", shareInfoBean);
        sendBroadcast(intent);
    }

    public final ArrayList<ShareInfoBean> parseShareConfig(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Without a shareConfig array the method falls through to return null, which makes
            // showShareDialog finish the page.
            JSONArray jsonArray = jsonObject.optJSONArray("shareConfig");
            if (jsonArray != null) {
                // The top-level shareReportInfo and callback apply to every entry. optString gives
                // an empty string for a missing key, so jsCallback becomes empty rather than null.
                String shareReportInfo = jsonObject.optString("shareReportInfo");

                jsCallback = jsonObject.optString("callback");
                // Example:
                // {"callback":"cb","shareReportInfo":"r","shareConfig":[{"title":"a"},{"title":"b"}]}
                // yields two beans titled a and b, both with shareReportInfo r, and jsCallback cb.
                ArrayList<ShareInfoBean> shareInfoBeans = new ArrayList<>();
                for (int index = 0; index < jsonArray.length(); index++) {
                    // getJSONObject throws if an entry is not an object, which abandons the whole
                    // list through the catch below. Missing keys fall back to opt defaults: empty
                    // strings, 0 for wxMiniProVersionType and false for withShareTicket. pic feeds
                    // the picture URL, path the mini-program path and userName the mini-program
                    // id.
                    JSONObject shareObj = jsonArray.getJSONObject(index);
                    ShareInfoBean shareInfoBean = new ShareInfoBean();
                    shareInfoBean.setTitle(shareObj.optString("title"));
                    shareInfoBean.setContent(shareObj.optString("desc"));
                    shareInfoBean.setUrl(shareObj.optString("url"));
                    shareInfoBean.setPicUrl(shareObj.optString("pic"));
                    shareInfoBean.setShareto(shareObj.optString("shareTo"));
                    shareInfoBean.setWxMiniAppPath(shareObj.optString("path"));
                    shareInfoBean.setWxMiniAppId(shareObj.optString("userName"));
                    shareInfoBean.setWxMiniProVersionType(shareObj.optInt("wxMiniProVersionType"));
                    shareInfoBean.setWithShareTicket(shareObj.optBoolean("withShareTicket"));
                    shareInfoBean.setExtraInfo(shareObj.optString("extraInfo"));
                    shareInfoBean.setType(shareObj.optString("type"));
                    shareInfoBean.setShareReportInfo(shareReportInfo);
                    shareInfoBeans.add(shareInfoBean);
                }
                return shareInfoBeans;
            }
        } catch (Exception e) {
            Log.e("Share", e.getMessage(), e);
            finish();
        }
        return null;
    }
}
