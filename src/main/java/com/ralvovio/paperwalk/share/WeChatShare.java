/*
 * Sends a WeChat timeline share and turns its outcome into listener status calls. execute first
 * registers ShareResultReceiver on the application context for three result actions, then has
 * WxShareHelper build the request on the io scheduler and handles it on the main thread. A built
 * request leads to onRequestReady and status 3, and a build error leads straight to status 6.
 * Later result broadcasts reach the inner receiver, which reads listener, platform and shareInfo
 * from this instance. release unregisters the receiver, so it should follow execute.
 */
package com.ralvovio.paperwalk.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.ralvovio.paperwalk.share.model.ShareInfoBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import sharetask.ShareTaskBase;
import share.SdkHolder;
import share.WxShareHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Shares shareInfo to the WeChat timeline and reports to listener: status 3 once the request is
 * built, then 4, 5 or 6 from the result broadcast, all tagged with platform ("group").
 */
public class WeChatShare extends ShareTaskBase
{

  public IWXAPI wxApi;
  public Context appContext;
  public ShareListener listener;
  /**
   * Holds the receiver currently registered by registerShareReceiver, or null after a successful
   * unregisterShareReceiver.
   */
  public BroadcastReceiver shareReceiver;
  /**
   * Passed as the platform to every buildStatusData call in this class, for both success and
   * failure statuses.
   */
  public String platform = "group";

  /**
   * 构造
   *
   * @param activity 活动实例
   * @param shareInfo 分享包装内容
   */
  public WeChatShare(Activity activity, ShareInfoBean shareInfo, ShareListener listener)
  {
    //微信分享的话优先获取application的实例
    super(activity.getApplicationContext(), shareInfo);
    // Registration and unregistration both go through this one context, and unregisterReceiver
    // must be called on the same context that registered the receiver.
    appContext = activity.getApplicationContext();
    this.listener = listener;

    this.wxApi = SdkHolder.getWxApi(activity.getApplicationContext());
  }

  @Override
  public void release()
  {
    // If no receiver is registered, the failure is logged inside unregisterShareReceiver and not
    // rethrown, so release never throws from here.
    unregisterShareReceiver();
  }

  @Override
  public void execute()
  {
    // Registering first means the receiver exists before the request is built, so an early result
    // broadcast still has a receiver.
    registerShareReceiver();

    // build the request on one scheduler and receive the result on another
    WxShareHelper.getInstance()
        .shareToTimeline(this.wxApi, shareInfo)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(req -> WeChatShare.this.sendShare(req),
            e -> listener.onShareStatus(6, ShareListener.buildStatusData(platform, shareInfo)));
  }

  /**
   * The built request itself is not used here; only its arrival matters, and it leads to status 3.
   */
  private void sendShare(SendMessageToWX.Req req) throws Exception {
    onRequestReady();
    this.listener.onShareStatus(3, ShareListener.buildStatusData(platform, this.shareInfo));
  }

  public final void registerShareReceiver()
  {
    try
    {
      // Dropping a receiver left from an earlier execute keeps a single receiver, so each result
      // broadcast produces one status instead of two.
      if (this.shareReceiver != null)
      {
        appContext.unregisterReceiver(this.shareReceiver);
        this.shareReceiver = null;
      }
      IntentFilter filter = new IntentFilter();
      filter.addAction("ACTION_WX_SHARE_RESULT_SUCCESS");
      filter.addAction("ACTION_WX_SHARE_RESULT_ERROR");
      filter.addAction("ACTION_WX_SHARE_RESULT_CANCEL");
      this.shareReceiver = new ShareResultReceiver();
      // From API 33 the flag-taking overload is used with RECEIVER_NOT_EXPORTED, so other apps
      // cannot deliver these actions; older versions use the two-argument form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        appContext.registerReceiver(this.shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        appContext.registerReceiver(this.shareReceiver, filter);
      }
    }
    catch (Exception e)
    {
      // Errors are logged and swallowed, so execute still goes on to build the request.
      Log.e("WXregShareReceiver", "reg receiver error", e);
    }
  }

  public final void unregisterShareReceiver()
  {
    try
    {
      // A null or unregistered receiver makes this call throw; the catch then logs it and
      // shareReceiver keeps its old value.
      appContext.unregisterReceiver(this.shareReceiver);
      this.shareReceiver = null;
      return;
    }
    catch (Exception e)
    {
      Log.e("WXregShareReceiver", "unreg receiver error", e);
    }
  }

  public class ShareResultReceiver extends BroadcastReceiver
  {
    public ShareResultReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      // The three checks are separate ifs, but an action equals at most one string, so each
      // broadcast gives at most one status and unknown actions give none.
      if ("ACTION_WX_SHARE_RESULT_SUCCESS".equals(action)) {
        listener.onShareStatus(4, ShareListener.buildStatusData(platform, shareInfo));
      }
      if ("ACTION_WX_SHARE_RESULT_CANCEL".equals(action)) {
        listener.onShareStatus(5, ShareListener.buildStatusData(platform, shareInfo));
      }
      if ("ACTION_WX_SHARE_RESULT_ERROR".equals(action)) {
        listener.onShareStatus(6, ShareListener.buildStatusData(platform, shareInfo));
      }
    }
  }
}
