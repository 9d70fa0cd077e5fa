/*
 * Parcelable description of an app update: download URL, update notes, size text and an update
 * type (0 mandatory, 1 optional per the field comment). Instances pass between components through
 * writeToParcel and CREATOR, and the two must agree on field order.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ApkEntity implements Parcelable {
    private String url;   //下载地址
    private String content;//升级内容
    /**
     * The size is kept as a string as received; nothing here parses it as a number.
     */
    private String contentlength;//升级内容的文件大小
    private int updateType ;//更新类型分类（0为必选，1为可选）

    public ApkEntity(String url,String content,String contentlength,int updateType){
        this.url = url ;
        this.content = content ;
        this.contentlength= contentlength ;
        this.updateType  = updateType ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public String getContentlength() {
        return contentlength;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentlength(String contentlength) {
        this.contentlength = contentlength;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static final Creator<ApkEntity> CREATOR = new Creator<ApkEntity>() {

        public ApkEntity[] newArray(int size) {
            return new ApkEntity[size];
        }

        public ApkEntity createFromParcel(Parcel source) {
            // Reads three strings and then an int, matching url, content, contentlength and
            // updateType in writeToParcel. Arguments are evaluated left to right, so the reads
            // happen in that order.
            return new ApkEntity(source.readString(), source.readString(), source.readString(),source.readInt());
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.content);
        dest.writeString(this.contentlength);
        // The int is written last, and moving it would misalign the Creator's reads.
        dest.writeInt(this.updateType);
    }
}
