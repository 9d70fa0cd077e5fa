/*
 * Holds one vote topic: id, title, content, start and end times, organizer, status, the yesorno
 * value and whether the user took part. Two constructors fill different subsets of fields,
 * equality is by votedID, and writeToParcel and CREATOR carry every field through a Parcel in one
 * shared order.
 */
package com.selberix.bajx.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Votes implements Parcelable {
    //投票主题id
    private String votedID;
    //投票标题
    private String voteTitle;
    //投票内容
    private String content;
    //投票开始时间
    private String startTime;
    //投票结束时间
    private String endTime;
    //发布人
    private String organizer;
    //投票状态
    private int status;
    //老师是否要进进行选择
    private String yesorno;
    //是否参与 0：没参与  1参与了
    private int type;

    public Votes() {
    }

    /**
     * Fills fields through the setters, including yesorno and type, but leaves content null.
     */
    public Votes(String votedID, String voteTitle, String startTime, String endTime, String organizer, int status ,String yesorno,int type) {
        setVotedID(votedID);
        setVoteTitle(voteTitle);
        setStartTime(startTime);
        setEndTime(endTime);
        setOrganizer(organizer);
        setStatus(status);
        setYesorno(yesorno);
        setType(type);
    }

    /**
     * Sets content directly but leaves yesorno null and type at 0, which by the field comment
     * reads as not having taken part.
     */
    public Votes(String content, String votedID, String voteTitle, String startTime, String endTime, String organizer, int status) {
        this.content = content;
        this.votedID = votedID;
        this.voteTitle = voteTitle;
        this.startTime = startTime;
        this.endTime = endTime;
        this.organizer = organizer;
        this.status = status;
    }

    /**
     * Matches on votedID only, so the same topic with changed status or times still counts as
     * equal in list lookups.
     */
    @Override
    public boolean equals(Object o) {
        return ((Votes) o).votedID.equals(this.getVotedID());
    }


    public String getContent() {
        return content;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getVoteTitle() {
        return voteTitle;
    }

    public String getVotedID() {
        return votedID;
    }

    public String getYesorno() {
        return yesorno;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoteTitle(String voteTitle) {
        this.voteTitle = voteTitle;
    }

    public void setVotedID(String votedID) {
        this.votedID = votedID;
    }

    public void setYesorno(String yesorno) {
        this.yesorno = yesorno;
    }


    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * yesorno is written first, then content, the id and the texts, then status and type.
     * createFromParcel must read in this exact order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(yesorno);
        parcel.writeString(content);
        parcel.writeString(votedID);
        parcel.writeString(voteTitle);
        parcel.writeString(startTime);
        parcel.writeString(endTime);
        parcel.writeString(organizer);
        parcel.writeInt(status);
        parcel.writeInt(type);
    }

    public static final Parcelable.Creator<User> CREATOR = new Creator() {
        // Rebuilds through the empty constructor and the setters, reading each value in the order
        // writeToParcel wrote it, so every written field, including yesorno and type, comes back.
        @Override
        public Votes createFromParcel(Parcel parcel) {
            Votes votes = new Votes();
            votes.setYesorno(parcel.readString());
            votes.setContent(parcel.readString());
            votes.setVotedID(parcel.readString());
            votes.setVoteTitle(parcel.readString());
            votes.setStartTime(parcel.readString());
            votes.setEndTime(parcel.readString());
            votes.setOrganizer(parcel.readString());
            votes.setStatus(parcel.readInt());
            votes.setType(parcel.readInt());
            return votes;
        }

        // Returns a Votes array so typed array creation of Votes works.
        @Override
        public Votes[] newArray(int i) {
            return new Votes[i];
        }
    };
}
