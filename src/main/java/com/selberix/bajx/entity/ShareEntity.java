/*
 * Carries one shared item, such as a notice, chat message or work-circle post, with its reply and
 * like counts, attachments, image links and media links, and moves it between Android components
 * as a Parcelable. The full constructor turns the attachment status from its enum name into a
 * value. writeToParcel and CREATOR write and read every field in one fixed order that the two must
 * share. Equality rests on the id alone.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享主体类
 */
public class ShareEntity implements Parcelable {
    private String id; //工作圈  意见箱 单聊  聊天记录 评论记录id
    private String uid;//发布者id
    private String name;//发布者名字
    private String sname;
    private String content;
    private String date;
    private int type; //普通公告0，紧急公告1，签收公告2,   普通聊天,3， 语音聊天4  签收聊天5  群发短信6
                      //普通消息7，紧急消息8，签收消息9
    //工作圈
    private int replyCount;//回复数量
    private int supportCount;//点赞数量

    private List<Annex> annexs;//附件集合  普通消息和图片消息 区别
    /**
     * Public as well as settable, so code may change it directly; it may be null, and
     * writeToParcel stores it by its enum name.
     */
    public NWork.ANNEX_STATUS annexStatus;//附件下载状态

    private List<String> imgUrl;//图片消息和工作圈图片
    private String audioUrl; //普通消息和 语音聊天   区别
    private String videoUrl; //普通消息和 视屏播放   区别


    public ShareEntity(){}

    /**
     * Parameters run type then date, unlike the field order. The status string must be an exact
     * NWork.ANNEX_STATUS constant name: Enum.valueOf throws IllegalArgumentException for any other
     * text and NullPointerException for null, so no entity is built in either case.
     */
    public ShareEntity(String id, String uid, String name, String sname, String content, int type, String date, int replyCount, int supportCount, List<Annex> annexs, List<String> imgUrl,
                       String audioUrl, String videoUrl, String annexStatus) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.sname = sname;
        this.content = content;
        this.type = type;
        this.date = date;
        this.replyCount = replyCount;
        this.supportCount = supportCount;
        // The lists are kept as given, not copied, so the caller and the entity share them.
        this.annexs = annexs;
        this.imgUrl = imgUrl;
        this.audioUrl = audioUrl;
        this.videoUrl = videoUrl;
        this.annexStatus = NWork.ANNEX_STATUS.valueOf(annexStatus);
    }

    /**
     * Two entries are equal when their ids match, whatever their content, type or counts, so list
     * lookups such as indexOf or contains find an item by id.
     */
    @Override
    public boolean equals(Object o) {
        return ((ShareEntity) o).id.equals(this.id);
    }

    public NWork.ANNEX_STATUS getAnnexStatus() {
        return annexStatus;
    }

    public List<Annex> getAnnexs() {
        return annexs;
    }


    public String getAudioUrl() {
        return audioUrl;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getSname() {
        return sname;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setAnnexStatus(NWork.ANNEX_STATUS annexStatus) {
        this.annexStatus = annexStatus;
    }

    public void setAnnexs(List<Annex> annexs) {
        this.annexs = annexs;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    /**
     * Zero flags that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the parcel layout. createFromParcel reads back in exactly this sequence,
     * so adding, removing or reordering a write without the matching read shifts every later
     * value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(uid);
        parcel.writeString(name);
        parcel.writeString(sname);
        parcel.writeString(content);
        parcel.writeString(date);
        parcel.writeInt(type);
        parcel.writeInt(replyCount);
        parcel.writeInt(supportCount);
        // Each Annex is written by its own Parcelable code, which is why the reader needs
        // Annex.CREATOR.
        parcel.writeTypedList(annexs);
        parcel.writeStringList(imgUrl);
        parcel.writeString(audioUrl);
        parcel.writeString(videoUrl);
        // A null status is written as a null string and read back as null.
        parcel.writeString(annexStatus == null ? null : String.valueOf(annexStatus));
    }

    public static final Parcelable.Creator<ShareEntity> CREATOR = new Creator() {
        @Override
        public ShareEntity createFromParcel(Parcel parcel) {
            // Starts from the empty constructor and fills each field through its setter, skipping
            // the full constructor's string-to-enum step; the status is handled separately at the
            // end.
            ShareEntity entity = new ShareEntity();
            entity.setId(parcel.readString());
            entity.setUid(parcel.readString());
            entity.setName(parcel.readString());
            entity.setSname(parcel.readString());
            entity.setContent(parcel.readString());
            entity.setDate(parcel.readString());
            entity.setType(parcel.readInt());
            entity.setReplyCount(parcel.readInt());
            entity.setSupportCount(parcel.readInt());
            // Both lists are read into fresh ArrayLists, so the rebuilt entity never shares lists
            // with the sender.
            List<Annex> annexs = new ArrayList<>();
            parcel.readTypedList(annexs,Annex.CREATOR);
            entity.setAnnexs(annexs);
            List<String> imgs = new ArrayList<>();
            parcel.readStringList(imgs);
            entity.setImgUrl(imgs);
            entity.setAudioUrl(parcel.readString());
            entity.setVideoUrl(parcel.readString());
            String status = parcel.readString();
            entity.setAnnexStatus(status == null ? null : NWork.ANNEX_STATUS.valueOf(status));


            return entity;
        }

        // Supplies a sized array when a parcel holds an array of entries.
        @Override
        public ShareEntity[] newArray(int i) {
            return new ShareEntity[i];
        }
    };

}
