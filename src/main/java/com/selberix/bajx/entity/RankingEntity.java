/*
 * One ranking row: a position number, a uid, a uname and a count kept as a String. Rows are
 * parceled in that field order. The class has no no-arg constructor, so CREATOR builds each row
 * directly from the four values it reads.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RankingEntity implements Parcelable
{
    private int no;
    private String uid;
    private String uname;
    private String count;

    public RankingEntity(int no, String uid, String uname, String count)
    {
        this.no = no;
        this.uid = uid;
        this.uname = uname;
        this.count = count;
    }

    public String getCount()
    {
        return count;
    }

    public int getNo()
    {
        return no;
    }

    public String getUid()
    {
        return uid;
    }

    public String getUname()
    {
        return uname;
    }

    public void setCount(String count)
    {
        this.count = count;
    }

    public void setNo(int no)
    {
        this.no = no;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public void setUname(String uname)
    {
        this.uname = uname;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<RankingEntity> CREATOR = new Parcelable.Creator<RankingEntity>()
    {
        @Override
        public RankingEntity createFromParcel(Parcel in)
        {

            // Java evaluates arguments left to right, so the reads run int, uid, uname, count,
            // which matches writeToParcel. Reordering the constructor's parameters would also
            // require reordering the writes.
            return new RankingEntity(in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public RankingEntity[] newArray(int size)
        {
            return new RankingEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(no);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(count);

    }

}
