/*
 * Mutable bundle of share parameters that Android components can pass through a Parcel. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, and that order
 * differs from the declaration order. params, shareTag and reportInfo are never written, so a copy
 * rebuilt through CREATOR has them null. The accessors are plain field reads and writes, except
 * for the getShareTag case noted on it.
 */
package com.ralvovio.paperwalk.share.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ShareInfoBean implements Parcelable, Cloneable
{
  /**
   * Android calls this to rebuild beans from a Parcel; each call delegates to the Parcel
   * constructor.
   */
  public final static Creator<ShareInfoBean> CREATOR = new Creator<ShareInfoBean>()
  {
    @Override
    public ShareInfoBean createFromParcel(Parcel parcel)
    {
      return new ShareInfoBean(parcel);
    }

    @Override
    public ShareInfoBean[] newArray(int size)
    {
      // The returned array holds only nulls; the framework fills it.
      return new ShareInfoBean[size];
    }
  };


  public String type;
  public String callback;
  public String title;
  public String url;
  public String picUrl;
  /**
   * Starts at 0 for the no-argument constructor; the Parcel constructor overwrites it with the
   * stored int.
   */
  public int placeholder = 0;
  public int disablePlaceholder = 0;
  public String content;
  public String shareto;
  public String extShareto;
  public String pageType;
  public String localUrl;
  public String shareReportInfo;
  /**
   * Not parceled and not initialized here, so it is null unless a caller assigns a map.
   */
  public HashMap<String, String> params;
  public String sidDict;
  public String attrs;
  public String dataUrl;
  public String thumbUrl;
  public String wxMiniAppId;
  public String wxMiniAppPath;
  public int wxMiniProVersionType;
  public boolean withShareTicket;
  public String extraInfo;
  public String extraAttrs;
  public String extraInfo2;
  public String shareTag;
  public String reportInfo;
  public String shareExtra;

  /**
   * Leaves every string and params null, the ints 0 and withShareTicket false.
   */
  public ShareInfoBean()
  {
  }

  /**
   * Reads strings, ints and one byte in exactly writeToParcel's sequence, for example
   * shareReportInfo after thumbUrl; any change to one method must be mirrored in the other.
   */
  public ShareInfoBean(Parcel in)
  {
    type = in.readString();
    callback = in.readString();
    title = in.readString();
    url = in.readString();
    picUrl = in.readString();
    placeholder = in.readInt();
    disablePlaceholder = in.readInt();
    content = in.readString();
    shareto = in.readString();
    extShareto = in.readString();
    pageType = in.readString();
    localUrl = in.readString();
    sidDict = in.readString();
    attrs = in.readString();
    dataUrl = in.readString();
    thumbUrl = in.readString();
    shareReportInfo = in.readString();
    wxMiniAppId = in.readString();
    wxMiniAppPath = in.readString();
    wxMiniProVersionType = in.readInt();
    // The boolean travels as one byte, and any nonzero value reads as true, matching the 1 or 0
    // written in writeToParcel.
    withShareTicket = in.readByte() != 0;
    extraInfo = in.readString();
    extraAttrs = in.readString();
    extraInfo2 = in.readString();
    shareExtra = in.readString();
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  /**
   * Returns type, not the shareTag field; getShareTagValue is the one that returns shareTag.
   */
  public String getShareTag()
  {
    return type;
  }

  public String getUrl()
  {
    return url;
  }


  public String getWxMiniAppId()
  {
    return wxMiniAppId;
  }

  public String getWxMiniAppPath()
  {
    return wxMiniAppPath;
  }

  public int getWxMiniProVersionType()
  {
    return wxMiniProVersionType;
  }

  public boolean isWithShareTicket()
  {
    return withShareTicket;
  }


  public void setWxMiniAppId(String wxMiniAppId)
  {
    this.wxMiniAppId = wxMiniAppId;
  }

  public void setWxMiniAppPath(String wxMiniAppPath)
  {
    this.wxMiniAppPath = wxMiniAppPath;
  }

  public void setWxMiniProVersionType(int wxMiniProVersionType)
  {
    this.wxMiniProVersionType = wxMiniProVersionType;
  }

  public void setWithShareTicket(boolean withShareTicket)
  {
    this.withShareTicket = withShareTicket;
  }

  public void setContent(String content)
  {
    this.content = content;
  }


  public void setExtraInfo(String extraInfo)
  {
    this.extraInfo = extraInfo;
  }

  public void setExtraAttrs(String extraAttrs)
  {
    this.extraAttrs = extraAttrs;
  }


  public void setShareExtra(String shareExtra)
  {
    this.shareExtra = shareExtra;
  }

  public void setPicUrl(String picUrl)
  {
    this.picUrl = picUrl;
  }

  public void setPlaceholder(int placeholder)
  {
    this.placeholder = placeholder;
  }

  public void setShareReportInfo(String shareReportInfo)
  {
    this.shareReportInfo = shareReportInfo;
  }

  public void setShareto(String shareto)
  {
    this.shareto = shareto;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getContent()
  {
    return content;
  }


  public String getExtraInfo()
  {
    return extraInfo;
  }


  public String getExtraAttrs()
  {
    return extraAttrs;
  }

  public String getShareExtra() {
    return shareExtra;
  }

  public String getShareTagValue()
  {
    return shareTag;
  }

  public String getReportInfo()
  {
    return reportInfo;
  }

  public String getLocalUrl()
  {
    return localUrl;
  }

  public String getPicUrl()
  {
    return picUrl;
  }

  public int getPlaceholder()
  {
    return placeholder;
  }

  public String getShareto()
  {
    return shareto;
  }

  public String getTitle()
  {
    return title;
  }

  /**
   * Prints params and callback but leaves out extraAttrs, extraInfo2, shareExtra, shareTag and
   * reportInfo. Some labels, such as mExtraInfo and dataURL, differ from the field names, and the
   * int placeholder values appear in quotes.
   */
  @Override
  public String toString()
  {
    return "ShareInfoBean{" +
        "type='" + type + '\'' +
        ", callback='" + callback + '\'' +
        ", title='" + title + '\'' +
        ", url='" + url + '\'' +
        ", picUrl='" + picUrl + '\'' +
        ", placeholder='" + placeholder + '\'' +
        ", disablePlaceholder='" + disablePlaceholder + '\'' +
        ", content='" + content + '\'' +
        ", shareto='" + shareto + '\'' +
        ", extshareto='" + extShareto + '\'' +
        ", pagetype='" + pageType + '\'' +
        ", localUrl='" + localUrl + '\'' +
        ", shareReportInfo='" + shareReportInfo + '\'' +
        ", params=" + params +
        ", sidDict='" + sidDict + '\'' +
        ", attrs='" + attrs + '\'' +
        ", dataURL='" + dataUrl + '\'' +
        ", thumburl='" + thumbUrl + '\'' +
        ", wxMiniAppId='" + wxMiniAppId + '\'' +
        ", wxMiniAppPath='" + wxMiniAppPath + '\'' +
        ", wxMiniProVersionType=" + wxMiniProVersionType +
        ", withShareTicket=" + withShareTicket +
        ", mExtraInfo='" + extraInfo + '\'' +

        '}';
  }

  @Override
  public int describeContents()
  {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(type);
    parcel.writeString(callback);
    parcel.writeString(title);
    parcel.writeString(url);
    parcel.writeString(picUrl);
    parcel.writeInt(placeholder);
    parcel.writeInt(disablePlaceholder);
    parcel.writeString(content);
    parcel.writeString(shareto);
    parcel.writeString(extShareto);
    parcel.writeString(pageType);
    parcel.writeString(localUrl);
    parcel.writeString(sidDict);
    parcel.writeString(attrs);
    parcel.writeString(dataUrl);
    parcel.writeString(thumbUrl);
    parcel.writeString(shareReportInfo);
    parcel.writeString(wxMiniAppId);
    parcel.writeString(wxMiniAppPath);
    parcel.writeInt(wxMiniProVersionType);
    // Writes 1 for true and 0 for false, which the Parcel constructor reads back by comparing with
    // 0.
    parcel.writeByte((byte) (withShareTicket ? 1 : 0));
    parcel.writeString(extraInfo);
    parcel.writeString(extraAttrs);
    parcel.writeString(extraInfo2);
    parcel.writeString(shareExtra);
  }
}
