/*
 * Parcelable carrier for a patch description: a version string, a download URL and a local file
 * path. The Creator rebuilds an instance by reading three strings in the same order that
 * writeToParcel writes them.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 补丁
 */
public class ApatchEntity implements Parcelable {
    private String patchversion;//补丁版本号
    private String url;//补丁URL
    private String filename ; //补丁文件在本地的目录.


    public ApatchEntity(String patchversion,String url,String filename){
        this.patchversion = patchversion ;
        this.url = url ;
        this.filename = filename ;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public String getFilename() {
        return filename;
    }

    public String getPatchversion() {
        return patchversion;
    }

    public String getUrl() {
        return url;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setPatchversion(String patchversion) {
        this.patchversion = patchversion;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Reads patchversion, url and filename by position. Java evaluates constructor arguments left
     * to right, so the argument order must match the write order, or fields are silently swapped.
     */
    public  static final Creator<ApatchEntity> CREATOR = new Creator<ApatchEntity>() {

        public ApatchEntity[] newArray(int size) {
            return new ApatchEntity[size];
        }

        public ApatchEntity createFromParcel(Parcel source) {
            return new ApatchEntity(source.readString(), source.readString(),source.readString());
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract that createFromParcel depends on.
        dest.writeString(this.patchversion);
        dest.writeString(this.url);
        dest.writeString(this.filename);
    }
}
