/*
 * Sends to a WeChat friend. The parent's receiver is registered first, and the session request is
 * built on an io thread. Then, on the main thread, onRequestReady runs and status 3 is reported; a
 * failure reports 6.
 */
package com.ralvovio.paperwalk.share;

import android.app.Activity;

import com.ralvovio.paperwalk.share.model.ShareInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import share.WxShareHelper;

/**
 * WeChatShare to a friend (session) instead of the timeline; the result comes the same way.
 */
public class WeChatSessionShare extends WeChatShare {

    public WeChatSessionShare(Activity activity, ShareInfoBean shareInfo, ShareListener listener) {
        super(activity, shareInfo, listener);
        // Set after the parent constructor, so the status data from this task carry "wechat".
        platform = "wechat";
    }

    @Override
    public void execute() {
        registerShareReceiver();
        WxShareHelper.getInstance()
                .shareToSession(wxApi, shareInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(req -> {
                    onRequestReady();
                    listener.onShareStatus(3, ShareListener.buildStatusData(platform, shareInfo));
                }, e -> listener.onShareStatus(6, ShareListener.buildStatusData(platform, shareInfo)));
    }
}
