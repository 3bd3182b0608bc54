/*
 * Carries the parameters of one share as public fields, with getters and setters for some of them,
 * and moves them between components as a Parcelable. Examples of these parameters are the title,
 * link, image, target and mini-program settings. writeToParcel and the Parcel constructor handle
 * the same 25 fields in the same order, so a bean written by one and read by the other comes back
 * with those fields equal. callbackKey, params and reportInfo are outside that sequence and come
 * back null. toString gives a one-line dump for logs.
 */
package com.melvira.paper.share.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 通用分享参数
 */

public class ShareInfoBean implements Parcelable, Cloneable {
    /**
     * Leaves every String field and params null, the ints 0 and withShareTicket false; callers
     * fill it through the setters or the public fields.
     */
    public ShareInfoBean() {

    }
    /**
     * placeholder and disablePlaceholder both default to 0 and both travel through the Parcel as
     * ints, placeholder first.
     */
    public int placeholder = 0;
    public String wxMiniAppId; // 微信小程序ID
    public String wxMiniAppPath; // 微信小程序路径
    public int wxMiniProVersionType; // 微信小程序版本类型
    public boolean withShareTicket;// 是否带shareTicket参数
    public String extraInfo;// 自定义字段
    public String extraShareInfo;

    public int disablePlaceholder = 0;

    public String type; // feed share type
    public String callback;
    /**
     * Not written to the Parcel, so a bean rebuilt from one has callbackKey null.
     */
    public String callbackKey;
    public String title;    //分享标题
    public String url;    //分享内容url
    public String picUrl;    //分享的图片url
    public String desc;    //分享的描述内容
    public String shareTo; //分享目标
    public String extShareTo;
    public String pageType;
    public String localUrl;
    /**
     * Not written to the Parcel: a bean rebuilt from one has params null, whatever the map held
     * when it was written.
     */
    public HashMap<String, String> params;
    public String sidDict;
    /**
     * Not parceled, unlike shareReportInfo, which is written and read back.
     */
    public String reportInfo;
    public String attrs;
    public String dataUrl;
    public String thumbUrl;
    public String shareReportInfo;
    public String attachment;

    public String picPath;

    public void setPlaceholder(int pPlaceholder) {
        this.placeholder = pPlaceholder;
    }

    public void setWxMiniProVersionType(int pWxMiniProVersionType) {
        this.wxMiniProVersionType = pWxMiniProVersionType;
    }

    public String getExtraShareInfo() {
        return extraShareInfo;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getCallbackKey() {
        return callbackKey;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    public void setShareTo(String pShareTo) {
        this.shareTo = pShareTo;
    }

    public void setTitle(String pTitle) {
        this.title = pTitle;
    }

    public void setType(String pType) {
        this.type = pType;
    }

    public String getShareTo() {
        return shareTo;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setUrl(String pUrl) {
        this.url = pUrl;
    }

    public void setWxMiniAppId(String pWxMiniAppId) {
        this.wxMiniAppId = pWxMiniAppId;
    }

    public void setWxMiniAppPath(String pWxMiniAppPath) {
        this.wxMiniAppPath = pWxMiniAppPath;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getWxMiniAppId() {
        return wxMiniAppId;
    }

    public String getWxMiniAppPath() {
        return wxMiniAppPath;
    }

    public int getWxMiniProVersionType() {
        return wxMiniProVersionType;
    }

    /**
     * Prints desc under the label content and leaves out callbackKey, reportInfo, extraShareInfo,
     * attachment and picPath, so the log line does not show every field.
     */
    @Override public String toString() {
        return "ShareInfoBean{" +
                "type='" + type + '\'' +
                ", callback='" + callback + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", placeholder='" + placeholder + '\'' +
                ", disablePlaceholder='" + disablePlaceholder + '\'' +
                ", content='" + desc + '\'' +
                ", shareto='" + shareTo + '\'' +
                ", extshareto='" + extShareTo + '\'' +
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

    public boolean isWithShareTicket() {
        return withShareTicket;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor. Adding, removing or moving
     * a field on one side only shifts every later read onto the wrong value, so both lists must
     * change together. Null strings are written and read back as null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.callback);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.picUrl);
        dest.writeInt(this.placeholder);
        dest.writeInt(this.disablePlaceholder);
        dest.writeString(this.desc);
        dest.writeString(this.shareTo);
        dest.writeString(this.extShareTo);
        dest.writeString(this.pageType);
        dest.writeString(this.localUrl);
        dest.writeString(this.sidDict);
        dest.writeString(this.attrs);
        dest.writeString(this.dataUrl);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.shareReportInfo);
        dest.writeString(this.wxMiniAppId);
        dest.writeString(this.wxMiniAppPath);
        dest.writeInt(this.wxMiniProVersionType);
        // The flag goes as one byte, 1 for true and 0 for false; the reader maps any non-zero byte
        // back to true.
        dest.writeByte((byte) (this.withShareTicket ? 1 : 0));
        dest.writeString(this.extraInfo);
        dest.writeString(this.extraShareInfo);
        dest.writeString(this.attachment);
        dest.writeString(this.picPath);
    }

    public String getDesc() {
        return desc;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraShareInfo(String extraShareInfo) {
        this.extraShareInfo = extraShareInfo;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setPicUrl(String pPicUrl) {
        this.picUrl = pPicUrl;
    }

    public void setShareReportInfo(String pShareReportInfo) {
        this.shareReportInfo = pShareReportInfo;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public void setDesc(String pDesc) {
        this.desc = pDesc;
    }

    public void setWithShareTicket(boolean pWithShareTicket) {
        this.withShareTicket = pWithShareTicket;
    }

    public void setExtraInfo(String pExtraInfo) {
        this.extraInfo = pExtraInfo;
    }

    /**
     * Rebuilds a bean by reading the fields in exactly the order writeToParcel wrote them; the
     * three fields outside that order keep their defaults.
     */
    public ShareInfoBean(Parcel in) {
        this.type = in.readString();
        this.callback = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.picUrl = in.readString();
        this.placeholder = in.readInt();
        this.disablePlaceholder = in.readInt();
        this.desc = in.readString();
        this.shareTo = in.readString();
        this.extShareTo = in.readString();
        this.pageType = in.readString();
        this.localUrl = in.readString();
        this.sidDict = in.readString();
        this.attrs = in.readString();
        this.dataUrl = in.readString();
        this.thumbUrl = in.readString();
        this.shareReportInfo = in.readString();
        this.wxMiniAppId = in.readString();
        this.wxMiniAppPath = in.readString();
        this.wxMiniProVersionType = in.readInt();
        this.withShareTicket = in.readByte() != 0;
        this.extraInfo = in.readString();
        this.extraShareInfo = in.readString();
        this.attachment = in.readString();
        this.picPath = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild beans from a Parcel, for
     * example when a list of them is read out of an Intent extra; newArray gives a sized array of
     * nulls.
     */
    public static final Creator<ShareInfoBean> CREATOR = new Creator<ShareInfoBean>() {
        @Override public ShareInfoBean createFromParcel(Parcel source) {
            return new ShareInfoBean(source);
        }

        @Override public ShareInfoBean[] newArray(int size) {
            return new ShareInfoBean[size];
        }
    };
}
