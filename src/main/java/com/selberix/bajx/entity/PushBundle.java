/*
 * Carries a uid, a chatType, a name and an att string between Android components as a Parcelable.
 * writeToParcel writes the four strings in field order. CREATOR reads them back in the same order
 * through the no-arg constructor and the setters. Because all four are Strings, an ordering
 * mismatch between the two sides fails silently, putting values in the wrong fields.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PushBundle implements Parcelable
{

    private String uid;
    private String chatType;
    private String name;
    private String att;

    public PushBundle()
    {
    }

    public PushBundle(String uid, String chatType, String name, String att)
    {
        super();
        this.uid = uid;
        this.chatType = chatType;
        this.name = name;
        this.att = att;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getAtt()
    {
        return att;
    }

    public String getChatType()
    {
        return chatType;
    }

    public String getName()
    {
        return name;
    }

    public String getUid()
    {
        return uid;
    }

    public void setAtt(String att)
    {
        this.att = att;
    }

    public void setChatType(String chatType)
    {
        this.chatType = chatType;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public static final Parcelable.Creator<PushBundle> CREATOR = new Parcelable.Creator<PushBundle>()
    {
        @Override
        public PushBundle createFromParcel(Parcel source)
        {
            // The reads must follow the writeToParcel order uid, chatType, name, att.
            PushBundle bundle = new PushBundle();

            bundle.setUid(source.readString());
            bundle.setChatType(source.readString());
            bundle.setName(source.readString());
            bundle.setAtt(source.readString());
            return bundle;
        }

        @Override
        public PushBundle[] newArray(int size)
        {
            return new PushBundle[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(uid);
        dest.writeString(chatType);
        dest.writeString(name);
        dest.writeString(att);
    }

}
