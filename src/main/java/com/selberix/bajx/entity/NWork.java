/*
 * Carries one work entry: its id, text, subject, tid, tname, date, reply and support counts,
 * attachment list, image URL list, audio and video URLs and an attachment download status. It is a
 * Parcelable, so it can be passed between Android components. writeToParcel writes the fields in a
 * fixed order, and CREATOR.createFromParcel reads them back in that same order through the no-arg
 * constructor and the setters. A Parcel is read by position only, so a field added, removed or
 * reordered on one side must be changed the same way on the other. The nested ANNEX_STATUS enum
 * travels as its constant name.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NWork implements Parcelable
{
    private String id;
    private String content;
    private String subject;
    private String tid;
    private String tname;
    private String date;
    private int replyCount;
    private int supportCount;
    private List<Annex> annexs;
    private List<String> imgUrl;
    private String audioUrl;
    private String videoUrl;
    /**
     * Public, and also reachable through the getter and setter. It may be null, and a null value
     * survives parceling as createFromParcel describes.
     */
    public ANNEX_STATUS annexStatus;

    /**
     * Used by createFromParcel, which fills every field afterwards through the setters.
     */
    public NWork()
    {

    }

    /**
     * annexStatus must be the exact name of an ANNEX_STATUS constant, such as "downloading".
     * ANNEX_STATUS.valueOf throws IllegalArgumentException for any other text and
     * NullPointerException for null, unlike the lenient fromString.
     */
    public NWork(String id, String content, String subject, String tid, String tname, String date, int replyCount, int supportCount, List<Annex> annexs, List<String> imgUrl, String audioUrl, String videoUrl, String annexStatus)
    {
        this.id = id;
        this.content = content;
        this.subject = subject;
        this.tid = tid;
        this.tname = tname;
        this.date = date;
        this.replyCount = replyCount;
        this.supportCount = supportCount;
        this.annexs = annexs;
        this.imgUrl = imgUrl;
        this.audioUrl = audioUrl;
        this.videoUrl = videoUrl;
        this.annexStatus = ANNEX_STATUS.valueOf(annexStatus);
    }

    /**
     * Equal only to another NWork with an equal id, and the instanceof check makes other types
     * give false. The argument's id is dereferenced, so it must be non-null.
     */
    public boolean equals(Object o)
    {
        return o instanceof NWork && ((NWork) o).id.equals(id);
    }

    public ANNEX_STATUS getAnnexStatus()
    {
        return annexStatus;
    }

    public List<Annex> getAnnexs()
    {
        return annexs;
    }

    public String getAudioUrl()
    {
        return audioUrl;
    }

    public String getContent()
    {
        return content;
    }

    public String getDate()
    {
        return date;
    }

    public String getId()
    {
        return id;
    }

    public List<String> getImgUrl()
    {
        return imgUrl;
    }

    public int getReplyCount()
    {
        return replyCount;
    }

    public String getSubject()
    {
        return subject;
    }

    public int getSupportCount()
    {
        return supportCount;
    }

    public String getTid()
    {
        return tid;
    }

    public String getTname()
    {
        return tname;
    }

    public String getVideoUrl()
    {
        return videoUrl;
    }

    public void setAnnexStatus(ANNEX_STATUS annexStatus)
    {
        this.annexStatus = annexStatus;
    }

    public void setAnnexs(List<Annex> annexs)
    {
        this.annexs = annexs;
    }

    public void setAudioUrl(String audioUrl)
    {
        this.audioUrl = audioUrl;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setImgUrl(List<String> imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public void setReplyCount(int replyCount)
    {
        this.replyCount = replyCount;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public void setSupportCount(int supportCount)
    {
        this.supportCount = supportCount;
    }

    public void setTid(String tid)
    {
        this.tid = tid;
    }

    public void setTname(String tname)
    {
        this.tname = tname;
    }

    public void setVideoUrl(String videoUrl)
    {
        this.videoUrl = videoUrl;
    }

    /**
     * Rebuilds an NWork from a Parcel by reading the values in exactly the order writeToParcel
     * wrote them.
     */
    public static final Parcelable.Creator<NWork> CREATOR = new Parcelable.Creator<NWork>()
    {
        // 重写createFromParcel方法
        public NWork createFromParcel(Parcel in)
        {
            NWork nwork = new NWork();
            nwork.setId(in.readString());
            nwork.setContent(in.readString());
            nwork.setSubject(in.readString());
            nwork.setTid(in.readString());
            nwork.setTname(in.readString());
            nwork.setDate(in.readString());
            nwork.setReplyCount(in.readInt());
            nwork.setSupportCount(in.readInt());
            // readTypedList fills a list the caller supplies, so an empty ArrayList is created
            // first, and each element is built by Annex.CREATOR.
            List<Annex> annexsList = new ArrayList<Annex>();
            in.readTypedList(annexsList, Annex.CREATOR);
            nwork.setAnnexs(annexsList);
            // readStringList also appends into an existing list. The work therefore always gets
            // its own fresh list here.
            List<String> imgs = new ArrayList<String>();
            in.readStringList(imgs);
            nwork.setImgUrl(imgs);
            nwork.setAudioUrl(in.readString());
            nwork.setVideoUrl(in.readString());
            // writeToParcel writes String.valueOf(annexStatus), so a null status arrives as "null"
            // and is restored as null here.
            String status = in.readString();
            nwork.setAnnexStatus("null".equals(status) ? null : ANNEX_STATUS.valueOf(status));
            return nwork;
        }

        @Override
        public NWork[] newArray(int size)
        {
            return new NWork[size];
        }
    };

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(subject);
        dest.writeString(tid);
        dest.writeString(tname);
        dest.writeString(date);
        dest.writeInt(replyCount);
        dest.writeInt(supportCount);
        // Each Annex is written through its own writeToParcel, which matches the Annex.CREATOR
        // used when reading.
        dest.writeTypedList(annexs);
        dest.writeStringList(imgUrl);
        dest.writeString(audioUrl);
        dest.writeString(videoUrl);
        // String.valueOf yields the constant's name, so download becomes "download", and
        // createFromParcel hands that name back to valueOf.
        dest.writeString(String.valueOf(annexStatus));
    }

    /**
     * Download state of the work's attachments. The constant names are also the strings that
     * writeToParcel stores and that the constructor accepts.
     */
    public enum ANNEX_STATUS
    {
        canceldownload, undownload, fail, downloading, download;

        /**
         * Lenient parse. Any string that is not an exact constant name falls back to undownload
         * instead of throwing; this includes null, for which valueOf throws NullPointerException,
         * and wrong case such as "Fail".
         */
        public static ANNEX_STATUS fromString(String string)
        {
            ANNEX_STATUS annexStatus;
            try
            {
                annexStatus = ANNEX_STATUS.valueOf(string);
            }
            catch (Exception e)
            {
                annexStatus = undownload;
            }
            return annexStatus;
        }

    }
}
